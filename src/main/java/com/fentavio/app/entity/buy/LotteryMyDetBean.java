package com.fentavio.app.entity.buy;

public class LotteryMyDetBean {
    private String ava;
    private String name;
    private String tkts;

    public String getAva() {
        return ava;
    }

    public String getName() {
        return name;
    }

    public String getTkts() {
        return tkts;
    }

}
