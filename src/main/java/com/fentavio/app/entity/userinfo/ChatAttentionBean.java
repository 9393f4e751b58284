package com.fentavio.app.entity.userinfo;

import java.util.List;

public class ChatAttentionBean {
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
        private List<ListBean> list;
        private String target;
        private List<UsersBean> users;

        public Integer getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getTarget() {
            return target;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        public static class ListBean {
            private Boolean follow;
            private String uid;

            public Boolean isFollow() {
                return follow;
            }

            public String getUid() {
                return uid;
            }
        }

        public static class UsersBean {
            private String _id;
            private String avatarETag;
            private Boolean follow;
            private String name;
            private String username;

            public String get_id() {
                return _id;
            }

            public String getAvatarETag() {
                return avatarETag;
            }

            public Boolean isFollow() {
                return follow;
            }

            public void setFollow(Boolean follow) {
                this.follow = follow;
            }

            public String getName() {
                return name;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
