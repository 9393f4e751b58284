package com.fentavio.app.entity.chatentity;

import java.util.ArrayList;

public class BuyCDKListBean {
    private DataDTO data;
    private boolean success;

    public DataDTO getData() {
        return data;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class DataDTO {
        private ArrayList<ListDTO> list;

        public ArrayList<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private ExtraBean extra;
            private UBean u;

            public ExtraBean getExtra() {
                return extra;
            }

            public UBean getU() {
                return u;
            }

            public static class ExtraBean {
                private RawBean raw;

                public RawBean getRaw() {
                    return raw;
                }

                public static class RawBean {
                    private String createTime;
                    private String gameAva;
                    private String gameId;
                    private String gameName;
                    private String gameNameCn;
                    private String id;
                    private String txPrice;

                    public String getCreateTime() {
                        return createTime;
                    }

                    public String getGameAva() {
                        return gameAva;
                    }

                    public String getGameId() {
                        return gameId;
                    }

                    public String getGameName() {
                        return gameName;
                    }

                    public String getGameNameCn() {
                        return gameNameCn;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getTxPrice() {
                        return txPrice;
                    }
                }
            }

            public static class UBean {
                private String avatarETag;
                private String username;

                public String getAvatarETag() {
                    return avatarETag;
                }

                public String getUsername() {
                    return username;
                }
            }
        }
    }
}
