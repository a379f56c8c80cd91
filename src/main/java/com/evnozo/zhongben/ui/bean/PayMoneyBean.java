package com.evnozo.zhongben.ui.bean;

/**
 * One recharge amount of LIVE_GOLDS_LIST: price, coins it buys, and whether it is picked.
 */
public class PayMoneyBean {
    private String money;
    private String gold;
    private boolean select;

    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getGold() { return gold; }
    public void setGold(String gold) { this.gold = gold; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
