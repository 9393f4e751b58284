package com.fentavio.app.entity.discuss;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondaryReplyListBean {
    private List<SecondaryReplyListBean.DataDTO> data;
    private boolean success;

    public List<SecondaryReplyListBean.DataDTO> getData() {
        return data;
    }

    public void setData(List<SecondaryReplyListBean.DataDTO> data) {
        this.data = data;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataDTO {
        private Integer count;
        private List<SecondReplyTextBean> list;
        private String ownerId;
        private List<SecondReplyUserBean> users;
        private Map<String, SecondReplyUserBean> usersMap;

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public List<SecondReplyTextBean> getList() {
            return list;
        }

        public void setList(List<SecondReplyTextBean> list) {
            this.list = list;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public List<SecondReplyUserBean> getUsers() {
            return users;
        }

        public void setUsers(List<SecondReplyUserBean> users) {
            this.users = users;
        }

        public Map<String, SecondReplyUserBean> getUsersMap() {
            return usersMap;
        }

        public void setUsersMap(Map<String, SecondReplyUserBean> usersMap) {
            this.usersMap = usersMap;
        }

        /**
         * Fills usersMap from users, keyed by each user's _id.
         */
        public void changeListToMap() {
            usersMap = new HashMap<>();
            if (users != null) {
                for (SecondReplyUserBean user : users) {
                    usersMap.put(user.get_id(), user);
                }
            }
        }
    }
}
