package com.fentavio.app.entity.py;

import java.math.BigDecimal;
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
        private SteamGameBean steamGame;
        private String tx;
        private String txPrice;

        public String getGameId() {
            return gameId;
        }

        public SteamGameBean getSteamGame() {
            return steamGame;
        }

        public String getTx() {
            return tx;
        }

        public String getTxPrice() {
            return txPrice;
        }

        public static class SteamGameBean {
            private String appId;
            private String gameAva;
            private String gameName;
            private String gameNameCn;
            private BigDecimal oriPrice;

            public String getAppId() {
                return appId;
            }

            public String getGameAva() {
                return gameAva;
            }

            public String getGameName() {
                return gameName;
            }

            public String getGameNameCn() {
                return gameNameCn;
            }

            public BigDecimal getOriPrice() {
                return oriPrice;
            }
        }
    }
}
