package com.fentavio.app.entity.userinfo;

public class FollowUserBean {
    private DataBean data;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean {
        private String target;

        public String getTarget() {
            return target;
        }
    }
}
