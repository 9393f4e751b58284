package com.fentavio.app.entity.discuss;

public class SecondReplyBean {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
