// Stand-in for cn.qssq666 giftmodule GiftModelI (not served): the gift a gift bar shows.
package cn.qssq666.giftmodule.interfacei;

public interface GiftModelI {
    int getGiftId();

    String getTitle();

    String getGiftImage();
}
