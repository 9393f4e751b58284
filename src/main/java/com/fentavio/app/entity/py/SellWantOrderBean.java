package com.fentavio.app.entity.py;

import com.fentavio.app.entity.SteamGame;
import java.util.List;

public class SellWantOrderBean {
    private List<ContentBean> content;
    private int totalElements;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class ContentBean {
        private String createTime;
        private String id;
        private SteamGame steamGame;

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public SteamGame getSteamGame() {
            return steamGame;
        }
    }
}
