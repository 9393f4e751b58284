package com.fentavio.app.entity.chatentity;

public class RobotWelcomeBean {
    private DataBean data;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean {
        private String plan;

        public String getPlan() {
            return plan;
        }
    }
}
