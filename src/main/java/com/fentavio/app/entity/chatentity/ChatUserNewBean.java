package com.fentavio.app.entity.chatentity;

import java.util.List;

public class ChatUserNewBean {
    private DataDTO data;
    private String error;

    public DataDTO getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public static class DataDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private JudgesUserListBean.DataDTO.ListDTO judgeInfo;
            private String last_message;
            private List<String> roles;
            private UBean u;
            private UserBean user;

            public JudgesUserListBean.DataDTO.ListDTO getJudgeInfo() {
                return judgeInfo;
            }

            public void setJudgeInfo(JudgesUserListBean.DataDTO.ListDTO judgeInfo) {
                this.judgeInfo = judgeInfo;
            }

            public String getLast_message() {
                return last_message;
            }

            public List<String> getRoles() {
                return roles;
            }

            public void setRoles(List<String> roles) {
                this.roles = roles;
            }

            public UBean getU() {
                return u;
            }

            public UserBean getUser() {
                return user;
            }

            public static class UBean {
                private String _id;
                private String name;
                private String username;

                public String get_id() {
                    return _id;
                }

                public String getName() {
                    return name;
                }

                public String getUsername() {
                    return username;
                }
            }

            public static class UserBean {
                private String avatarETag;
                private String name;
                private String roles;
                private String status;

                public String getAvatarETag() {
                    return avatarETag;
                }

                public String getName() {
                    return name;
                }

                public String getRoles() {
                    return roles;
                }

                public String getStatus() {
                    return status;
                }
            }
        }
    }
}
