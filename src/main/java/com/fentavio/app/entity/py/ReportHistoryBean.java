package com.fentavio.app.entity.py;

public class ReportHistoryBean {
    private String createTime;
    private String reason;
    private String title;

    public String getCreateTime() {
        return createTime;
    }

    public String getReason() {
        return reason;
    }

    public String getTitle() {
        return title;
    }
}
