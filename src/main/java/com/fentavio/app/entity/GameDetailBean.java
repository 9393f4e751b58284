package com.fentavio.app.entity;

import java.math.BigDecimal;

public class GameDetailBean {
    private BigDecimal keyDiscount;
    private String hisFlag;
    private BigDecimal keyPrice;
    private String gameName;
    private String gameAva;
    private String gameAvaLib;
    private String gamePath;
    private String snr;
    private String bundleId;
    private String gameNameCn;
    private BigDecimal rating;
    private BigDecimal keyTxAmt;
    private BigDecimal keyAveAmt;
    private String gameUrl;
    private String syncUs;
    private BigDecimal gameCnyPrice;
    private String appId;
    private String promoFlag;
    private SteamAppBean steamApp;
    private BigDecimal gamePrice;
    private String oriPrice;
    private BigDecimal discount;
    private BigDecimal mkCny;
    private String ccy;

    public BigDecimal getKeyDiscount() {
        return keyDiscount;
    }

    public String getHisFlag() {
        return hisFlag;
    }

    public BigDecimal getKeyPrice() {
        return keyPrice;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameAva() {
        return gameAva;
    }

    public String getGameAvaLib() {
        return gameAvaLib;
    }

    public String getGamePath() {
        return gamePath;
    }

    public String getSnr() {
        return snr;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getGameNameCn() {
        return gameNameCn;
    }

    public BigDecimal getRating() {
        return rating;
    }

    public BigDecimal getKeyTxAmt() {
        return keyTxAmt;
    }

    public BigDecimal getKeyAveAmt() {
        return keyAveAmt;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getSyncUs() {
        return syncUs;
    }

    public BigDecimal getGameCnyPrice() {
        return gameCnyPrice;
    }

    public String getAppId() {
        return appId;
    }

    public String getPromoFlag() {
        return promoFlag;
    }

    public SteamAppBean getSteamApp() {
        return steamApp;
    }

    public BigDecimal getGamePrice() {
        return gamePrice;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getMkCny() {
        return mkCny;
    }

    public String getCcy() {
        return ccy;
    }

    public static class SteamAppBean {
        private String pendingFlag;
        private SteamGame steamGame;
        private SteamGame arsSteamGame;
        private SteamGame ruSteamGame;
        private SteamAppDetail steamAppDetail;

        public String getPendingFlag() {
            return pendingFlag;
        }

        public SteamGame getSteamGame() {
            return steamGame;
        }

        public SteamGame getArsSteamGame() {
            return arsSteamGame;
        }

        public SteamGame getRuSteamGame() {
            return ruSteamGame;
        }

        public SteamAppDetail getSteamAppDetail() {
            return steamAppDetail;
        }

        public void setSteamAppDetail(SteamAppDetail steamAppDetail) {
            this.steamAppDetail = steamAppDetail;
        }

    }
}
