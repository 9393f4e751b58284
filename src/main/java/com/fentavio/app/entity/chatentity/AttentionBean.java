package com.fentavio.app.entity.chatentity;

import java.util.List;

public class AttentionBean {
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
            private String avatarETag;
            private List<AttentionBean.DataDTO.ListDTO.DiscussionsBean> discussions;
            private List<AttentionBean.DataDTO.ListDTO.FirstMessagesDTO> first_messages;
            private String fname;
            private String name;
            private List<SubscriptionDTO> subscription;

            public String get_id() {
                return _id;
            }

            public String getAvatarETag() {
                return avatarETag;
            }

            public List<AttentionBean.DataDTO.ListDTO.DiscussionsBean> getDiscussions() {
                return discussions;
            }

            public List<AttentionBean.DataDTO.ListDTO.FirstMessagesDTO> getFirst_messages() {
                return first_messages;
            }

            public String getFname() {
                return fname;
            }

            public String getName() {
                return name;
            }

            public List<SubscriptionDTO> getSubscription() {
                return subscription;
            }

            public static class DiscussionsBean {
                private String __first_message;
                private String _id;
                private String fname;
                private LastMessageBean lastMessage;
                private Integer msgs;
                private String prid;
                private Boolean ro;
                private String ts;
                private UBean u;
                private Integer usersCount;

                public String get__first_message() {
                    return __first_message;
                }

                public String get_id() {
                    return _id;
                }

                public String getFname() {
                    return fname;
                }

                public LastMessageBean getLastMessage() {
                    return lastMessage;
                }

                public Integer getMsgs() {
                    return msgs;
                }

                public String getPrid() {
                    return prid;
                }

                public Boolean getRo() {
                    return ro;
                }

                public String getTs() {
                    return ts;
                }

                public UBean getU() {
                    return u;
                }

                public Integer getUsersCount() {
                    return usersCount;
                }

                public static class LastMessageBean {
                    private String msg;

                    public String getMsg() {
                        return msg;
                    }
                }

                public static class UBean {
                    private String username;

                    public String getUsername() {
                        return username;
                    }
                }
            }

            public static class FirstMessagesDTO {
                private String _id;
                private String ts;

                public String get_id() {
                    return _id;
                }

                public String getTs() {
                    return ts;
                }
            }

            public static class SubscriptionDTO {
                private Integer unread;
                private Integer userMentions;

                public Integer getUnread() {
                    return unread;
                }

                public Integer getUserMentions() {
                    return userMentions;
                }
            }
        }
    }
}
