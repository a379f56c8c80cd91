package com.evnozo.zhongben.ui.bean;

/**
 * A room admin, known by user id.
 */
public class AdminManagerBean {
    private int id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
