package com.fentavio.app.model.event;

public class MessageEvent {
    private String action;
    private int code;
    private int data;
    private String from;
    private String message;
    private String result;
    private String source;
    private String target;
    private String type;
    private String value;

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * A one-name event carries its name as type too, so readers that match on type do not throw.
     */
    public MessageEvent(String message) {
        this.message = message;
        this.type = message;
    }

    public MessageEvent(String message, String type) {
        this.message = message;
        this.type = type;
        this.value = type;
    }

    public MessageEvent(String message, String type, String result) {
        this.message = message;
        this.type = type;
        this.value = type;
        this.result = result;
    }

    /**
     * The number is read back both as data and as code.
     */
    public MessageEvent(String message, String type, int data) {
        this.message = message;
        this.type = type;
        this.value = type;
        this.data = data;
        this.code = data;
    }

    /**
     * The number is read back both as data and as code; the last text both as result and as from.
     */
    public MessageEvent(String message, String type, int data, String result) {
        this(message, type, data);
        this.result = result;
        this.from = result;
    }
}
