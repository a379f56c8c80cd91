package com.evnozo.zhongben.ui.bean;

import java.util.List;

/**
 * A page of LIVE_USER_ALBUM: the user's total count of photos or videos and this page's items.
 */
public class UserInfoBean {
    private int count;
    private List<InfoBean> list;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public List<InfoBean> getList() { return list; }
    public void setList(List<InfoBean> list) { this.list = list; }

    /**
     * One photo or video; url is relative to IMAGE_BASE_URL.
     */
    public static class InfoBean {
        private String url;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
