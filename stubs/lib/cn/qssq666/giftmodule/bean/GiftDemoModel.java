// Stand-in for cn.qssq666 giftmodule GiftDemoModel (not served): a plain gift bean.
package cn.qssq666.giftmodule.bean;

import cn.qssq666.giftmodule.interfacei.GiftModelI;

public class GiftDemoModel implements GiftModelI {
    private int id;
    private String title;
    private String image;
    private int showcount;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getShowcount() {
        return showcount;
    }

    public void setShowcount(int showcount) {
        this.showcount = showcount;
    }

    @Override
    public int getGiftId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getGiftImage() {
        return image;
    }

    @Override
    public String toString() {
        return "GiftDemoModel{id=" + id + ", title=" + title + ", showcount=" + showcount + "}";
    }
}
