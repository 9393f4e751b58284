package com.fentavio.app.entity.chatentity;

import java.util.List;

public class DiscussUploadBean {
    private MessageBean message;
    private boolean success;

    public MessageBean getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class MessageBean {
        private String _id;
        private List<AttachmentBean> attachments;
        private FileBean file;
        private String msg;
        private String rid;
        private String ts;
        private UBean u;

        public String get_id() {
            return _id;
        }

        public List<AttachmentBean> getAttachments() {
            return attachments;
        }

        public FileBean getFile() {
            return file;
        }

        public String getMsg() {
            return msg;
        }

        public String getRid() {
            return rid;
        }

        public String getTs() {
            return ts;
        }

        public UBean getU() {
            return u;
        }

        public static class AttachmentBean {
            private String description;
            private String image_preview;
            private String image_size;
            private String image_type;
            private String image_url;
            private String title;
            private String title_link;
            private boolean title_link_download;
            private String type;

            public String getDescription() {
                return description;
            }

            public String getImage_preview() {
                return image_preview;
            }

            public String getImage_size() {
                return image_size;
            }

            public String getImage_type() {
                return image_type;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getTitle() {
                return title;
            }

            public String getTitle_link() {
                return title_link;
            }

            public boolean isTitle_link_download() {
                return title_link_download;
            }

            public String getType() {
                return type;
            }
        }

        public static class FileBean {
            private String _id;
            private String name;
            private String type;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }
        }

        public static class UBean {
            private String _id;
            private String name;
            private String username;
            private String username_color;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getUsername() {
                return username;
            }

            public String getUsername_color() {
                return username_color;
            }
        }
    }
}
