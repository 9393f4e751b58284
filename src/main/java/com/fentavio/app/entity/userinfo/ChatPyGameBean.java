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
        private String steamApp;

        public int getAchieved() {
            return achieved;
        }

        public int getPlaytimeForever() {
            return playtimeForever;
        }

        public String getSteamApp() {
            return steamApp;
        }
    }
}
