package com.fentavio.app.entity;

public class MessageModel {
    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int totalElements;

        public int getTotalElements() {
            return totalElements;
        }

    }
}
