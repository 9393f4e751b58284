package com.fentavio.app.entity.py;

public class PyCommentZanBean {
    private String message;
    private ResultBean result;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class ResultBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
