/*
 * Holds one app configuration record as plain mutable properties: audit fields for creation and
 * editing, a deletion flag, an app version and market type, and a long run of string fields whose
 * names end in Display or Flag. Every field is private and is reached only through its own getter
 * and setter pair. These only read or assign the field, with no checks, parsing or side effects.
 * The class therefore keeps no rule between fields, every field starts as null, and no call order
 * is needed: a value is whatever the last setter stored.
 */
package com.fentavio.app.entity.common;

/**
 * Neither Serializable nor overriding toString, equals or hashCode, so two instances compare by
 * identity and print as class name and hash code.
 */
public class VersionControllerBean {
    /**
     * Like the audit times, the id is kept as text, and nothing here checks its format or that it
     * was set.
     */
    private String id;
    // 创建人
    private String createBy;

    // 创建时间
    private String createTime;

    // 编辑人
    private String updateBy;

    // 编辑时间
    private String updateTime;

    // 是否可用
    private Integer delFlag;

    // app版本号
    private String appVersion;

    // app市场类型
    private String appMarketType;

    // 卡密专区
    private String cardDisplay;

    // 挨个市场
    private String marketDisplay;

    // 宝箱专区
    private String treasureBoxDisplay;

    // 宣传活动
    private String promotionDisplay;

    // EA游戏
    private String eaDisplay;

    // 热门游戏
    private String hotGameDisplay;

    /**
     * The cdk display fields, like the other Display and Flag fields, are stored as raw strings,
     * and this class interprets none of their values.
     */
    private String cdkCnDisplay;

    private String cdkGlobalDisplay;

    private String cdkWantedDisplay;

    private String recommendDisplay;

    private String appFunctionOne;

    private String appFunctionTwo;

    private String remark;

    private String auditStatus;

    private String fastMarketDisplay;

    private String suspendedHold;   // 购买挂起订单

    /**提现入口*/
    private String cdkLoginFlag;

    /**底部先购买还是先出售*/
    private String buyTodayFlag;

    /**盲购专区*/
    private String blindFlag;

    /**
     * app市场类型
     */
    private Object appMarketTypeCull;

    public String getCdkLoginFlag() {
        return cdkLoginFlag;
    }

    public void setCdkLoginFlag(String cdkLoginFlag) {
        this.cdkLoginFlag = cdkLoginFlag;
    }

    public String getBuyTodayFlag() {
        return buyTodayFlag;
    }

    public void setBuyTodayFlag(String buyTodayFlag) {
        this.buyTodayFlag = buyTodayFlag;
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

    /**
     * Returns the time exactly as the stored text, with no date parsing or time zone handling.
     * Comparing two of these with String methods therefore orders them by characters, not by time,
     * unless the stored format happens to sort that way.
     */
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

    /**
     * Returns the boxed Integer, which is null until set. Assigning it to an int unboxes it and
     * throws NullPointerException when it is null.
     */
    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * appMarketType and appMarketTypeCull are separate fields, so setting one leaves the other
     * unchanged.
     */
    public String getAppMarketType() {
        return appMarketType;
    }

    public void setAppMarketType(String appMarketType) {
        this.appMarketType = appMarketType;
    }

    public String getCardDisplay() {
        return cardDisplay;
    }

    public void setCardDisplay(String cardDisplay) {
        this.cardDisplay = cardDisplay;
    }

    public String getMarketDisplay() {
        return marketDisplay;
    }

    public void setMarketDisplay(String marketDisplay) {
        this.marketDisplay = marketDisplay;
    }

    public String getTreasureBoxDisplay() {
        return treasureBoxDisplay;
    }

    public void setTreasureBoxDisplay(String treasureBoxDisplay) {
        this.treasureBoxDisplay = treasureBoxDisplay;
    }

    public String getPromotionDisplay() {
        return promotionDisplay;
    }

    public void setPromotionDisplay(String promotionDisplay) {
        this.promotionDisplay = promotionDisplay;
    }

    public String getEaDisplay() {
        return eaDisplay;
    }

    public void setEaDisplay(String eaDisplay) {
        this.eaDisplay = eaDisplay;
    }

    public String getHotGameDisplay() {
        return hotGameDisplay;
    }

    public void setHotGameDisplay(String hotGameDisplay) {
        this.hotGameDisplay = hotGameDisplay;
    }

    public String getCdkCnDisplay() {
        return cdkCnDisplay;
    }

    public void setCdkCnDisplay(String cdkCnDisplay) {
        this.cdkCnDisplay = cdkCnDisplay;
    }

    public String getCdkGlobalDisplay() {
        return cdkGlobalDisplay;
    }

    public void setCdkGlobalDisplay(String cdkGlobalDisplay) {
        this.cdkGlobalDisplay = cdkGlobalDisplay;
    }

    public String getCdkWantedDisplay() {
        return cdkWantedDisplay;
    }

    public void setCdkWantedDisplay(String cdkWantedDisplay) {
        this.cdkWantedDisplay = cdkWantedDisplay;
    }

    public String getRecommendDisplay() {
        return recommendDisplay;
    }

    public void setRecommendDisplay(String recommendDisplay) {
        this.recommendDisplay = recommendDisplay;
    }

    public String getAppFunctionOne() {
        return appFunctionOne;
    }

    public void setAppFunctionOne(String appFunctionOne) {
        this.appFunctionOne = appFunctionOne;
    }

    public String getAppFunctionTwo() {
        return appFunctionTwo;
    }

    public void setAppFunctionTwo(String appFunctionTwo) {
        this.appFunctionTwo = appFunctionTwo;

    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getFastMarketDisplay() {
        return fastMarketDisplay;
    }

    public void setFastMarketDisplay(String fastMarketDisplay) {
        this.fastMarketDisplay = fastMarketDisplay;
    }

    public String getSuspendedHold() {
        return suspendedHold;
    }

    public void setSuspendedHold(String suspendedHold) {
        this.suspendedHold = suspendedHold;
    }

    public String getBlindFlag() {
        return blindFlag;
    }

    public void setBlindFlag(String blindFlag) {
        this.blindFlag = blindFlag;
    }

    /**
     * Returns the value as Object, so callers must cast it to whatever type the setter was given.
     * A wrong cast fails with ClassCastException at the call site.
     */
    public Object getAppMarketTypeCull() {
        return appMarketTypeCull;
    }

    /**
     * Accepts any object and stores the reference itself, so later changes to a mutable argument
     * show through the getter.
     */
    public void setAppMarketTypeCull(Object appMarketTypeCull) {
        this.appMarketTypeCull = appMarketTypeCull;
    }
}
