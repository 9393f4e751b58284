package com.fentavio.app.entity.chatentity;

import java.util.ArrayList;

public class ChannelSquareBean {
    private DataBean data;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean {
        private ArrayList<ListBean> list;

        public ArrayList<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String _id;
            private String avatarETag;
            private BackgroundBean background;
            private String description;
            private String fname;
            private String name;
            private boolean ro;

            public String get_id() {
                return _id;
            }

            public String getAvatarETag() {
                return avatarETag;
            }

            public BackgroundBean getBackground() {
                return background;
            }

            public String getDescription() {
                return description;
            }

            public String getFname() {
                return fname;
            }

            public String getName() {
                return name;
            }

            public boolean isRo() {
                return ro;
            }

            public static class BackgroundBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
