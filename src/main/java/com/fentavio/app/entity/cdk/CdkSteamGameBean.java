package com.fentavio.app.entity.cdk;

/**
 * The game of a CDK order (CdkAllOrderBean.steamGame).
 */
public class CdkSteamGameBean {
    private String gameAva;
    private String gameName;
    private String gameNameCn;

    public String getGameAva() {
        return gameAva;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameNameCn() {
        return gameNameCn;
    }

}
