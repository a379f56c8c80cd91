package com.evnozo.zhongben.bean;

import java.util.List;

/**
 * A page of MSG_LIST: the rows and how many rows the page holds.
 */
public class PageBean {
    private List<MemberBean> lists;
    private int nums;

    public List<MemberBean> getLists() { return lists; }
    public void setLists(List<MemberBean> lists) { this.lists = lists; }
    public int getNums() { return nums; }
    public void setNums(int nums) { this.nums = nums; }
}
