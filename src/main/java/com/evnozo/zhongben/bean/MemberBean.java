/*
 * Plain data holder for a member's head image and nickname, reached only through its getters and
 * setters.
 */
package com.evnozo.zhongben.bean;

/**
 * One fan or liker row of MSG_LIST.
 */
public class MemberBean {
    private String head_img;
    private String user_nickname;

    public String getHead_img() { return head_img; }
    public void setHead_img(String head_img) { this.head_img = head_img; }
    public String getUser_nickname() { return user_nickname; }
    public void setUser_nickname(String user_nickname) { this.user_nickname = user_nickname; }
}
