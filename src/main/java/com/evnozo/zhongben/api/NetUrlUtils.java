/*
 * Holds server endpoint addresses as static strings and builds image addresses. BASEURL and
 * IMAGE_BASE_URL come from the system properties zhongben.baseurl and zhongben.imageurl, with
 * built-in defaults when a property is unset. Each endpoint field is BASEURL followed by a fixed
 * path. createPhotoUrl turns a relative image path into a full address on IMAGE_BASE_URL.
 */
package com.evnozo.zhongben.api;

import com.evnozo.commoncore.utils.StringUtils;

/**
 *  url
 */
public class NetUrlUtils {

    public static String AGREE_REGISTER = "http://agreement.example:8082/regAgreement/xy.html";

    /**
     * The endpoint fields below are concatenated once, during class initialisation, so assigning
     * BASEURL afterwards does not change them.
     */
    public static String BASEURL = System.getProperty("zhongben.baseurl", "http://app.example/");

    // 图片基础地址
    public static String IMAGE_BASE_URL = System.getProperty("zhongben.imageurl", "http://media.example/");

    public static String REGISTER = BASEURL + "v1/user/register";

    public static String LIVE_TOPIC_LIST = BASEURL + "apis_v2/lives/topiclist";

    public static String LIVE_ENTER_ROOM = BASEURL + "apis_v2/lives/enterRoom";

    public static String LIVE_ADD_FOLLOW = BASEURL + "apis_v2/lives/addFollow";

    public static String LIVE_ADD_HEART = BASEURL + "apis_v2/lives/addHeart";

    public static String LIVE_GIFT_LIST = BASEURL + "apis_v2/lives/getGiftList";

    public static String LIVE_ADD_RANKING = BASEURL + "apis_v2/lives/sendGift";

    public static String LIVE_GOLDS_LIST = BASEURL + "apis_v2/lives/goldsList";

    // 直播间商品列表
    public static String LIVE_GOODS_LIST = BASEURL + "apis_v2/lives/livesGoodsList";

    public static String LIVE_DEL_GOODS_LIST = BASEURL + "apis_v2/lives/deleteLivesGoods";

    public static String LIVE_USER_ALBUM = BASEURL + "apis_v2/LivesRecord/get_to_user_album";

    // 禁言
    public static String LIVE_SHUTUP = BASEURL + "apis_v2/lives/shutUp";

    // 关闭直播间
    public static String LIVE_STOP = BASEURL + "apis_v2/lives/stopRoom";

    // 下单
    public static String LIVE_ADDPRDER = BASEURL + "apis_v2/lives/addOrder";

    // 点赞 （点亮心形）
    public static String ADD_LIGHT = BASEURL + "apis_v2/lives/add_light";

    // 消息列表
    public static String MSG_LIST = BASEURL + "apis_v2/lives/get_lives_msg_list";

    // 成员列表
    public static String MSG_LIST2 = BASEURL + "apis_v2/lives/getUserList";

    /**
     * 如果是url以http开头 直接返回
     */
    public static String createPhotoUrl(String url) {
        // Empty input yields "" rather than IMAGE_BASE_URL alone.
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        // Any value that starts with "http" is returned as is, which covers both http and https
        // addresses.
        if (url.startsWith("http")) {
            return url;
        }
        // The path is appended directly: with the default base, which ends in a slash, "img/1.png"
        // gets that base as prefix, and "/img/1.png" would give a double slash.
        return IMAGE_BASE_URL + url;

    }

}
