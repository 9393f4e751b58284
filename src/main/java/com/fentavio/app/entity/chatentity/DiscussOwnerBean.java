package com.fentavio.app.entity.chatentity;

import java.util.List;

public class DiscussOwnerBean {
    private DataBean data;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean {
        private Integer count;
        private List<DiscussReplyBean> list;

        public Integer getCount() {
            return count;
        }

        public List<DiscussReplyBean> getList() {
            return list;
        }
    }
}
