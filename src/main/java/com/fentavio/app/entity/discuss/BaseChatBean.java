package com.fentavio.app.entity.discuss;

/**
 * Chat-server reply wrapper: the success flag and the payload under "result".
 */
public class BaseChatBean<T> {
    private boolean success;
    private T result;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
