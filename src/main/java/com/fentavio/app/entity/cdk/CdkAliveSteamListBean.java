package com.fentavio.app.entity.cdk;

public class CdkAliveSteamListBean {
    private boolean choose;
    private String steamAccount;
    private String id;
    private String area;
    private String steamId;

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getSteamAccount() {
        return steamAccount;
    }

    public String getId() {
        return id;
    }

    public String getArea() {
        return area;
    }

    public String getSteamId() {
        return steamId;
    }

    /** Kotlin reads and writes this flag as the property choose. */
    public boolean getChoose() {
        return choose;
    }
}
