package com.fentavio.app.model.event;

public class CouponEvent {
    private String message;
    private String num;

    public String getMessage() {
        return message;
    }

    public String getNum() {
        return num;
    }
}
