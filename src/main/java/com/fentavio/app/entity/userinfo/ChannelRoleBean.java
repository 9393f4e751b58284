package com.fentavio.app.entity.userinfo;

import java.util.List;

public class ChannelRoleBean {
    private List<String> roles;
    private UBean u;

    public List<String> getRoles() {
        return roles;
    }

    public UBean getU() {
        return u;
    }

    public static class UBean {
        private String _id;
        private String username;

        public String get_id() {
            return _id;
        }

        public String getUsername() {
            return username;
        }
    }
}
