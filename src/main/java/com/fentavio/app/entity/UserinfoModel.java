package com.fentavio.app.entity;

public class UserinfoModel {
    private boolean success;
    private int code;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String nickName;
        private String avatar;
        private String id;
        private String inviteCode;
        private String mobile;
        private String username;
        private String description;
        private String promos;

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUsername() {
            return username;
        }

        public String getDescription() {
            return description;
        }

        public String getPromos() {
            return promos;
        }

    }
}
