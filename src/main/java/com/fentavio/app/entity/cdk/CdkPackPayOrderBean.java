package com.fentavio.app.entity.cdk;

public class CdkPackPayOrderBean {
    private String txStatus;

    public String getTxStatus() {
        return txStatus;
    }

}
