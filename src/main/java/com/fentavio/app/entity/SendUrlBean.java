/*
 * Holds a message, a code and one nested order record, all as plain mutable fields with getters
 * and setters and no checks. OrderBean carries the order's identifiers, timestamps, payment
 * details, seller and buyer references and prices. A caller fills it through setters and reads it
 * back through getters, and nothing in either class computes or validates a value. The order may
 * be left null, so readers of getOrder must handle a missing order.
 */
package com.fentavio.app.entity;

public class SendUrlBean {

    /**
     * msg and code are both kept as strings, so any test on code is a string comparison, and
     * neither value is checked here.
     */
    private String msg;
    private String code;
    /**
     * Null until setOrder is called; the outer bean never creates an OrderBean itself.
     */
    private OrderBean order;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    /**
     * Being a static nested class, an OrderBean can be built without an outer SendUrlBean instance
     * and holds no reference to one.
     */
    public static class OrderBean {

        private String id;
        private String createBy;
        /**
         * Both timestamps are stored as strings with no parsing, so their format is whatever the
         * caller sets.
         */
        private String createTime;
        private String updateBy;
        private String updateTime;
        /**
         * delFlag and curQueue are primitive ints, so an unset value reads as 0 rather than null,
         * and callers cannot tell a value that was never set from zero.
         */
        private int delFlag;
        private String txStatus;
        /**
         * Fields typed Object accept any value, and their getters return Object, so callers must
         * check and cast before use; a wrong cast fails with ClassCastException at the caller.
         */
        private Object exStatus;
        private String payType;
        /**
         * Price fields are primitive doubles and read as 0.0 when unset. No relation among
         * oriPrice, txPrice, discount, fee and payPrice is enforced, so any total must be worked
         * out by the caller.
         */
        private double payPrice;
        private Object codePrice;
        private Object code;
        private Object codeId;
        /**
         * Two separate string identifiers for the payment; the bean does not tie one to the other.
         */
        private String payTxNo;
        private String payTxId;
        private String sellerId;
        private String sellerSteamId;
        private String buyerId;
        private Object buyerSteamAccount;
        /**
         * The buyer's account identifiers are kept as three independent strings, so setting one
         * does not update the others.
         */
        private String buyerSteamId64;
        private String buyerSteamId32;
        private String buyerSteamUrl;
        private double oriPrice;
        private double txPrice;
        private double discount;
        private double fee;
        private String gameId;
        private Object smsFlag;
        /**
         * friendFlag is a String while smsFlag is an Object, so the two flags are read and
         * compared differently.
         */
        private String friendFlag;
        private Object steamGame;
        /**
         * seller, sellerSteam and buyer are untyped and sit alongside the string ids sellerId and
         * buyerId; nothing keeps an object in step with its id.
         */
        private Object seller;
        private Object sellerSteam;
        private Object buyer;
        private int curQueue;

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

        public int getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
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

        public double getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(double payPrice) {
            this.payPrice = payPrice;
        }

        public Object getCodePrice() {
            return codePrice;
        }

        public void setCodePrice(Object codePrice) {
            this.codePrice = codePrice;
        }

        /**
         * Returns Object, unlike the String code on the outer bean, so the two same-named values
         * are not interchangeable.
         */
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

        public String getPayTxNo() {
            return payTxNo;
        }

        public void setPayTxNo(String payTxNo) {
            this.payTxNo = payTxNo;
        }

        public String getPayTxId() {
            return payTxId;
        }

        public void setPayTxId(String payTxId) {
            this.payTxId = payTxId;
        }

        public String getSellerId() {
            return sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getSellerSteamId() {
            return sellerSteamId;
        }

        public void setSellerSteamId(String sellerSteamId) {
            this.sellerSteamId = sellerSteamId;
        }

        public String getBuyerId() {
            return buyerId;
        }

        public void setBuyerId(String buyerId) {
            this.buyerId = buyerId;
        }

        public Object getBuyerSteamAccount() {
            return buyerSteamAccount;
        }

        public void setBuyerSteamAccount(Object buyerSteamAccount) {
            this.buyerSteamAccount = buyerSteamAccount;
        }

        public String getBuyerSteamId64() {
            return buyerSteamId64;
        }

        public void setBuyerSteamId64(String buyerSteamId64) {
            this.buyerSteamId64 = buyerSteamId64;
        }

        public String getBuyerSteamId32() {
            return buyerSteamId32;
        }

        public void setBuyerSteamId32(String buyerSteamId32) {
            this.buyerSteamId32 = buyerSteamId32;
        }

        public String getBuyerSteamUrl() {
            return buyerSteamUrl;
        }

        public void setBuyerSteamUrl(String buyerSteamUrl) {
            this.buyerSteamUrl = buyerSteamUrl;
        }

        public double getOriPrice() {
            return oriPrice;
        }

        public void setOriPrice(double oriPrice) {
            this.oriPrice = oriPrice;
        }

        public double getTxPrice() {
            return txPrice;
        }

        public void setTxPrice(double txPrice) {
            this.txPrice = txPrice;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getFee() {
            return fee;
        }

        public void setFee(double fee) {
            this.fee = fee;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public Object getSmsFlag() {
            return smsFlag;
        }

        public void setSmsFlag(Object smsFlag) {
            this.smsFlag = smsFlag;
        }

        public String getFriendFlag() {
            return friendFlag;
        }

        public void setFriendFlag(String friendFlag) {
            this.friendFlag = friendFlag;
        }

        public Object getSteamGame() {
            return steamGame;
        }

        public void setSteamGame(Object steamGame) {
            this.steamGame = steamGame;
        }

        public Object getSeller() {
            return seller;
        }

        public void setSeller(Object seller) {
            this.seller = seller;
        }

        public Object getSellerSteam() {
            return sellerSteam;
        }

        public void setSellerSteam(Object sellerSteam) {
            this.sellerSteam = sellerSteam;
        }

        public Object getBuyer() {
            return buyer;
        }

        public void setBuyer(Object buyer) {
            this.buyer = buyer;
        }

        /**
         * Returns 0 when setCurQueue was never called.
         */
        public int getCurQueue() {
            return curQueue;
        }

        public void setCurQueue(int curQueue) {
            this.curQueue = curQueue;
        }
    }
}
