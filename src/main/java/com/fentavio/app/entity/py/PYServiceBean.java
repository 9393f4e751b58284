package com.fentavio.app.entity.py;

public class PYServiceBean {
    private String code;
    private String content;
    private String createTime;
    private String pyCode;
    private String sendBy;
    private String showFlag;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPyCode() {
        return pyCode;
    }

    public String getSendBy() {
        return sendBy;
    }

    public void setSendBy(String sendBy) {
        this.sendBy = sendBy;
    }

    public String getShowFlag() {
        return showFlag;
    }
}
