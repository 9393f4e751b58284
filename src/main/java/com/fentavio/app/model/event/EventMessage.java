package com.fentavio.app.model.event;

public class EventMessage {
    private int code;
    private String from;
    private String tag;

    public EventMessage(String tag) {
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public String getFrom() {
        return from;
    }

    public String getTag() {
        return tag;
    }
}
