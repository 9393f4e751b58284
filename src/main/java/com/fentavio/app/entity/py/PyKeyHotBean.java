package com.fentavio.app.entity.py;

import java.util.List;

public class PyKeyHotBean {
    private ResultDTO result;
    private boolean success;
    private String message;

    public ResultDTO getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public static class ResultDTO {
        private List<ContentDTO> content;

        public List<ContentDTO> getContent() {
            return content;
        }

        public static class ContentDTO {
            private String keyWord;

            public String getKeyWord() {
                return keyWord;
            }
        }
    }
}
