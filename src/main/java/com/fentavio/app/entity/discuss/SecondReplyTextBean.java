package com.fentavio.app.entity.discuss;

public class SecondReplyTextBean {
    private String _id;
    private String created_at;
    private String text;
    private String to;
    private String uid;

    public String get_id() {
        return _id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getText() {
        return text;
    }

    public String getTo() {
        return to;
    }

    public String getUid() {
        return uid;
    }
}
