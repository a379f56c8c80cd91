package com.evnozo.zhongben.bean.socket;

/**
 * LIVE_ADD_RANKING's answer: the token that the gift broadcast carries in its ct.
 */
public class SendGiftBean {
    private String gift_token;

    public String getGift_token() { return gift_token; }
    public void setGift_token(String gift_token) { this.gift_token = gift_token; }
}
