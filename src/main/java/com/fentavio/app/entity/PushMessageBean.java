package com.fentavio.app.entity;

import java.util.List;

public class PushMessageBean {
    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<PushMessage> content;

        public List<PushMessage> getContent() {
            return content;
        }

    }
}
