package com.fentavio.app.model.event;

public class BusEvent {
    private String action;
    private int code;
    private String message;
    private String status;
    private String type;

    public BusEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
