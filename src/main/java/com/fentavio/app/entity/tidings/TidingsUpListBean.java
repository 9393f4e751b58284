package com.fentavio.app.entity.tidings;

import java.util.List;

public class TidingsUpListBean {
    private DataDTO data;
    private boolean success;

    public DataDTO getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataDTO {
        private List<DiscussionDTO> discussion;
        private List<ListDTO> list;
        private List<UsersDTO> users;

        public List<DiscussionDTO> getDiscussion() {
            return discussion;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public List<UsersDTO> getUsers() {
            return users;
        }

        public static class DiscussionDTO {
            private String _id;
            private String fname;
            private String rid;

            public String get_id() {
                return _id;
            }

            public String getFname() {
                return fname;
            }

            public String getRid() {
                return rid;
            }
        }

        public static class ListDTO {
            private _idBean _id;
            private DiscussionDTO discussionDTO;
            private List<MemberBean> members;

            public _idBean get_id() {
                return _id;
            }

            public DiscussionDTO getDiscussionDTO() {
                return discussionDTO;
            }

            public void setDiscussionDTO(DiscussionDTO discussionDTO) {
                this.discussionDTO = discussionDTO;
            }

            public List<MemberBean> getMembers() {
                return members;
            }

            public static class MemberBean {
                private String from;

                public String getFrom() {
                    return from;
                }
            }

            public static class _idBean {
                private String topic_id;

                public String getTopic_id() {
                    return topic_id;
                }
            }
        }

        public static class UsersDTO {
            private String _id;
            private String avatarETag;
            private String name;
            private String username;

            public String get_id() {
                return _id;
            }

            public String getAvatarETag() {
                return avatarETag;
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
