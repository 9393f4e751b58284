package com.fentavio.app.entity;

public class SteamAppDetail {
    private String categories;
    private String shortDescription;
    private String aboutTheGame;
    private String pcRequirementsMini;
    private String pcRequirementsRe;

    public String getCategories() {
        return categories;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getAboutTheGame() {
        return aboutTheGame;
    }

    public String getPcRequirementsMini() {
        return pcRequirementsMini;
    }

    public String getPcRequirementsRe() {
        return pcRequirementsRe;
    }

}
