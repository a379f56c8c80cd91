/*
 * data holds the gift list. Each DataBean carries an id, a name, a thumbnail path, a price kept as
 * text and a selected flag, which GiftAdapter reads to highlight the chosen gift.
 */
package com.evnozo.zhongben.pop.bean;

import java.util.List;

/**
 * LIVE_GIFT_LIST: the gifts of the room, each with its price and whether it is picked in GiftPopup.
 */
public class GiftBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private int id;
        private String gift_name;
        private String gift_thumb;
        /**
         * Kept as text and displayed unchanged, followed by a unit.
         */
        private String money;
        /**
         * false until setSelected is called.
         */
        private boolean selected;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getGift_name() { return gift_name; }
        public void setGift_name(String gift_name) { this.gift_name = gift_name; }
        public String getGift_thumb() { return gift_thumb; }
        public void setGift_thumb(String gift_thumb) { this.gift_thumb = gift_thumb; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
