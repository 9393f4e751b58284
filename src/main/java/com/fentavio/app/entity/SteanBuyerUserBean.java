package com.fentavio.app.entity;

public class SteanBuyerUserBean {
    private String steamAccount;
    private String steamId;
    private String steamUrl;
    private SteamUserPlayerBean steamUserPlayer;
    private String marketStatus;

    public String getSteamAccount() {
        return steamAccount;
    }

    public String getSteamId() {
        return steamId;
    }

    public String getSteamUrl() {
        return steamUrl;
    }

    public SteamUserPlayerBean getSteamUserPlayer() {
        return steamUserPlayer;
    }

    public String getMarketStatus() {
        return marketStatus;
    }

    public static class SteamUserPlayerBean {
        private String avatarFull;
        private String personaName;

        public String getAvatarFull() {
            return avatarFull;
        }

        public String getPersonaName() {
            return personaName;
        }

    }
}
