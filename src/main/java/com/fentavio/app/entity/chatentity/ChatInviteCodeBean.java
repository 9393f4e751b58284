package com.fentavio.app.entity.chatentity;

import java.util.List;

public class ChatInviteCodeBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String inviteCode;
        private String status;

        public String getInviteCode() {
            return inviteCode;
        }

        public String getStatus() {
            return status;
        }
    }
}
