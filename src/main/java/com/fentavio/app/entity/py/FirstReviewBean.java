package com.fentavio.app.entity.py;

import java.util.List;

public class FirstReviewBean {
    private ResultDTO result;
    private boolean success;

    public ResultDTO getResult() {
        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class ResultDTO {
        private List<ContentDTO> content;

        public List<ContentDTO> getContent() {
            return content;
        }

        public static class ContentDTO {
            private String appId;
            private String avatar;
            private String createTime;
            private String curs;
            private Integer funned;
            private String id;
            private String imgUrl;
            private Integer liked;
            private String marked;
            private String nickName;
            private Integer playTime;
            private String recommend;
            private String replys;
            private String review;
            private String selfFunned;
            private String selfLiked;
            private boolean showAll;
            private String userId;

            public String getAppId() {
                return appId;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCurs() {
                return curs;
            }

            public Integer getFunned() {
                return funned;
            }

            public String getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public Integer getLiked() {
                return liked;
            }

            public void setLiked(Integer liked) {
                this.liked = liked;
            }

            public String getMarked() {
                return marked;
            }

            public String getNickName() {
                return nickName;
            }

            public Integer getPlayTime() {
                return playTime;
            }

            public String getRecommend() {
                return recommend;
            }

            public String getReplys() {
                return replys;
            }

            public String getReview() {
                return review;
            }

            public String getSelfFunned() {
                return selfFunned;
            }

            public String getSelfLiked() {
                return selfLiked;
            }

            public void setSelfLiked(String selfLiked) {
                this.selfLiked = selfLiked;
            }

            public boolean isShowAll() {
                return showAll;
            }

            public void setShowAll(boolean showAll) {
                this.showAll = showAll;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
