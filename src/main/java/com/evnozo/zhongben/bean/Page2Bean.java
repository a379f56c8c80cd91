package com.evnozo.zhongben.bean;

import java.util.List;

/**
 * A page of MSG_LIST2: the rows and how many rows the page holds.
 */
public class Page2Bean {
    private List<MemberBean2> lists;
    private int nums;

    public List<MemberBean2> getLists() { return lists; }
    public void setLists(List<MemberBean2> lists) { this.lists = lists; }
    public int getNums() { return nums; }
    public void setNums(int nums) { this.nums = nums; }
}
