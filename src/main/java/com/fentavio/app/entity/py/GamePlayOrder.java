package com.fentavio.app.entity.py;

import java.util.List;

public class GamePlayOrder {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private String address;
        private String createTime;
        private String id;
        private String name;
        private String phone;
        private String txStatus;

        public String getAddress() {
            return address;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getTxStatus() {
            return txStatus;
        }
    }
}
