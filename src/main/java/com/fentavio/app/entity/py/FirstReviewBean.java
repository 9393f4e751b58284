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

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCurs() {
                return curs;
            }

            public void setCurs(String curs) {
                this.curs = curs;
            }

            public Integer getFunned() {
                return funned;
            }

            public void setFunned(Integer funned) {
                this.funned = funned;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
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

            public void setMarked(String marked) {
                this.marked = marked;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public Integer getPlayTime() {
                return playTime;
            }

            public void setPlayTime(Integer playTime) {
                this.playTime = playTime;
            }

            public String getRecommend() {
                return recommend;
            }

            public void setRecommend(String recommend) {
                this.recommend = recommend;
            }

            public String getReplys() {
                return replys;
            }

            public void setReplys(String replys) {
                this.replys = replys;
            }

            public String getReview() {
                return review;
            }

            public void setReview(String review) {
                this.review = review;
            }

            public String getSelfFunned() {
                return selfFunned;
            }

            public void setSelfFunned(String selfFunned) {
                this.selfFunned = selfFunned;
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

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
