package com.evnozo.zhongben.bean;

/**
 * The sender part of a gift message's ct.
 */
public class GifUserInfoBean {
    private String avatar;

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
}
