package com.fentavio.app.entity.chatentity;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.discuss.DiscussPrizes;
import java.util.ArrayList;
import java.util.List;

public class DiscussListBean {
    public static class DiscussionsDTO {
        private String _id;
        private ArrayList<AttachmentsDTO> attachments;
        private boolean concentrate;
        private FirstMessageDTO firstMessage;
        private String fname;
        private LastMessageDTO lastMessage;
        private int msgs;
        private PRoomBean pRoom;
        private String pfname;
        private String prid;
        private Boolean top;
        private Boolean top_discussion;
        private String ts;
        private UBean u;
        private String usersCount;

        public String get_id() {
            return _id;
        }

        public ArrayList<AttachmentsDTO> getAttachments() {
            return attachments;
        }

        public boolean isConcentrate() {
            return concentrate;
        }

        public FirstMessageDTO getFirstMessage() {
            return firstMessage;
        }

        public String getFname() {
            return fname;
        }

        public LastMessageDTO getLastMessage() {
            return lastMessage;
        }

        public int getMsgs() {
            return msgs;
        }

        public PRoomBean getpRoom() {
            return pRoom;
        }

        public String getPfname() {
            return pfname;
        }

        public String getPrid() {
            return prid;
        }

        public Boolean getTop() {
            return top;
        }

        public Boolean getTop_discussion() {
            return top_discussion;
        }

        public String getTs() {
            return ts;
        }

        public UBean getU() {
            return u;
        }

        public String getUsersCount() {
            return usersCount;
        }

        public static class AttachmentsDTO {
            private String src;

            public String getSrc() {
                return src;
            }
        }

        public static class FirstMessageDTO {
            private String _id;
            private ExtraDTO extra;
            private String msg;
            private JSONObject reactions;
            private String ts;
            private List<UrlsDTO> urls;

            public String get_id() {
                return _id;
            }

            public ExtraDTO getExtra() {
                return extra;
            }

            public String getMsg() {
                return msg;
            }

            public JSONObject getReactions() {
                return reactions;
            }

            public void setReactions(JSONObject reactions) {
                this.reactions = reactions;
            }

            public String getTs() {
                return ts;
            }

            public List<UrlsDTO> getUrls() {
                return urls;
            }

            public static class ExtraDTO {
                private List<DiscussPrizes> prizes;

                public List<DiscussPrizes> getPrizes() {
                    return prizes;
                }
            }

            public static class UrlsDTO {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }

        public static class LastMessageDTO {
            private String ts;

            public String getTs() {
                return ts;
            }
        }

        public static class PRoomBean {
            private String _id;
            private String avatarETag;
            private String fname;
            private String name;

            public String get_id() {
                return _id;
            }

            public String getAvatarETag() {
                return avatarETag;
            }

            public String getFname() {
                return fname;
            }

            public String getName() {
                return name;
            }
        }

        public static class UBean {
            private String _id;
            private String avatarETag;
            private String name;
            private int roleLevel;
            private List<String> roles;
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

            public int getRoleLevel() {
                return roleLevel;
            }

            public void setRoleLevel(int roleLevel) {
                this.roleLevel = roleLevel;
            }

            public List<String> getRoles() {
                return roles;
            }

            public void setRoles(List<String> roles) {
                this.roles = roles;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
