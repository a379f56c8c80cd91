package com.evnozo.zhongben.bean.socket;

import android.content.Context;

import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.zhongben.MyApplication;
import com.evnozo.zhongben.ui.bean.SocketResponseBodyBean;
import com.evnozo.zhongben.ui.bean.SocketResponseHeaderBean;

import java.util.Collections;

/**
 * Builds the "broadcast" texts: a header {"retcode":"000000","retmsg":"OK","msg":[body]} whose body
 * is sent by the user kept in MyApplication's preferences.
 */
public class SendMessageUtils {

    /**
     * A chat line (SendMsg, msgtype 2; action 2 so it moves no viewer count).
     */
    public static String getSendChatMsgBean(String content) {
        return header(body("SendMsg", "2", "2", content));
    }

    public static String getSendChatMsgBean(String content, Context context) {
        return getSendChatMsgBean(content);
    }

    /**
     * ct carries the token LIVE_ADD_RANKING gave; the server puts the gift's details in its place.
     */
    public static String getSendGiftBean(String giftToken, Context context) {
        return header(body("SendGift", "0", "1", giftToken));
    }

    /**
     * The anchor's stop: CloseLive ends every viewer's screen.
     */
    public static String getCloseLiveMsgBean1(Context context) {
        return header(body("CloseLive", "1", "1", "直播已结束"));
    }

    public static String getShutUpUserMsgBean(String uid, String uname) {
        return header(target(body("ShutUpUser", "1", "4", uname + "被主播禁言"), uid, uname));
    }

    public static String sendKickUserMsg(String uid, String uname) {
        return header(target(body("KickUser", "2", "4", uname + "被主播踢出直播间"), uid, uname));
    }

    private static SocketResponseBodyBean body(String method, String action, String msgtype, String ct) {
        SocketResponseBodyBean body = new SocketResponseBodyBean();
        body.set_method_(method);
        body.setAction(action);
        body.setMsgtype(msgtype);
        body.setCt(ct);
        body.setUid(MyApplication.mPreferenceProvider.getUId());
        body.setUname(MyApplication.mPreferenceProvider.getUserName());
        return body;
    }

    private static SocketResponseBodyBean target(SocketResponseBodyBean body, String uid, String uname) {
        body.setTouid(uid);
        body.setToname(uname);
        return body;
    }

    private static String header(SocketResponseBodyBean body) {
        SocketResponseHeaderBean header = new SocketResponseHeaderBean();
        header.setRetcode("000000");
        header.setRetmsg("OK");
        header.setMsg(Collections.singletonList(body));
        return JSONUtils.toJsonString(header);
    }
}
