package com.fentavio.app.entity.discuss;

import java.util.List;

public class SecondaryReplyBean {
    private DataBean data;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataBean {
        private Integer count;
        private List<SecondReplyTextBean> list;
        private List<SecondReplyUserBean> users;

        public Integer getCount() {
            return count;
        }

        public List<SecondReplyTextBean> getList() {
            return list;
        }

        public List<SecondReplyUserBean> getUsers() {
            return users;
        }
    }
}
