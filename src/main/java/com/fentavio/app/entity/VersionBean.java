package com.fentavio.app.entity;

public class VersionBean {
    private String versionNo;
    private String appUrl;
    private String versionCode;
    private String appSize;
    private String updateTime;
    private String updateDesc;
    private String updateFlag;
    private String pyUrl;

    public String getVersionNo() {
        return versionNo;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public String getPyUrl() {
        return pyUrl;
    }

}
