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

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getDcount() {
        return dcount;
    }

    public void setDcount(String dcount) {
        this.dcount = dcount;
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

    public void setEditedAt(String editedAt) {
        this.editedAt = editedAt;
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

    public void setFile(MessageBean.File file) {
        this.file = file;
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

    public void setMentions(List<Mentions> mentions) {
        this.mentions = mentions;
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

    public void setReactions(JSONObject reactions) {
        this.reactions = reactions;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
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

    public void setTshow(boolean tshow) {
        this.tshow = tshow;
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

    public void setUrls(List<MessageBean.Url> urls) {
        this.urls = urls;
    }

    public String getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(String usersCount) {
        this.usersCount = usersCount;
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

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public Boolean getD() {
            return d;
        }

        public void setD(Boolean d) {
            this.d = d;
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public MessageBean getFirst_message() {
            return first_message;
        }

        public void setFirst_message(MessageBean first_message) {
            this.first_message = first_message;
        }

        public MessageBean getMessage() {
            return message;
        }

        public void setMessage(MessageBean message) {
            this.message = message;
        }

        public List<DiscussPrizes> getPrizes() {
            return prizes;
        }

        public void setPrizes(List<DiscussPrizes> prizes) {
            this.prizes = prizes;
        }

        public String getRaw() {
            return raw;
        }

        public void setRaw(String raw) {
            this.raw = raw;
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

        public void setRoom(JSONObject room) {
            this.room = room;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class File implements Serializable {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

    public static class Url implements Serializable {
        private String headers;
        private MessageBean.Url.Meta meta;
        private MessageBean.Url.ParsedUrl parsedUrl;
        private String url;

        public String getHeaders() {
            return headers;
        }

        public void setHeaders(String headers) {
            this.headers = headers;
        }

        public MessageBean.Url.Meta getMeta() {
            return meta;
        }

        public void setMeta(MessageBean.Url.Meta meta) {
            this.meta = meta;
        }

        public MessageBean.Url.ParsedUrl getParsedUrl() {
            return parsedUrl;
        }

        public void setParsedUrl(MessageBean.Url.ParsedUrl parsedUrl) {
            this.parsedUrl = parsedUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static class Meta implements Serializable {
            private String description;
            private String ogImage;
            private String ogUrl;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getOgImage() {
                return ogImage;
            }

            public void setOgImage(String ogImage) {
                this.ogImage = ogImage;
            }

            public String getOgUrl() {
                return ogUrl;
            }

            public void setOgUrl(String ogUrl) {
                this.ogUrl = ogUrl;
            }
        }

        public static class ParsedUrl implements Serializable {
            private String host;
            private String protocol;

            public String getHost() {
                return host;
            }

            public void setHost(String host) {
                this.host = host;
            }

            public String getProtocol() {
                return protocol;
            }

            public void setProtocol(String protocol) {
                this.protocol = protocol;
            }
        }
    }
}
