package com.fentavio.app.model.event;

public class CdkEvent {
    private String message;
    private String source;

    public CdkEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }
}
