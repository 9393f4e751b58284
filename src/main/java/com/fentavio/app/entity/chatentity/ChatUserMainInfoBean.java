package com.fentavio.app.entity.chatentity;

public class ChatUserMainInfoBean {
    private boolean success;
    private User user;

    public boolean getSuccess() {
        return success;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String bio;
        private boolean follow;

        public String getBio() {
            return bio;
        }

        public boolean getFollow() {
            return follow;
        }
    }
}
