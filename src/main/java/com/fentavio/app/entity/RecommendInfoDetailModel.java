package com.fentavio.app.entity;

import java.math.BigDecimal;
import java.util.List;

public class RecommendInfoDetailModel {
    private String showUrl;
    private String title;
    private String remark;
    private PageBean page;

    public String getShowUrl() {
        return showUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String gameAva;
            private BigDecimal rating;
            private String gameNameCn;
            private String gameName;
            private BigDecimal discount;
            private BigDecimal gamePrice;
            private BigDecimal oriPrice;
            private String hisFlag;
            private BigDecimal keyPrice;
            private String appId;

            public String getGameAva() {
                return gameAva;
            }

            public BigDecimal getRating() {
                return rating;
            }

            public String getGameNameCn() {
                return gameNameCn;
            }

            public String getGameName() {
                return gameName;
            }

            public BigDecimal getDiscount() {
                return discount;
            }

            public BigDecimal getGamePrice() {
                return gamePrice;
            }

            public BigDecimal getOriPrice() {
                return oriPrice;
            }

            public String getHisFlag() {
                return hisFlag;
            }

            public BigDecimal getKeyPrice() {
                return keyPrice;
            }

            public String getAppId() {
                return appId;
            }

        }
    }
}
