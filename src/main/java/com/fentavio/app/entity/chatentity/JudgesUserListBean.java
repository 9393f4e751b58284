package com.fentavio.app.entity.chatentity;

import java.util.List;

public class JudgesUserListBean {
    private DataDTO data;
    private boolean success;

    public DataDTO getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private String _id;
            private String expired;
            private String type;
            private String uid;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getExpired() {
                return expired;
            }

            public void setExpired(String expired) {
                this.expired = expired;
            }

            public String getType() {
                return type;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}
