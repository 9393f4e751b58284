package com.fentavio.app.entity.py;

public class BlindBoxApplySellStatusBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
