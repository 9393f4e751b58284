package com.fentavio.app.entity.py;

public class PyServiceDetailBean {
    private String content;
    private String createTime;
    private String userId;
    private String userTicketId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserTicketId() {
        return userTicketId;
    }
}
