/*
 * Holds one record of eighteen fields behind plain getters and setters with no checks or
 * conversions. Most fields are strings, plus a long drawEnd and a BigDecimal oncePrice. A new
 * object takes its id from the class's static SnowflakeIdWorker unless the all-args constructor or
 * setId replaces it, and toString prints every field.
 */
package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

import java.math.BigDecimal;

public class BlindBoxSavaBean {
    /**
     * Built once during class initialization, before any object exists, so the first constructor
     * call can already draw an id from it.
     */
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0L, 0L);

    /**
     * This initializer runs before every constructor body, including the all-args one, so an id is
     * always generated even when it is then replaced. All objects share one
     * SnowflakeIdWorker with both arguments 0.
     */
    private  String id = String.valueOf(IDS.nextId());
    /**
     * Stored as given; nothing here ties it to id or checks its format.
     */
    private  String pyId;

    private String chestNo;
    private String name;
    private String boxId;
    private String gameAva;
    /**
     * A primitive long, so it is 0 rather than null on the no-args path, and toString prints it
     * without quotes.
     */
    private long drawEnd ;
    private String nameSeller;
    private String ava;
    /**
     * Stays null until set; toString prints it through BigDecimal.toString without quotes, which
     * can use exponent notation such as 1E+3 for some scales.
     */
    private BigDecimal oncePrice;

    /**
     * The draw counts are strings, so any arithmetic needs parsing by the caller, and a
     * non-numeric value is not rejected here.
     */
    private String totalDraw;
    private String curDraw;
    private String recycleTx;
    /**
     * Because this name starts with get, its accessor is getGetRecycleFlag, and bean introspection
     * reports the property as getRecycleFlag.
     */
    private String getRecycleFlag;

    private String infinity;
    //预留
    private   String  flagTwo;
    private   String  flagThree ;
    private   String  flagFour  ;
    /**
     * Assigns the eighteen arguments in order with no checks; a null id is kept, since nothing
     * falls back to a generated one.
     */
    public BlindBoxSavaBean(String id, String pyId, String chestNo, String name,
                            String boxId, String gameAva, long drawEnd, String nameSeller,
                            String ava, BigDecimal oncePrice, String totalDraw, String curDraw,
                            String recycleTx, String getRecycleFlag, String infinity,
                            String flagTwo, String flagThree, String flagFour) {
        this.id = id;
        this.pyId = pyId;
        this.chestNo = chestNo;
        this.name = name;
        this.boxId = boxId;
        this.gameAva = gameAva;
        this.drawEnd = drawEnd;
        this.nameSeller = nameSeller;
        this.ava = ava;
        this.oncePrice = oncePrice;
        this.totalDraw = totalDraw;
        this.curDraw = curDraw;
        this.recycleTx = recycleTx;
        this.getRecycleFlag = getRecycleFlag;
        this.infinity = infinity;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
    }
    /**
     * Keeps the generated id and leaves every other field at its default: null for the objects, 0
     * for drawEnd.
     */
    public BlindBoxSavaBean() {
    }
    public long getDrawEnd() {
        return this.drawEnd;
    }
    public void setDrawEnd(long drawEnd) {
        this.drawEnd = drawEnd;
    }
    public String getId() {
        return this.id;
    }
    /**
     * Replaces the id with no check, so two objects can be given the same one.
     */
    public void setId(String id) {
        this.id = id;
    }
    public String getPyId() {
        return this.pyId;
    }
    public void setPyId(String pyId) {
        this.pyId = pyId;
    }
    public String getChestNo() {
        return this.chestNo;
    }
    public void setChestNo(String chestNo) {
        this.chestNo = chestNo;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getBoxId() {
        return this.boxId;
    }
    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }
    public String getGameAva() {
        return this.gameAva;
    }
    public void setGameAva(String gameAva) {
        this.gameAva = gameAva;
    }
    public String getNameSeller() {
        return this.nameSeller;
    }
    public void setNameSeller(String nameSeller) {
        this.nameSeller = nameSeller;
    }
    public String getAva() {
        return this.ava;
    }
    public void setAva(String ava) {
        this.ava = ava;
    }
    public BigDecimal getOncePrice() {
        return this.oncePrice;
    }
    public void setOncePrice(BigDecimal oncePrice) {
        this.oncePrice = oncePrice;
    }
    public String getTotalDraw() {
        return this.totalDraw;
    }
    public void setTotalDraw(String totalDraw) {
        this.totalDraw = totalDraw;
    }
    public String getCurDraw() {
        return this.curDraw;
    }
    public void setCurDraw(String curDraw) {
        this.curDraw = curDraw;
    }
    public String getRecycleTx() {
        return this.recycleTx;
    }
    public void setRecycleTx(String recycleTx) {
        this.recycleTx = recycleTx;
    }
    public String getGetRecycleFlag() {
        return this.getRecycleFlag;
    }
    public void setGetRecycleFlag(String getRecycleFlag) {
        this.getRecycleFlag = getRecycleFlag;
    }
    public String getInfinity() {
        return this.infinity;
    }
    public void setInfinity(String infinity) {
        this.infinity = infinity;
    }
    public String getFlagTwo() {
        return this.flagTwo;
    }
    public void setFlagTwo(String flagTwo) {
        this.flagTwo = flagTwo;
    }
    public String getFlagThree() {
        return this.flagThree;
    }
    public void setFlagThree(String flagThree) {
        this.flagThree = flagThree;
    }
    public String getFlagFour() {
        return this.flagFour;
    }
    public void setFlagFour(String flagFour) {
        this.flagFour = flagFour;
    }

    @Override
    public String toString() {
        // Wraps the string fields in single quotes, so a null prints as 'null' and cannot be told
        // apart from the text null; drawEnd and oncePrice appear unquoted.
        return "BlindBoxSavaBean{" +
                "id='" + id + '\'' +
                ", pyId='" + pyId + '\'' +
                ", chestNo='" + chestNo + '\'' +
                ", name='" + name + '\'' +
                ", boxId='" + boxId + '\'' +
                ", gameAva='" + gameAva + '\'' +
                ", drawEnd=" + drawEnd +
                ", nameSeller='" + nameSeller + '\'' +
                ", ava='" + ava + '\'' +
                ", oncePrice=" + oncePrice +
                ", totalDraw='" + totalDraw + '\'' +
                ", curDraw='" + curDraw + '\'' +
                ", recycleTx='" + recycleTx + '\'' +
                ", getRecycleFlag='" + getRecycleFlag + '\'' +
                ", infinity='" + infinity + '\'' +
                ", flagTwo='" + flagTwo + '\'' +
                ", flagThree='" + flagThree + '\'' +
                ", flagFour='" + flagFour + '\'' +
                '}';
    }


}
