package com.evnozo.zhongben.bean.socket;

/**
 * A gift category of the room; LookLiveFragment only declares a list of them.
 */
public class GiftCategoryInfoBean {
}
