package com.fentavio.app.entity.userinfo;

import java.math.BigDecimal;
import java.util.List;

public class ChatSteamAchieveBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private SteamAppAchvBean steamAppAchv;

        public SteamAppAchvBean getSteamAppAchv() {
            return steamAppAchv;
        }

        public static class SteamAppAchvBean {
            private String createTime;
            private String description;
            private String displayName;
            private String icon;
            private BigDecimal percent;

            public String getCreateTime() {
                return createTime;
            }

            public String getDescription() {
                return description;
            }

            public String getDisplayName() {
                return displayName;
            }

            public String getIcon() {
                return icon;
            }

            public BigDecimal getPercent() {
                return percent;
            }
        }
    }
}
