/*
 * Carries one pay order: ids for the order, its topId and the sale entries, buyer and seller ids,
 * status strings, amounts, and times. Each field sits behind a matching getter and setter. No
 * method validates, converts or links fields to one another, so whoever fills the object must keep
 * the amounts consistent and the statuses meaningful. Amounts are boxed Double and many fields are
 * plain Object, so any value that was never set reads back as null rather than zero.
 */
package com.fentavio.app.entity.mall;

public class MallPayOrderBean {

    private String queueNum;
    private String steamAccount;
    private String funType;
    private String id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    /**
     * delFlag is a boxed Integer, so getDelFlag returns null when the flag was never set, and
     * unboxing that into an int throws NullPointerException.
     */
    private Integer delFlag;
    private String topId;
    private String spuSaleId;
    private String skuSaleId;
    private String txStatus;
    /**
     * exStatus is declared as Object, and so is every field from payFee down to remark. Their
     * getters return whatever instance was stored, so a reader has to test the runtime type, for
     * example String versus a number, before casting.
     */
    private Object exStatus;
    private String payType;
    /**
     * These amounts are Double, while MallOrderBean holds txPrice as BigDecimal, so arithmetic
     * here is binary floating point. For example, 0.1 + 0.2 yields 0.30000000000000004, so results
     * need rounding before they are displayed or compared for equality.
     */
    private Double payPrice;
    private Double pyWallet;
    private Double oriPrice;
    /**
     * oriPrice, txPrice, fee, payPrice and pyWallet are independent. No setter recomputes one from
     * the others, so changing txPrice leaves fee and payPrice exactly as they were.
     */
    private Double txPrice;
    private Double fee;
    /**
     * payFee and codePrice are Object rather than Double like the amounts above. They cannot be
     * added to those amounts until they are converted to a numeric type.
     */
    private Object payFee;
    private Object codePrice;
    private Object code;
    private Object codeId;
    private Object payTxNo;
    private Object payTxId;
    /**
     * txTime and refundTime are Object, while createTime and updateTime are String. The two pairs
     * may hold different types and cannot be compared or formatted the same way without a type
     * check.
     */
    private Object txTime;
    private Object refundTime;
    private String buyerId;
    private String sellerId;
    private Object detail;
    private Object remark;

    public String getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(String queueNum) {
        this.queueNum = queueNum;
    }

    public String getSteamAccount() {
        return steamAccount;
    }

    public void setSteamAccount(String steamAccount) {
        this.steamAccount = steamAccount;
    }

    public String getFunType() {
        return funType;
    }

    public void setFunType(String funType) {
        this.funType = funType;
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

    public String getSpuSaleId() {
        return spuSaleId;
    }

    public void setSpuSaleId(String spuSaleId) {
        this.spuSaleId = spuSaleId;
    }

    public String getSkuSaleId() {
        return skuSaleId;
    }

    public void setSkuSaleId(String skuSaleId) {
        this.skuSaleId = skuSaleId;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public Object getExStatus() {
        return exStatus;
    }

    public void setExStatus(Object exStatus) {
        this.exStatus = exStatus;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public Double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(Double payPrice) {
        this.payPrice = payPrice;
    }

    public Double getPyWallet() {
        return pyWallet;
    }

    public void setPyWallet(Double pyWallet) {
        this.pyWallet = pyWallet;
    }

    public Double getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(Double oriPrice) {
        this.oriPrice = oriPrice;
    }

    public Double getTxPrice() {
        return txPrice;
    }

    public void setTxPrice(Double txPrice) {
        this.txPrice = txPrice;
    }

    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    public Object getPayFee() {
        return payFee;
    }

    public void setPayFee(Object payFee) {
        this.payFee = payFee;
    }

    public Object getCodePrice() {
        return codePrice;
    }

    public void setCodePrice(Object codePrice) {
        this.codePrice = codePrice;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public Object getCodeId() {
        return codeId;
    }

    public void setCodeId(Object codeId) {
        this.codeId = codeId;
    }

    public Object getPayTxNo() {
        return payTxNo;
    }

    public void setPayTxNo(Object payTxNo) {
        this.payTxNo = payTxNo;
    }

    public Object getPayTxId() {
        return payTxId;
    }

    public void setPayTxId(Object payTxId) {
        this.payTxId = payTxId;
    }

    public Object getTxTime() {
        return txTime;
    }

    public void setTxTime(Object txTime) {
        this.txTime = txTime;
    }

    public Object getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Object refundTime) {
        this.refundTime = refundTime;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public Object getDetail() {
        return detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }
}
