package com.fentavio.app.entity.discuss;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.SimpleUser;
import java.util.List;

public class DiscussMessageBean implements MultiItemEntity {
    private String _id;
    private List<Attachment> attachments;
    private DiscussMessageBean.Extra extra;
    private DiscussMessageBean.File file;
    private boolean goodReactions;
    private int itemType;
    private String msg;
    private JSONObject reactions;
    private String rid;
    private boolean seal;
    private SecondaryReplyListBean.DataDTO secondReplyListData;
    private int secondReplyNum;
    private String t;
    private String ts;
    private SimpleUser u;
    private int upTotalNum;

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

    public DiscussMessageBean.Extra getExtra() {
        return extra;
    }

    public void setExtra(DiscussMessageBean.Extra extra) {
        this.extra = extra;
    }

    public DiscussMessageBean.File getFile() {
        return file;
    }

    public void setFile(DiscussMessageBean.File file) {
        this.file = file;
    }

    public boolean isGoodReactions() {
        return goodReactions;
    }

    public void setGoodReactions(boolean goodReactions) {
        this.goodReactions = goodReactions;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getReactions() {
        return reactions;
    }

    public void setReactions(JSONObject reactions) {
        this.reactions = reactions;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public boolean isSeal() {
        return seal;
    }

    public void setSeal(boolean seal) {
        this.seal = seal;
    }

    public SecondaryReplyListBean.DataDTO getSecondReplyListData() {
        return secondReplyListData;
    }

    public void setSecondReplyListData(SecondaryReplyListBean.DataDTO secondReplyListData) {
        this.secondReplyListData = secondReplyListData;
    }

    public int getSecondReplyNum() {
        return secondReplyNum;
    }

    public void setSecondReplyNum(int secondReplyNum) {
        this.secondReplyNum = secondReplyNum;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public SimpleUser getU() {
        return u;
    }

    public void setU(SimpleUser u) {
        this.u = u;
    }

    public int getUpTotalNum() {
        return upTotalNum;
    }

    public void setUpTotalNum(int upTotalNum) {
        this.upTotalNum = upTotalNum;
    }

    public static class Extra {
        private String type;
        private String url;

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

    public static class File {
        private String _id;
        private String name;
        private String type;

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
