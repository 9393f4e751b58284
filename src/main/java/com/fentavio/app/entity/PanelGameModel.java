package com.fentavio.app.entity;

import java.util.List;

public class PanelGameModel {
    private boolean success;
    private String message;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String appId;
            private String chooseAreaPrice;
            private SteamAppBeanXXX steamApp;
            private String gameKey;

            public String getAppId() {
                return appId;
            }

            public String getChooseAreaPrice() {
                return chooseAreaPrice;
            }

            public void setChooseAreaPrice(String chooseAreaPrice) {
                this.chooseAreaPrice = chooseAreaPrice;
            }

            public SteamAppBeanXXX getSteamApp() {
                return steamApp;
            }

            public String getGameKey() {
                return gameKey;
            }

            public static class SteamAppBeanXXX {
                private String gameAva;
                private String id;
                private int totalReviews;
                private int totalNegative;
                private String gameName;
                private SteamAppDetail steamAppDetail;
                private SteamGameBean steamGame;
                private ArsSteamGameBean arsSteamGame;
                private RuSteamGameBean ruSteamGame;
                private String supportedLanguages;
                private int reviewScore;
                private String reviewScoreDesc;
                private String createTime;
                private String releaseDate;
                private String appId;

                public String getGameAva() {
                    return gameAva;
                }

                public String getId() {
                    return id;
                }

                public int getTotalReviews() {
                    return totalReviews;
                }

                public int getTotalNegative() {
                    return totalNegative;
                }

                public String getGameName() {
                    return gameName;
                }

                public SteamAppDetail getSteamAppDetail() {
                    return steamAppDetail;
                }

                public void setSteamAppDetail(SteamAppDetail steamAppDetail) {
                    this.steamAppDetail = steamAppDetail;
                }

                public SteamGameBean getSteamGame() {
                    return steamGame;
                }

                public ArsSteamGameBean getArsSteamGame() {
                    return arsSteamGame;
                }

                public RuSteamGameBean getRuSteamGame() {
                    return ruSteamGame;
                }

                public String getSupportedLanguages() {
                    return supportedLanguages;
                }

                public int getReviewScore() {
                    return reviewScore;
                }

                public String getReviewScoreDesc() {
                    return reviewScoreDesc;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getReleaseDate() {
                    return releaseDate;
                }

                public String getAppId() {
                    return appId;
                }

                public static class SteamGameBean {
                    private String gameNameCn;
                    private double discount;
                    private double gamePrice;
                    private double oriPrice;
                    private String hisFlag;
                    private Integer keySales;
                    private double keyDiscount;
                    private double keyPrice;
                    private String id;
                    private String gameAva;
                    private String gameName;

                    public String getGameNameCn() {
                        return gameNameCn;
                    }

                    public double getDiscount() {
                        return discount;
                    }

                    public double getGamePrice() {
                        return gamePrice;
                    }

                    public double getOriPrice() {
                        return oriPrice;
                    }

                    public String getHisFlag() {
                        return hisFlag;
                    }

                    public Integer getKeySales() {
                        return keySales;
                    }

                    public double getKeyDiscount() {
                        return keyDiscount;
                    }

                    public double getKeyPrice() {
                        return keyPrice;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getGameAva() {
                        return gameAva;
                    }

                    public String getGameName() {
                        return gameName;
                    }

                }

                public static class ArsSteamGameBean extends SteamGameBean {
                }

                public static class RuSteamGameBean extends SteamGameBean {
                }
            }
        }
    }
}
