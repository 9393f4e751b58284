package com.fentavio.app.entity.py;

public class ReportHistoryBean {
    private String createTime;
    private int reason;
    private String title;

    public String getCreateTime() {
        return createTime;
    }

    public int getReason() {
        return reason;
    }

    public String getTitle() {
        return title;
    }
}
