package com.fentavio.app.entity.base;

/**
 * The app server's answer: success flag, code (200 ok; 401/500 handled by BaseObserver), message and the result of type T.
 */
public class BaseModel<T> {
    private int code;
    private String message;
    private T result;
    private boolean success;
    private long timestamp;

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

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A failed answer with code 401 or 500: BaseObserver hands it to onNetNext, whose presenters
     * pass it on to the view's getError.
     */
    public boolean reachesNetNext() {
        return !success && (code == 401 || code == 500);
    }

}
