/*
 * Holds an asset's identifying strings: app, context, asset, class and instance ids and an amount.
 * appid, contextid and assetid have getters and setters. instanceid can only be set, and classid
 * and amount have no accessor, so toString is the only way to see them.
 */
package com.fentavio.app.steam.entity;

public class Stock {

    /**
     * Kept as a string, like every field here, so values are never parsed or range-checked.
     */
    private String appid;

    private String contextid;

    private String assetid;

    private String classid;

    private String instanceid;

    private String amount;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getContextid() {
        return contextid;
    }

    public void setContextid(String contextid) {
        this.contextid = contextid;
    }

    public String getAssetid() {
        return assetid;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    /**
     * No matching getter exists, so the value is visible only through toString.
     */
    public void setInstanceid(String instanceid) {
        this.instanceid = instanceid;
    }

    /**
     * Prints null for classid and amount, which no method here assigns.
     */
    @Override
    public String toString() {
        return "Stock{" +
                "appid='" + appid + '\'' +
                ", contextid='" + contextid + '\'' +
                ", assetid='" + assetid + '\'' +
                ", classid='" + classid + '\'' +
                ", instanceid='" + instanceid + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
