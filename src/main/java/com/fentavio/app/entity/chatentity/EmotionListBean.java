package com.fentavio.app.entity.chatentity;

import java.util.List;

public class EmotionListBean {
    private DataBean data;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean {
        private List<Datas.ImgList> list;

        public List<Datas.ImgList> getList() {
            return list;
        }
    }

    public static class Datas {
        public static class ImgList implements java.io.Serializable {
            private String _id;
            private Emoji_idBean emoji_id;
            private String type;

            public String get_id() {
                return _id;
            }

            public Emoji_idBean getEmoji_id() {
                return emoji_id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public static class Emoji_idBean implements java.io.Serializable {
                private String data;

                public String getData() {
                    return data;
                }
            }
        }
    }
}
