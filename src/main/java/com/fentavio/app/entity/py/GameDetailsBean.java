package com.fentavio.app.entity.py;

import com.fentavio.app.entity.SteamAppDetail;
import java.math.BigDecimal;
import java.util.List;

public class GameDetailsBean {
    private String allKeyFlag;
    private BigDecimal allKeyPrice;
    private String appId;
    private String arsDaiFlag;
    private BigDecimal arsDaiPrice;
    private String arsMkFlag;
    private BigDecimal arsMkPrice;
    private BigDecimal avgtime;
    private String cnDaiFlag;
    private BigDecimal cnDaiPrice;
    private BigDecimal cnHisPrice;
    private String cnKeyFlag;
    private BigDecimal cnKeyPrice;
    private String cnMkFlag;
    private BigDecimal cnMkPrice;
    private String crossHand;
    private GameDLCBean dlcs;
    private String gameAva;
    private String gameAvaLib;
    private String gameName;
    private String gameNameEn;
    private String gameSAvaLib;
    private String hisFlag;
    private String id;
    private List<MdeiaData> medias;
    private String miniFlag;
    private BigDecimal miniPrice;
    private BigDecimal oriPrice;
    private String prkFlag;
    private BigDecimal prkPrice;
    private String promoFlag;
    private BigDecimal rating;
    private String reviewScoreDesc;
    private String ruDaiFlag;
    private BigDecimal ruDaiPrice;
    private String ruKeyFlag;
    private BigDecimal ruKeyPrice;
    private String ruMkFlag;
    private BigDecimal ruMkPrice;
    private SteamAppDetail steamAppDetail;
    private String tlDaiFlag;
    private BigDecimal tlDaiPrice;
    private String tlKeyFlag;
    private BigDecimal tlKeyPrice;
    private String tlMkFlag;
    private BigDecimal tlMkPrice;
    private int totalPositive;
    private Integer totalReviews;
    private String uaDaiFlag;
    private BigDecimal uaDaiPrice;

    public String getAllKeyFlag() {
        return allKeyFlag;
    }

    public BigDecimal getAllKeyPrice() {
        return allKeyPrice;
    }

    public String getAppId() {
        return appId;
    }

    public String getArsDaiFlag() {
        return arsDaiFlag;
    }

    public BigDecimal getArsDaiPrice() {
        return arsDaiPrice;
    }

    public String getArsMkFlag() {
        return arsMkFlag;
    }

    public BigDecimal getArsMkPrice() {
        return arsMkPrice;
    }

    public BigDecimal getAvgtime() {
        return avgtime;
    }

    public String getCnDaiFlag() {
        return cnDaiFlag;
    }

    public BigDecimal getCnDaiPrice() {
        return cnDaiPrice;
    }

    public BigDecimal getCnHisPrice() {
        return cnHisPrice;
    }

    public String getCnKeyFlag() {
        return cnKeyFlag;
    }

    public BigDecimal getCnKeyPrice() {
        return cnKeyPrice;
    }

    public String getCnMkFlag() {
        return cnMkFlag;
    }

    public BigDecimal getCnMkPrice() {
        return cnMkPrice;
    }

    public String getCrossHand() {
        return crossHand;
    }

    public GameDLCBean getDlcs() {
        return dlcs;
    }

    public String getGameAva() {
        return gameAva;
    }

    public String getGameAvaLib() {
        return gameAvaLib;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameNameEn() {
        return gameNameEn;
    }

    public String getGameSAvaLib() {
        return gameSAvaLib;
    }

    public String getHisFlag() {
        return hisFlag;
    }

    public String getId() {
        return id;
    }

    public List<MdeiaData> getMedias() {
        return medias;
    }

    public String getMiniFlag() {
        return miniFlag;
    }

    public BigDecimal getMiniPrice() {
        return miniPrice;
    }

    public BigDecimal getOriPrice() {
        return oriPrice;
    }

    public String getPrkFlag() {
        return prkFlag;
    }

    public BigDecimal getPrkPrice() {
        return prkPrice;
    }

    public String getPromoFlag() {
        return promoFlag;
    }

    public BigDecimal getRating() {
        return rating;
    }

    public String getReviewScoreDesc() {
        return reviewScoreDesc;
    }

    public String getRuDaiFlag() {
        return ruDaiFlag;
    }

    public BigDecimal getRuDaiPrice() {
        return ruDaiPrice;
    }

    public String getRuKeyFlag() {
        return ruKeyFlag;
    }

    public BigDecimal getRuKeyPrice() {
        return ruKeyPrice;
    }

    public String getRuMkFlag() {
        return ruMkFlag;
    }

    public BigDecimal getRuMkPrice() {
        return ruMkPrice;
    }

    public SteamAppDetail getSteamAppDetail() {
        return steamAppDetail;
    }

    public String getTlDaiFlag() {
        return tlDaiFlag;
    }

    public BigDecimal getTlDaiPrice() {
        return tlDaiPrice;
    }

    public String getTlKeyFlag() {
        return tlKeyFlag;
    }

    public BigDecimal getTlKeyPrice() {
        return tlKeyPrice;
    }

    public String getTlMkFlag() {
        return tlMkFlag;
    }

    public BigDecimal getTlMkPrice() {
        return tlMkPrice;
    }

    public int getTotalPositive() {
        return totalPositive;
    }

    public Integer getTotalReviews() {
        return totalReviews;
    }

    public String getUaDaiFlag() {
        return uaDaiFlag;
    }

    public BigDecimal getUaDaiPrice() {
        return uaDaiPrice;
    }

    public static class MdeiaData {
        private String thumbnail;
        private String type;

        public String getThumbnail() {
            return thumbnail;
        }

        public String getType() {
            return type;
        }
    }
}
