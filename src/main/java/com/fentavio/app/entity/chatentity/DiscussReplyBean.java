package com.fentavio.app.entity.chatentity;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import java.util.List;

public class DiscussReplyBean implements MultiItemEntity {
    private String _id;
    private List<Attachment> attachments;
    private ExtraBean extra;
    private DiscussReplyBean.FileBean file;
    private boolean goodReactions;
    private int itemType;
    private String msg;
    private JSONObject reactions;
    private boolean seal;
    private SecondaryReplyListBean.DataDTO secondReplyListData;
    private int secondReplyNum;
    private String ts;
    private UBean u;
    private int upTotalNum;

    public String get_id() {
        return _id;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public DiscussReplyBean.FileBean getFile() {
        return file;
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

    public JSONObject getReactions() {
        return reactions;
    }

    public boolean isSeal() {
        return seal;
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

    public String getTs() {
        return ts;
    }

    public UBean getU() {
        return u;
    }

    public int getUpTotalNum() {
        return upTotalNum;
    }

    public void setUpTotalNum(int upTotalNum) {
        this.upTotalNum = upTotalNum;
    }

    public static class ExtraBean {
        private String type;

        public String getType() {
            return type;
        }
    }

    public static class FileBean {
        private String type;

        public String getType() {
            return type;
        }
    }

    public static class UBean {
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
