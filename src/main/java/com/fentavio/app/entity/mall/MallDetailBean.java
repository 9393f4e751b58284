/*
 * Holds one goods entry for a mall listing: prices, sales, display switches per client and audit
 * fields, behind getters and setters that store values unchanged. Every flag and switch is a
 * String and no value is checked, so callers compare against exact text. toString is the only
 * method with logic; it joins most fields into one readable line but leaves some out.
 */
package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null.
 */
public class MallDetailBean {//商品分区的id
    private String id;
    private String topId;
    private String spuId;
    private String name;
    private String ava;
    /**
     * lowAmt, txAmt, aveAmt and firstAmt are BigDecimal, and nothing here derives aveAmt from the
     * others. Use compareTo, which treats 3.5 and 3.50 as equal, rather than equals.
     */
    private BigDecimal lowAmt;
    private BigDecimal txAmt;
    private BigDecimal aveAmt;
    private BigDecimal firstAmt;
    /**
     * sales is an Integer, so an unset count is null and unboxing it throws NullPointerException.
     */
    private Integer sales;
    private String sell;

    /**
     * delayFlag, boxQuantity and choose are Strings, so "1".equals(getDelayFlag()) matches while
     * comparing with the int 1 does not. A count in boxQuantity must be parsed, e.g.
     * Integer.parseInt("0"), before arithmetic, and Integer.parseInt(null) throws
     * NumberFormatException.
     */
    private String delayFlag;//1 可延保 ， 0 不可延保
    private String boxQuantity;//可开箱子数，进入所设置  默认0
    private String choose;//可自选状态，0为不可自选， 1为可自选，2为自选BUFF，3为自选C5 4 自选igxe

    /**
     * showFlag and the five per-client switches are independent Strings; nothing here makes a
     * per-client switch depend on showFlag.
     */
    private String showFlag;// 是否展示
    private String showPc;
    private String showApk;
    private String showHw;
    private String showIos;
    private String showIosApk;

    /**
     * sortOrder is a Double, so a position such as 1.5 falls between 1 and 2. Compare with
     * Double.compare or compareTo, because == on two boxed Double values compares references.
     */
    private Double sortOrder; // 展示顺序
    /**
     * topName is Object, and toString prints it through its own toString, or as null.
     */
    private Object topName;

    private String updateBy;
    private String updateTime;
    private Integer delFlag;
    private String createTime;
    private String createBy;


    public BigDecimal getFirstAmt() {
        return firstAmt;
    }

    public void setFirstAmt(BigDecimal firstAmt) {
        this.firstAmt = firstAmt;
    }

    public String getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(String delayFlag) {
        this.delayFlag = delayFlag;
    }

    public String getBoxQuantity() {
        return boxQuantity;
    }

    public void setBoxQuantity(String boxQuantity) {
        this.boxQuantity = boxQuantity;
    }

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }

    public BigDecimal getLowAmt() {
        return lowAmt;
    }

    public void setLowAmt(BigDecimal lowAmt) {
        this.lowAmt = lowAmt;
    }

    public BigDecimal getTxAmt() {
        return txAmt;
    }

    public void setTxAmt(BigDecimal txAmt) {
        this.txAmt = txAmt;
    }

    public BigDecimal getAveAmt() {
        return aveAmt;
    }

    public void setAveAmt(BigDecimal aveAmt) {
        this.aveAmt = aveAmt;
    }

    public Integer getSales() {
        return sales;
    }

    public void setSales(Integer sales) {
        this.sales = sales;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    public String getShowPc() {
        return showPc;
    }

    public void setShowPc(String showPc) {
        this.showPc = showPc;
    }

    public String getShowApk() {
        return showApk;
    }

    public void setShowApk(String showApk) {
        this.showApk = showApk;
    }

    public String getShowHw() {
        return showHw;
    }

    public void setShowHw(String showHw) {
        this.showHw = showHw;
    }

    public String getShowIos() {
        return showIos;
    }

    public void setShowIos(String showIos) {
        this.showIos = showIos;
    }

    public String getShowIosApk() {
        return showIosApk;
    }

    public void setShowIosApk(String showIosApk) {
        this.showIosApk = showIosApk;
    }

    public Double getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Double sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Object getTopName() {
        return topName;
    }

    public void setTopName(Object topName) {
        this.topName = topName;
    }
    /**
     * Builds the text by concatenation. String fields are wrapped in single quotes while numbers
     * and Objects are not, so an instance with id "7" and no lowAmt prints id='7' and lowAmt=null,
     * and a null String prints as 'null'.
     */
    @Override
    public String toString() {
        // firstAmt, delayFlag, boxQuantity, choose, delFlag and the create and update fields are
        // left out of this output, so the printed line alone cannot show them.
        return "MallDetailBean{" +
                "id='" + id + '\'' +
                ", topId='" + topId + '\'' +
                ", spuId='" + spuId + '\'' +
                ", name='" + name + '\'' +
                ", ava='" + ava + '\'' +
                ", lowAmt=" + lowAmt +
                ", txAmt=" + txAmt +
                ", aveAmt=" + aveAmt +
                ", sales=" + sales +
                ", sell='" + sell + '\'' +
                ", showFlag='" + showFlag + '\'' +
                ", showPc='" + showPc + '\'' +
                ", showApk='" + showApk + '\'' +
                ", showHw='" + showHw + '\'' +
                ", showIos='" + showIos + '\'' +
                ", showIosApk='" + showIosApk + '\'' +
                ", sortOrder=" + sortOrder +
                ", topName=" + topName +
                '}';
    }
}
