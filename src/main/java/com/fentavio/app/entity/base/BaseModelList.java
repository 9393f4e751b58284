package com.fentavio.app.entity.base;

import java.util.List;

/**
 * The app server's answer for a paged list: the result holds one page (content) and the total count.
 */
public class BaseModelList<T> {
    private int code;
    private String message;
    private PageBean<T> result;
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

    public PageBean<T> getResult() {
        return result;
    }

    public void setResult(PageBean<T> result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class PageBean<T> {
        private List<T> content;
        private int totalElements;

        public List<T> getContent() {
            return content;
        }

        public void setContent(List<T> content) {
            this.content = content;
        }

        public int getTotalElements() {
            return totalElements;
        }

        public void setTotalElements(int totalElements) {
            this.totalElements = totalElements;
        }

    }
}
