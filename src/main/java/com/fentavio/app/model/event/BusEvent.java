package com.fentavio.app.model.event;

public class BusEvent {
    private String action;
    private int code;
    private String message;
    private String status;
    private String type;

    public BusEvent(String action) {
        this.action = action;
        this.type = action;
    }

    /**
     * A check's answer: read as action or type with its status, which some screens read as
     * status and others as message.
     */
    public BusEvent(String type, String status) {
        this(type);
        this.status = status;
        this.message = status;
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
