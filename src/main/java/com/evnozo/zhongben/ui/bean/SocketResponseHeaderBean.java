package com.evnozo.zhongben.ui.bean;

import java.util.List;

/**
 * One chat message as the room's server relays it: a return code ("000000" ok, "409002" muted)
 * and the bodies.
 */
public class SocketResponseHeaderBean {
    private String retcode;
    private String retmsg;
    private List<SocketResponseBodyBean> msg;

    public String getRetcode() { return retcode; }
    public void setRetcode(String retcode) { this.retcode = retcode; }
    public String getRetmsg() { return retmsg; }
    public void setRetmsg(String retmsg) { this.retmsg = retmsg; }
    public List<SocketResponseBodyBean> getMsg() { return msg; }
    public void setMsg(List<SocketResponseBodyBean> msg) { this.msg = msg; }
}
