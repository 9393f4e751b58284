package com.fentavio.app.entity;

/**
 * The app server's answer as the older screens read it: success flag, code, message and the result of type T.
 */
public class BaseModel<T> {
    private int code;
    private String message;
    private T result;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
