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

        public String getBio() {
            return bio;
        }
    }
}
