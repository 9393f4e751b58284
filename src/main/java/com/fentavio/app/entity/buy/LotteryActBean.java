/*
 * Carries one activity record with its ids, type, app id, content, rounds, ticket count, status,
 * user and progress and target amounts. Each field is stored and returned unchanged through its
 * getter and setter, with no validation.
 */
package com.fentavio.app.entity.buy;

import java.math.BigDecimal;

public class LotteryActBean {

    /**
     * advType and type are separate strings, and neither is restricted to a fixed set of values.
     */
    private String advType;

    private String id;

    private String ltId;


    private String type;



    private String appId;


    /**
     * round, tkts and userRound are boxed Integer, so they are null until set, and unboxing a null
     * into an int throws NullPointerException.
     */
    private Integer round;


    private String cont;

    /**
     * onceTarget, maxTarget and processing are independent BigDecimal values; nothing here checks
     * processing against either target.
     */
    private BigDecimal onceTarget;

    private BigDecimal maxTarget;

    private Integer tkts;

    private String status;

    private String userId;

    /**
     * userRound is kept apart from round, so setting one does not change the other.
     */
    private Integer userRound;

    private BigDecimal processing;

    /**
     * umId is stored as given, with no link to userId or id checked.
     */
    private String umId;


    public String getAdvType() {
        return advType;
    }

    public void setAdvType(String advType) {
        this.advType = advType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLtId() {
        return ltId;
    }

    public void setLtId(String ltId) {
        this.ltId = ltId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Integer getRound() {
        return round;
    }

    public void setRound(Integer round) {
        this.round = round;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public BigDecimal getOnceTarget() {
        return onceTarget;
    }

    public void setOnceTarget(BigDecimal onceTarget) {
        this.onceTarget = onceTarget;
    }

    public BigDecimal getMaxTarget() {
        return maxTarget;
    }

    public void setMaxTarget(BigDecimal maxTarget) {
        this.maxTarget = maxTarget;
    }

    public Integer getTkts() {
        return tkts;
    }

    public void setTkts(Integer tkts) {
        this.tkts = tkts;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getUserRound() {
        return userRound;
    }

    public void setUserRound(Integer userRound) {
        this.userRound = userRound;
    }

    public BigDecimal getProcessing() {
        return processing;
    }

    public void setProcessing(BigDecimal processing) {
        this.processing = processing;
    }

    public String getUmId() {
        return umId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }
}
