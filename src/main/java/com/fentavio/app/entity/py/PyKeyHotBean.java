package com.fentavio.app.entity.py;

import java.util.List;

public class PyKeyHotBean {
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
