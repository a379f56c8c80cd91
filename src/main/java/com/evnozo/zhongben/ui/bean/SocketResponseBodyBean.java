package com.evnozo.zhongben.ui.bean;

import com.evnozo.zhongben.base.BasicBean;

/**
 * A chat body: what it is (_method_, action, msgtype), its content ct (text, or a JSON object read
 * as its text), the sender (uid, uname), the target of a mute or kick (touid, toname), and heart
 * ("1" when the sender has liked the room).
 */
public class SocketResponseBodyBean extends BasicBean {
    private String _method_;
    private String action;
    private String msgtype;
    private String ct;
    private String uid;
    private String uname;
    private String touid;
    private String toname;
    private String heart;

    public String get_method_() { return _method_; }
    public void set_method_(String _method_) { this._method_ = _method_; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getMsgtype() { return msgtype; }
    public void setMsgtype(String msgtype) { this.msgtype = msgtype; }
    public String getCt() { return ct; }
    public void setCt(String ct) { this.ct = ct; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getTouid() { return touid; }
    public void setTouid(String touid) { this.touid = touid; }
    public String getToname() { return toname; }
    public void setToname(String toname) { this.toname = toname; }
    public String getHeart() { return heart; }
    public void setHeart(String heart) { this.heart = heart; }
}
