package com.fentavio.app.entity.py;

public class PyCommentZanBean {
    private String message;
    private String result;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public boolean getSuccess() {
        return success;
    }
}
