package com.fentavio.app.entity.chatentity;

public class DiscussImgResult {
    private DataDTO data;
    private boolean success;

    public DataDTO getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataDTO {
        private String _id;
        private String url;

        public String get_id() {
            return _id;
        }

        public String getUrl() {
            return url;
        }
    }
}
