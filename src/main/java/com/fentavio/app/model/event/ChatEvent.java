package com.fentavio.app.model.event;

public class ChatEvent {
    private String tag;

    public ChatEvent(String tag) {
        this.tag = tag;
    }
}
