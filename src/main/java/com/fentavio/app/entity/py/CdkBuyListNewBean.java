package com.fentavio.app.entity.py;

import java.util.List;

public class CdkBuyListNewBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private String createTime;
        private String gameAva;
        private String gameId;
        private String gameName;
        private String gameNameCn;
        private String id;
        private String txPrice;

        public String getCreateTime() {
            return createTime;
        }

        public String getGameAva() {
            return gameAva;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameNameCn() {
            return gameNameCn;
        }

        public String getId() {
            return id;
        }

        public String getTxPrice() {
            return txPrice;
        }
    }
}
