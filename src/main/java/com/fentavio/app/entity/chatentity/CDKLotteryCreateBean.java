package com.fentavio.app.entity.chatentity;

public class CDKLotteryCreateBean {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
