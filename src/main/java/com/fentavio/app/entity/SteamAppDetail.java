package com.fentavio.app.entity;

public class SteamAppDetail {
    private String categories;
    private String shortDescription;

    public String getCategories() {
        return categories;
    }

    public String getShortDescription() {
        return shortDescription;
    }

}
