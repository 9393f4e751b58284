package com.fentavio.app.entity.buy;

public class LotteryAirBean {
    private String ava;
    private String name;
    private String rollTime;
    private String attendance;
    private String status;
    private String id;

    public String getAva() {
        return ava;
    }

    public String getName() {
        return name;
    }

    public String getRollTime() {
        return rollTime;
    }

    public String getAttendance() {
        return attendance;
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

}
