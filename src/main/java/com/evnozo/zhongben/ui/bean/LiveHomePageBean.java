/*
 * Plain data holder used by both sides of a room. The viewer side reads the anchor header fields
 * (head image, name, follow and like flags), while the anchor side also reads the push address,
 * the three counters and the chat connection details. It reuses LiveRoomBean's nested handle type,
 * so the "conn" payload has one shape for both.
 */
package com.evnozo.zhongben.ui.bean;

import com.evnozo.zhongben.base.BasicBean;

/**
 * A room and its anchor: the viewer's header and card (LIVE_ENTER_ROOM) and the anchor's own room
 * (the "model" extra of OpenLiveActivity, with push address, counts, chat server and handle).
 */
public class LiveHomePageBean extends BasicBean {
    /**
     * An int here but a String in LiveRoomBean, so code that moves the anchor id between the two
     * beans must convert it.
     */
    private int user_id;
    private String stream;
    private String lives_head_img;
    private String lives_user_name;
    private String nums;
    private int is_follow;
    private int is_like;
    private String lives_money;
    private int view_num;
    private int collect_num;
    private int follow_num;
    /**
     * The anchor's push address; the viewer side takes its address from LiveRoomBean.PullBean
     * instead.
     */
    private String rtmp;
    private String socket_url;
    /**
     * The same nested type that LiveRoomBean uses, so the handle sent with "conn" is built the
     * same way whether the anchor or a viewer joins.
     */
    private LiveRoomBean.SocketHandleBean socket_handle;

    public int getUser_id() { return user_id; }
    public void setUser_id(int user_id) { this.user_id = user_id; }
    public String getStream() { return stream; }
    public void setStream(String stream) { this.stream = stream; }
    public String getLives_head_img() { return lives_head_img; }
    public void setLives_head_img(String lives_head_img) { this.lives_head_img = lives_head_img; }
    public String getLives_user_name() { return lives_user_name; }
    public void setLives_user_name(String lives_user_name) { this.lives_user_name = lives_user_name; }
    public String getNums() { return nums; }
    public void setNums(String nums) { this.nums = nums; }
    public int getIs_follow() { return is_follow; }
    public void setIs_follow(int is_follow) { this.is_follow = is_follow; }
    public int getIs_like() { return is_like; }
    public void setIs_like(int is_like) { this.is_like = is_like; }
    public String getLives_money() { return lives_money; }
    public void setLives_money(String lives_money) { this.lives_money = lives_money; }
    public int getView_num() { return view_num; }
    public void setView_num(int view_num) { this.view_num = view_num; }
    public int getCollect_num() { return collect_num; }
    public void setCollect_num(int collect_num) { this.collect_num = collect_num; }
    public int getFollow_num() { return follow_num; }
    public void setFollow_num(int follow_num) { this.follow_num = follow_num; }
    public String getRtmp() { return rtmp; }
    public void setRtmp(String rtmp) { this.rtmp = rtmp; }
    public String getSocket_url() { return socket_url; }
    public void setSocket_url(String socket_url) { this.socket_url = socket_url; }
    public LiveRoomBean.SocketHandleBean getSocket_handle() { return socket_handle; }
    public void setSocket_handle(LiveRoomBean.SocketHandleBean socket_handle) { this.socket_handle = socket_handle; }
}
