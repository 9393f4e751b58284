package com.fentavio.app.entity.chatentity;

import java.io.Serializable;

public class ChatCDKLottery implements Serializable {
    private String cdk;
    private String en_name;
    private String img;
    private String name;
    private String region;

    public ChatCDKLottery() {
    }

    public ChatCDKLottery(String en_name, String name, String img, String cdk, String region) {
        this.en_name = en_name;
        this.name = name;
        this.img = img;
        this.cdk = cdk;
        this.region = region;
    }

    public String getCdk() {
        return cdk;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
