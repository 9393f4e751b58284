package com.fentavio.app.entity.userinfo;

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
        private String steamAppAchv;

        public String getSteamAppAchv() {
            return steamAppAchv;
        }
    }
}
