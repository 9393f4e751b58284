package com.fentavio.app.entity.cdk;

public class CupBoardSharePromoBean {
    private String status;
    private String id;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

}
