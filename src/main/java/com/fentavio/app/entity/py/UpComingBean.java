package com.fentavio.app.entity.py;

import java.util.List;

public class UpComingBean {
    private ResultBean result;
    private boolean success;

    public ResultBean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class ResultBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String appId;
            private String follower;
            private String gameAvaLib;
            private String gameName;
            private List<MdeiaBean> medias;
            private String presell;
            private String releaseTime;
            private String shortDescription;
            private String tags;

            public String getAppId() {
                return appId;
            }

            public String getFollower() {
                return follower;
            }

            public String getGameAvaLib() {
                return gameAvaLib;
            }

            public String getGameName() {
                return gameName;
            }

            public List<MdeiaBean> getMedias() {
                return medias;
            }

            public String getPresell() {
                return presell;
            }

            public String getReleaseTime() {
                return releaseTime;
            }

            public String getShortDescription() {
                return shortDescription;
            }

            public String getTags() {
                return tags;
            }

            public static class MdeiaBean {
                private String preWebm;
                private String thumbnail;
                private String type;

                public String getPreWebm() {
                    return preWebm;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getType() {
                    return type;
                }
            }
        }
    }
}
