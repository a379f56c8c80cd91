/*
 * Plain data holder for a viewer's entry into a room, with two nested holders. PullBean wraps the
 * single address the player reads from, and SocketHandleBean carries the uid, nickname and room
 * that form the "conn" payload. After the chat socket connects, that handle is what places the
 * client in a room. The tests' peers send room "zb1001_2", the same value the test server uses as
 * the stream.
 */
package com.evnozo.zhongben.ui.bean;

import com.evnozo.zhongben.base.BasicBean;

/**
 * The room as LIVE_ENTER_ROOM describes it to a viewer: anchor, stream, pull address, chat server
 * and the handle sent with "conn"; nickname is the viewer's own name.
 */
public class LiveRoomBean {
    private String user_id;
    private String stream;
    private String nickname;
    private String socket_url;
    private SocketHandleBean socket_handle;
    private PullBean pull;
    /**
     * These four counters start at 0 until they are set and are shown as plain ints.
     */
    private int view_num;
    private int collect_num;
    private int follow_num;
    private int heart_num;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getStream() { return stream; }
    public void setStream(String stream) { this.stream = stream; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getSocket_url() { return socket_url; }
    public void setSocket_url(String socket_url) { this.socket_url = socket_url; }
    public SocketHandleBean getSocket_handle() { return socket_handle; }
    public void setSocket_handle(SocketHandleBean socket_handle) { this.socket_handle = socket_handle; }
    public PullBean getPull() { return pull; }
    public void setPull(PullBean pull) { this.pull = pull; }
    public int getView_num() { return view_num; }
    public void setView_num(int view_num) { this.view_num = view_num; }
    public int getCollect_num() { return collect_num; }
    public void setCollect_num(int collect_num) { this.collect_num = collect_num; }
    public int getFollow_num() { return follow_num; }
    public void setFollow_num(int follow_num) { this.follow_num = follow_num; }
    public int getHeart_num() { return heart_num; }
    public void setHeart_num(int heart_num) { this.heart_num = heart_num; }

    /**
     * Nested so that the reply's pull object maps onto its own class; it holds only rtmp.
     */
    public static class PullBean {
        private String rtmp;

        public String getRtmp() { return rtmp; }
        public void setRtmp(String rtmp) { this.rtmp = rtmp; }
    }

    /**
     * Who joins which room: sent as the "conn" payload once the chat socket connects.
     */
    public static class SocketHandleBean extends BasicBean {
        private String uid;
        private String nickname;
        /**
         * Names the chat room to join, and this name decides which members hear the client's later
         * broadcasts.
         */
        private String room;

        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getRoom() { return room; }
        public void setRoom(String room) { this.room = room; }
    }
}
