package com.fentavio.app.entity.discuss;

/**
 * Chat-server reply wrapper: the success flag and the payload under "result".
 */
public class BaseChatBean<T> {
    private boolean success;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }
}
