package com.fentavio.app.entity.py;

public class BlindBoxExpressBean {
    private String createTime;
    private String id;
    private String sku;
    private String txStatus;

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getTxStatus() {
        return txStatus;
    }
}
