/*
 * Describes one box: name, remark and image strings, status and flag strings, draw counters,
 * per-draw prices, a recycle rate, rewards and four rate values. All of these are private fields
 * behind plain getters and setters. drawEnd, multidraw, totalDraw, curDraw and recycleTx are
 * primitives, so an instance that never had them set reports 0, while the String and BigDecimal
 * fields stay null. toString renders most of the fields as one line of text.
 */
package com.fentavio.app.entity.py;

import java.math.BigDecimal;

/**
 * 魔盒
 */

public class BlindBoxBean {

    private String id;
    private String name;
    private String remark;
    private String gameAva;
    /**
     * drawEnd is a long that defaults to 0, so this field alone cannot tell a value that was never
     * set from a stored 0.
     */
    private long drawEnd;
    private String status;
    private int multidraw;
    /**
     * multiPrice and oncePrice are stored independently. Neither setter derives one from the other
     * or from multidraw, so setting multidraw to 10 leaves both prices unchanged.
     */
    private BigDecimal multiPrice;
    private BigDecimal oncePrice;
    private String recycleFlag;
    /**
     * recycleRate is a BigDecimal kept apart from the String recycleFlag. Reading the rate never
     * consults the flag, so a caller that needs both must check the flag itself.
     */
    private BigDecimal recycleRate;
    /**
     * totalDraw, curDraw and recycleTx are separate ints with no shared setter. Nothing here
     * bounds curDraw by totalDraw, so setting curDraw to 12 with totalDraw at 10 is stored as
     * given.
     */
    private int totalDraw;
    private int curDraw;
    private int recycleTx;
    private String nameSeller;
    private BigDecimal rewards;
    private String ava;
    private String lava;
    private String infinity;
    private String chestNo;
    private String official;

    /**
     * rate1 to rate4 are four separate BigDecimal fields. The class neither sums them nor checks
     * their range, so each value is kept exactly as set.
     */
    private BigDecimal rate1;
    private BigDecimal rate2;
    private BigDecimal rate3;
    private BigDecimal rate4;


    public String getChestNo() {
        return chestNo;
    }

    public void setChestNo(String chestNo) {
        this.chestNo = chestNo;
    }

    public String getNameSeller() {
        return nameSeller;
    }

    public void setNameSeller(String nameSeller) {
        this.nameSeller = nameSeller;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }

    public String getLava() {
        return lava;
    }

    public void setLava(String lava) {
        this.lava = lava;
    }

    public String getInfinity() {
        return infinity;
    }

    public void setInfinity(String infinity) {
        this.infinity = infinity;
    }

    public String getOfficial() {
        return official;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGameAva() {
        return gameAva;
    }

    public void setGameAva(String gameAva) {
        this.gameAva = gameAva;
    }

    public long getDrawEnd() {
        return drawEnd;
    }

    public void setDrawEnd(long drawEnd) {
        this.drawEnd = drawEnd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMultidraw() {
        return multidraw;
    }

    public void setMultidraw(int multidraw) {
        this.multidraw = multidraw;
    }

    public BigDecimal getMultiPrice() {
        return multiPrice;
    }

    public void setMultiPrice(BigDecimal multiPrice) {
        this.multiPrice = multiPrice;
    }

    public BigDecimal getOncePrice() {
        return oncePrice;
    }

    public void setOncePrice(BigDecimal oncePrice) {
        this.oncePrice = oncePrice;
    }

    public String getRecycleFlag() {
        return recycleFlag;
    }

    public void setRecycleFlag(String recycleFlag) {
        this.recycleFlag = recycleFlag;
    }

    public BigDecimal getRecycleRate() {
        return recycleRate;
    }

    public void setRecycleRate(BigDecimal recycleRate) {
        this.recycleRate = recycleRate;
    }

    public int getTotalDraw() {
        return totalDraw;
    }

    public void setTotalDraw(int totalDraw) {
        this.totalDraw = totalDraw;
    }

    public int getCurDraw() {
        return curDraw;
    }

    public void setCurDraw(int curDraw) {
        this.curDraw = curDraw;
    }

    public int getRecycleTx() {
        return recycleTx;
    }

    public void setRecycleTx(int recycleTx) {
        this.recycleTx = recycleTx;
    }

    public BigDecimal getRewards() {
        return rewards;
    }

    public void setRewards(BigDecimal rewards) {
        this.rewards = rewards;
    }

    public BigDecimal getRate1() {
        return rate1;
    }

    public void setRate1(BigDecimal rate1) {
        this.rate1 = rate1;
    }

    public BigDecimal getRate2() {
        return rate2;
    }

    public void setRate2(BigDecimal rate2) {
        this.rate2 = rate2;
    }

    public BigDecimal getRate3() {
        return rate3;
    }

    public void setRate3(BigDecimal rate3) {
        this.rate3 = rate3;
    }

    public BigDecimal getRate4() {
        return rate4;
    }

    public void setRate4(BigDecimal rate4) {
        this.rate4 = rate4;
    }

    /**
     * toString prints id through rate4 but leaves out nameSeller, ava, lava, infinity, chestNo and
     * official, so those six never appear in its output. String concatenation turns any unset
     * String or BigDecimal field into the text "null".
     */
    @Override
    public String toString() {
        return "BlindBoxBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", gameAva='" + gameAva + '\'' +
                ", drawEnd=" + drawEnd +
                ", status='" + status + '\'' +
                ", multidraw=" + multidraw +
                ", multiPrice=" + multiPrice +
                ", oncePrice=" + oncePrice +
                ", recycleFlag='" + recycleFlag + '\'' +
                ", recycleRate=" + recycleRate +
                ", totalDraw=" + totalDraw +
                ", curDraw=" + curDraw +
                ", recycleTx=" + recycleTx +
                ", rewards=" + rewards +
                ", rate1=" + rate1 +
                ", rate2=" + rate2 +
                ", rate3=" + rate3 +
                ", rate4=" + rate4 +
                '}';
    }
}
