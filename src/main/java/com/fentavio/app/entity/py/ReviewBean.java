package com.fentavio.app.entity.py;

public class ReviewBean {
    private String id;
    private String appId;
    private String review;
    private Integer funned;
    private Integer liked;
    private String selfFunned;
    private String selfLiked;

    public String getId() {
        return id;
    }

    public String getReview() {
        return review;
    }

    public String getAppId() {
        return appId;
    }

    public Integer getFunned() {
        return funned;
    }

    public Integer getLiked() {
        return liked;
    }

    public String getSelfFunned() {
        return selfFunned;
    }

    public String getSelfLiked() {
        return selfLiked;
    }
}
