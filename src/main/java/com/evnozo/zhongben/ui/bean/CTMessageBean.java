/*
 * Plain data holder for the object form of a chat body's ct field, with one flat set of getters
 * and setters for every kind of message that carries such an object. Which fields matter depends
 * on the body's _method_, and nothing here checks or converts the values.
 */
package com.evnozo.zhongben.ui.bean;

/**
 * A structured ct of a chat body: the user on entry and leaving (id, user_nickname, avatar), the
 * gift's details and sender avatar on SendGift, the red envelope's id.
 */
public class CTMessageBean {
    /**
     * Kept as text, unlike the int ids of AdminManagerBean and CommodityBean, so comparing it with
     * those needs a conversion.
     */
    private String id;
    private String user_nickname;
    private String avatar;
    private String gift_id;
    private String gift_name;
    private String gift_thumb;
    private String zip_addr;
    private String zip_name;
    private String red_envelopes_id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUser_nickname() { return user_nickname; }
    public void setUser_nickname(String user_nickname) { this.user_nickname = user_nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getGift_id() { return gift_id; }
    public void setGift_id(String gift_id) { this.gift_id = gift_id; }
    public String getGift_name() { return gift_name; }
    public void setGift_name(String gift_name) { this.gift_name = gift_name; }
    public String getGift_thumb() { return gift_thumb; }
    public void setGift_thumb(String gift_thumb) { this.gift_thumb = gift_thumb; }
    public String getZip_addr() { return zip_addr; }
    public void setZip_addr(String zip_addr) { this.zip_addr = zip_addr; }
    public String getZip_name() { return zip_name; }
    public void setZip_name(String zip_name) { this.zip_name = zip_name; }
    public String getRed_envelopes_id() { return red_envelopes_id; }
    public void setRed_envelopes_id(String red_envelopes_id) { this.red_envelopes_id = red_envelopes_id; }
}
