package com.evnozo.zhongben.ui.bean;

/**
 * Live details of a room; LookLiveFragment only declares a field of this type.
 */
public class LiveInfoBean {
}
