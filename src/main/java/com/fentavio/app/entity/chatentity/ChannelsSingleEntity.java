package com.fentavio.app.entity.chatentity;

import java.util.List;

public class ChannelsSingleEntity {
    private List<ResultBean> result;
    private boolean success;

    public List<ResultBean> getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class ResultBean {
        private String _id;
        private String fname;
        private String name;

        public String get_id() {
            return _id;
        }

        public String getFname() {
            return fname;
        }

        public String getName() {
            return name;
        }
    }
}
