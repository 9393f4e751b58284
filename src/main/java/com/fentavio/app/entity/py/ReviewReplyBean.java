package com.fentavio.app.entity.py;

import java.util.List;

public class ReviewReplyBean {
    private List<ReplyContent> content;
    private int totalElements;

    public List<ReplyContent> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ReplyContent {
        private String avatar;
        private String createTime;
        private String id;
        private Integer liked;
        private List<PyThirdCommentBean.ResultDTO.ThirdComment> mList;
        private String nickName;
        private String pid;
        private int replys;
        private String review;
        private String selfLiked;

        public String getAvatar() {
            return avatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public Integer getLiked() {
            return liked;
        }

        public void setLiked(Integer liked) {
            this.liked = liked;
        }

        public List<PyThirdCommentBean.ResultDTO.ThirdComment> getmList() {
            return mList;
        }

        public void setmList(List<PyThirdCommentBean.ResultDTO.ThirdComment> mList) {
            this.mList = mList;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPid() {
            return pid;
        }

        public int getReplys() {
            return replys;
        }

        public String getReview() {
            return review;
        }

        public String getSelfLiked() {
            return selfLiked;
        }

        public void setSelfLiked(String selfLiked) {
            this.selfLiked = selfLiked;
        }

        public static class MListBean {
            private boolean empty;

            public boolean isEmpty() {
                return empty;
            }
        }
    }
}
