package com.fentavio.app.entity;

import java.util.List;

public class CouponDoingBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String copyStatus;
        private String code;
        private String id;
        private String gameName;

        public String getCopyStatus() {
            return copyStatus;
        }

        public void setCopyStatus(String copyStatus) {
            this.copyStatus = copyStatus;
        }

        public String getCode() {
            return code;
        }

        public String getId() {
            return id;
        }

        public String getGameName() {
            return gameName;
        }

    }
}
