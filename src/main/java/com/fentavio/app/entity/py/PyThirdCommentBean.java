package com.fentavio.app.entity.py;

import java.util.List;

public class PyThirdCommentBean {
    private String message;
    private ResultDTO result;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public ResultDTO getResult() {
        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class ResultDTO {
        private List<ThirdComment> content;

        public List<ThirdComment> getContent() {
            return content;
        }

        public static class ThirdComment {
            private String avatar;
            private String nickName;
            private String review;

            public String getAvatar() {
                return avatar;
            }

            public String getNickName() {
                return nickName;
            }

            public String getReview() {
                return review;
            }
        }
    }
}
