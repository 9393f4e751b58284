package com.fentavio.app.entity.py;

public class BlindBoxShowKeyBean {
    private String cdKey;

    public String getCdKey() {
        return cdKey;
    }
}
