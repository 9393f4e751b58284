package com.fentavio.app.entity.chatentity;

import java.util.List;

public class UserPeopleEntity {
    private boolean success;
    private List<UsersBean> users;

    public boolean isSuccess() {
        return success;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {
        private String avatarETag;
        private String name;
        private String username;

        public String getAvatarETag() {
            return avatarETag;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
