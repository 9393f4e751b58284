package com.fentavio.app.entity;

public class PyTokenMoreBean {
    private String status;

    public String getStatus() {
        return status;
    }

}
