package com.fentavio.app.entity;

public class SendBalanceModel {
    private String msg;

    public String getMsg() {
        return msg;
    }

}
