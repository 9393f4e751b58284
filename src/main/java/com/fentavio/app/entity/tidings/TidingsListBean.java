package com.fentavio.app.entity.tidings;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class TidingsListBean {
    private DataDTO data;
    private boolean success;

    public DataDTO getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataDTO {
        private Integer count;
        private List<ListDTO> list;
        private List<MessagesDTO> messages;
        private List<RoomsDTO> rooms;
        private List<SecRepliesDTO> sec_replies;
        private List<UsersDTO> users;

        public Integer getCount() {
            return count;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public List<MessagesDTO> getMessages() {
            return messages;
        }

        public List<RoomsDTO> getRooms() {
            return rooms;
        }

        public List<SecRepliesDTO> getSec_replies() {
            return sec_replies;
        }

        public List<UsersDTO> getUsers() {
            return users;
        }

        public static class ListDTO implements MultiItemEntity {
            private String _id;
            private String created_at;
            private Boolean follow;
            private String from;
            private int itemType;
            private String quote_id;
            private boolean read;
            private String text;
            private String topic_id;
            private String type;

            public String get_id() {
                return _id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public Boolean getFollow() {
                return follow;
            }

            public String getFrom() {
                return from;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public String getQuote_id() {
                return quote_id;
            }

            public boolean getRead() {
                return read;
            }

            public String getText() {
                return text;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public String getType() {
                return type;
            }
        }

        public static class MessagesDTO {
            private String _id;
            private List<AttachmentsDTO> attachments;
            private List<MentionBean> mentions;
            private String msg;
            private String rid;
            private TsDTO ts;
            private UBean u;

            public String get_id() {
                return _id;
            }

            public List<AttachmentsDTO> getAttachments() {
                return attachments;
            }

            public List<MentionBean> getMentions() {
                return mentions;
            }

            public String getMsg() {
                return msg;
            }

            public String getRid() {
                return rid;
            }

            public TsDTO getTs() {
                return ts;
            }

            public UBean getU() {
                return u;
            }

            public static class AttachmentsDTO {
                private String description;
                private String image_url;
                private String title_link;

                public String getDescription() {
                    return description;
                }

                public String getImage_url() {
                    return image_url;
                }

                public String getTitle_link() {
                    return title_link;
                }
            }

            public static class MentionBean {
                private String name;
                private String type;
                private String username;

                public String getName() {
                    return name;
                }

                public String getType() {
                    return type;
                }

                public String getUsername() {
                    return username;
                }
            }

            public static class TsDTO {
                private long $date;

                public long get$date() {
                    return $date;
                }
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
        }

        public static class RoomsDTO {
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

        public static class SecRepliesDTO {
            private String _id;
            private String created_at;
            private String message_id;
            private String text;

            public String get_id() {
                return _id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getMessage_id() {
                return message_id;
            }

            public String getText() {
                return text;
            }
        }

        public static class UsersDTO {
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

            public Boolean getFollow() {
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
