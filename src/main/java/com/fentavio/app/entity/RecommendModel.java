package com.fentavio.app.entity;

import java.util.List;

public class RecommendModel {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String showUrl;
        private String title;
        private String remark;
        private String id;

        public String getShowUrl() {
            return showUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getId() {
            return id;
        }

    }
}
