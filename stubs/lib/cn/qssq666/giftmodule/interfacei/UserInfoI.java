// Stand-in for cn.qssq666 giftmodule UserInfoI (not served): the sender a gift bar shows.
package cn.qssq666.giftmodule.interfacei;

public interface UserInfoI {
    String getUserId();

    String getName();

    String getFace();
}
