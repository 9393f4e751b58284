package com.fentavio.app.entity.userinfo;

import java.util.List;

public class ChatPyGameBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private int achieved;
        private int playtimeForever;
        private SteamAppBean steamApp;

        public int getAchieved() {
            return achieved;
        }

        public int getPlaytimeForever() {
            return playtimeForever;
        }

        public SteamAppBean getSteamApp() {
            return steamApp;
        }

        public static class SteamAppBean {
            private int achv;
            private String gameAva;
            private String gameName;
            private String type;

            public int getAchv() {
                return achv;
            }

            public String getGameAva() {
                return gameAva;
            }

            public String getGameName() {
                return gameName;
            }

            public String getType() {
                return type;
            }
        }
    }
}
