package com.fentavio.app.entity.py;

import java.util.List;

public class CDKBuyAmountBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private String gameId;
        private String steamGame;
        private String tx;
        private String txPrice;

        public String getGameId() {
            return gameId;
        }

        public String getSteamGame() {
            return steamGame;
        }

        public String getTx() {
            return tx;
        }

        public String getTxPrice() {
            return txPrice;
        }
    }
}
