package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

/**
 * A review draft kept on the device (table PY_REVIEW_BEAN). Stored by PyReviewBeanDao; the id is made on creation.
 */
public class PyReviewBean {
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0L, 0L);
    private String id = String.valueOf(IDS.nextId()) + System.currentTimeMillis();
    private String userName;
    private String gameId;
    private String comment;
    private String reconmend;
    private String createTime;
    private String type;
    private String flag;

    public PyReviewBean() {
    }

    public PyReviewBean(String id, String userName, String gameId, String comment, String reconmend, String createTime, String type, String flag) {
        this.id = id;
        this.userName = userName;
        this.gameId = gameId;
        this.comment = comment;
        this.reconmend = reconmend;
        this.createTime = createTime;
        this.type = type;
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReconmend() {
        return reconmend;
    }

    public void setReconmend(String reconmend) {
        this.reconmend = reconmend;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
