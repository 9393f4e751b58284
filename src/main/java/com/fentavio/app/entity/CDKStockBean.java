package com.fentavio.app.entity;

import java.util.List;

public class CDKStockBean {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String cdKey;
        private String createTime;
        private String status;
        private String id;

        public String getCdKey() {
            return cdKey;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getStatus() {
            return status;
        }

        public String getId() {
            return id;
        }

    }
}
