package com.fentavio.app.entity.chatentity;

public class ChatUserEditBean {
    private DataBean data;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataBean {
        private String _id;

        public String get_id() {
            return _id;
        }
    }
}
