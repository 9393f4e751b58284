package com.fentavio.app.entity.py;

import java.util.List;

public class PlatformBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private String beginTime;
        private String countTime;
        private String id;
        private String imageMini;
        private String logo;
        private String name;
        private String sellStatus;

        public String getBeginTime() {
            return beginTime;
        }

        public String getCountTime() {
            return countTime;
        }

        public void setCountTime(String countTime) {
            this.countTime = countTime;
        }

        public String getId() {
            return id;
        }

        public String getImageMini() {
            return imageMini;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getSellStatus() {
            return sellStatus;
        }
    }
}
