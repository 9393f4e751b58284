package com.fentavio.app.entity.chatentity;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentavio.app.entity.discuss.DiscussPrizes;
import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable, MultiItemEntity {
    private String _id;
    private List<Attachment> attachments;
    private String dcount;
    private String drid;
    private String editedAt;
    private MessageBean.Extra extra;
    private MessageBean.File file;
    private String fts;
    private int itemType;
    private List<Mentions> mentions;
    private String msg;
    private String prid;
    private JSONObject reactions;
    private String rid;
    private String t;
    private Ts ts;
    private boolean tshow;
    private SimpleUser u;
    private List<MessageBean.Url> urls;
    private String usersCount;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getDcount() {
        return dcount;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getEditedAt() {
        return editedAt;
    }

    public MessageBean.Extra getExtra() {
        return extra;
    }

    public void setExtra(MessageBean.Extra extra) {
        this.extra = extra;
    }

    public MessageBean.File getFile() {
        return file;
    }

    public String getFts() {
        return fts;
    }

    public void setFts(String fts) {
        this.fts = fts;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<Mentions> getMentions() {
        return mentions;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public JSONObject getReactions() {
        return reactions;
    }

    public String getRid() {
        return rid;
    }

    public String getT() {
        return t;
    }

    public Ts getTs() {
        return ts;
    }

    public void setTs(Ts ts) {
        this.ts = ts;
    }

    public boolean isTshow() {
        return tshow;
    }

    public SimpleUser getU() {
        return u;
    }

    public void setU(SimpleUser u) {
        this.u = u;
    }

    public List<MessageBean.Url> getUrls() {
        return urls;
    }

    public String getUsersCount() {
        return usersCount;
    }

    public static class Extra implements Serializable {
        private String begin;
        private Boolean d;
        private String file_type;
        private MessageBean first_message;
        private MessageBean message;
        private List<DiscussPrizes> prizes;
        private String raw;
        private String reply;
        private JSONObject room;
        private String type;
        private String url;

        public String getBegin() {
            return begin;
        }

        public Boolean getD() {
            return d;
        }

        public String getFile_type() {
            return file_type;
        }

        public MessageBean getFirst_message() {
            return first_message;
        }

        public MessageBean getMessage() {
            return message;
        }

        public List<DiscussPrizes> getPrizes() {
            return prizes;
        }

        public String getRaw() {
            return raw;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public JSONObject getRoom() {
            return room;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class File implements Serializable {
        private String type;

        public String getType() {
            return type;
        }
    }

    public static class Ts implements Serializable {
        private long $date;

        public long get$date() {
            return $date;
        }

        public void set$date(long $date) {
            this.$date = $date;
        }
    }

    public static class UBean implements Serializable {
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

    public static class Url implements Serializable {
        private String headers;
        private MessageBean.Url.Meta meta;
        private MessageBean.Url.ParsedUrl parsedUrl;
        private String url;

        public String getHeaders() {
            return headers;
        }

        public MessageBean.Url.Meta getMeta() {
            return meta;
        }

        public MessageBean.Url.ParsedUrl getParsedUrl() {
            return parsedUrl;
        }

        public String getUrl() {
            return url;
        }

        public static class Meta implements Serializable {
            private String description;
            private String ogImage;
            private String ogUrl;

            public String getDescription() {
                return description;
            }

            public String getOgImage() {
                return ogImage;
            }

            public String getOgUrl() {
                return ogUrl;
            }
        }

        public static class ParsedUrl implements Serializable {
            private String host;
            private String protocol;

            public String getHost() {
                return host;
            }

            public String getProtocol() {
                return protocol;
            }
        }
    }
}
