package com.fentavio.app.entity.chatentity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import java.util.List;

public class ReplyListOneBean {
    private DataDTO data;
    private boolean success;

    public DataDTO getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataDTO {
        private List<DiscussMessageBean> list;

        public List<DiscussMessageBean> getList() {
            return list;
        }

        public static class ListDTO implements MultiItemEntity {
            private String _id;
            private List<Attachment> attachments;
            private ExtraDTO extra;
            private boolean goodReactions;
            private int itemType;
            private String msg;
            private SecondaryReplyListBean.DataDTO secondReplyListData;
            private int secondReplyNum;
            private String ts;
            private UBean u;
            private String upTotalNum;

            public String get_id() {
                return _id;
            }

            public List<Attachment> getAttachments() {
                return attachments;
            }

            public ExtraDTO getExtra() {
                return extra;
            }

            public boolean isGoodReactions() {
                return goodReactions;
            }

            public int getItemType() {
                return itemType;
            }

            public String getMsg() {
                return msg;
            }

            public SecondaryReplyListBean.DataDTO getSecondReplyListData() {
                return secondReplyListData;
            }

            public int getSecondReplyNum() {
                return secondReplyNum;
            }

            public String getTs() {
                return ts;
            }

            public UBean getU() {
                return u;
            }

            public String getUpTotalNum() {
                return upTotalNum;
            }

            public static class ExtraDTO {
                private String type;
                private String url;

                public String getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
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
    }
}
