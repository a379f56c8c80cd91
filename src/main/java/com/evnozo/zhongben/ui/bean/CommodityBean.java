/*
 * Plain data holder for one goods row: a numeric id, a name, an image and a price, with no logic
 * beyond its getters and setters.
 */
package com.evnozo.zhongben.ui.bean;

/**
 * One goods item of a room (LIVE_GOODS_LIST).
 */
public class CommodityBean {
    private int id;
    private String goods_name;
    private String goods_img;
    /**
     * The price stays a string, so any arithmetic must parse it first, as ArithUtils does with
     * BigDecimal.
     */
    private String goods_price;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getGoods_name() { return goods_name; }
    public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
    public String getGoods_img() { return goods_img; }
    public void setGoods_img(String goods_img) { this.goods_img = goods_img; }
    public String getGoods_price() { return goods_price; }
    public void setGoods_price(String goods_price) { this.goods_price = goods_price; }
}
