package com.fentavio.app.entity.chatentity;

import java.util.List;

public class ChannelDiscussBean {
    private DataBean data;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataBean {
        private List<DiscussListBean.DiscussionsDTO> list;

        public List<DiscussListBean.DiscussionsDTO> getList() {
            return list;
        }
    }
}
