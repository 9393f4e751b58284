package com.fentavio.app.entity;

/**
 * Wraps a message, a code and a nested user record, and any of them may be null. steamUser is
 * returned as the same instance that was set, so changes made through the getter affect this bean.
 */
public class BindSteamTokenBean {

    private String capUrl;
    private String msg;
    private SteamUserBean steamUser;
    /**
     * code is a String here, while CardLoginBean carries a double statusCode. String comparisons
     * need equals, not ==.
     */
    private String code;

    public String getCapUrl() {
        return capUrl;
    }

    public void setCapUrl(String capUrl) {
        this.capUrl = capUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SteamUserBean getSteamUser() {
        return steamUser;
    }

    public void setSteamUser(SteamUserBean steamUser) {
        this.steamUser = steamUser;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Static nested, so it can be created without an outer BindSteamTokenBean instance. Its number
     * types differ from BindSteamBean's fields of the same names: discount, saleAmount and
     * saleMini are int here, and the money fields are double rather than BigDecimal.
     */
    public static class SteamUserBean {

        private String id;
        private String createBy;
        private String createTime;
        private String updateBy;
        private String updateTime;
        /**
         * Stays 0 when never set, so 0 cannot be told apart from absent.
         */
        private int delFlag;
        private String steamId;
        private String steamShort;
        private String steamUrl;
        private String steamName;
        private String steamAccount;
        private String steamPass;
        private String steamAva;
        private int steamLv;
        private String realName;
        private String userId;
        private String priStatus;
        private String comStatus;
        private String country;
        private int games;
        private String membersince;
        private int success;
        private int fail;
        /**
         * An int holds whole numbers only, so a fractional discount such as 0.85 cannot be kept in
         * this field.
         */
        private int discount;
        /**
         * This is an int here but a BigDecimal in BindSteamBean. Copying between them needs an
         * explicit conversion, and a BigDecimal above 2147483647 does not fit.
         */
        private int saleAmount;
        private int saleMini;
        /**
         * Object fields accept any runtime type and may be null; check the type before casting.
         */
        private Object gamePay;
        private Object agentPay;
        /**
         * double arithmetic is inexact for decimal fractions: 0.1 + 0.2 gives 0.30000000000000004.
         * Round before displaying or comparing balances.
         */
        private double agentBalance;
        private double steamBalance;
        /**
         * rank and sortOrder are doubles. A NaN stored here compares unequal to everything, itself
         * included, so ordering by these fields assumes ordinary numbers.
         */
        private double rank;
        private double sortOrder;
        private double selfSave;
        private double otherSave;
        private int keySold;
        /**
         * Stored as text with no parsing or format check.
         */
        private String bindTime;
        private Object subscribingFree;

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

        public String getSteamId() {
            return steamId;
        }

        public void setSteamId(String steamId) {
            this.steamId = steamId;
        }

        public String getSteamShort() {
            return steamShort;
        }

        public void setSteamShort(String steamShort) {
            this.steamShort = steamShort;
        }

        public String getSteamUrl() {
            return steamUrl;
        }

        public void setSteamUrl(String steamUrl) {
            this.steamUrl = steamUrl;
        }

        public String getSteamName() {
            return steamName;
        }

        public void setSteamName(String steamName) {
            this.steamName = steamName;
        }

        public String getSteamAccount() {
            return steamAccount;
        }

        public void setSteamAccount(String steamAccount) {
            this.steamAccount = steamAccount;
        }

        public String getSteamPass() {
            return steamPass;
        }

        public void setSteamPass(String steamPass) {
            this.steamPass = steamPass;
        }

        public String getSteamAva() {
            return steamAva;
        }

        public void setSteamAva(String steamAva) {
            this.steamAva = steamAva;
        }

        public int getSteamLv() {
            return steamLv;
        }

        public void setSteamLv(int steamLv) {
            this.steamLv = steamLv;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPriStatus() {
            return priStatus;
        }

        public void setPriStatus(String priStatus) {
            this.priStatus = priStatus;
        }

        public String getComStatus() {
            return comStatus;
        }

        public void setComStatus(String comStatus) {
            this.comStatus = comStatus;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public int getGames() {
            return games;
        }

        public void setGames(int games) {
            this.games = games;
        }

        public String getMembersince() {
            return membersince;
        }

        public void setMembersince(String membersince) {
            this.membersince = membersince;
        }

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public int getFail() {
            return fail;
        }

        public void setFail(int fail) {
            this.fail = fail;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getSaleAmount() {
            return saleAmount;
        }

        public void setSaleAmount(int saleAmount) {
            this.saleAmount = saleAmount;
        }

        public int getSaleMini() {
            return saleMini;
        }

        public void setSaleMini(int saleMini) {
            this.saleMini = saleMini;
        }

        public Object getGamePay() {
            return gamePay;
        }

        public void setGamePay(Object gamePay) {
            this.gamePay = gamePay;
        }

        public Object getAgentPay() {
            return agentPay;
        }

        public void setAgentPay(Object agentPay) {
            this.agentPay = agentPay;
        }

        public double getAgentBalance() {
            return agentBalance;
        }

        public void setAgentBalance(double agentBalance) {
            this.agentBalance = agentBalance;
        }

        public double getSteamBalance() {
            return steamBalance;
        }

        public void setSteamBalance(double steamBalance) {
            this.steamBalance = steamBalance;
        }

        public double getRank() {
            return rank;
        }

        public void setRank(double rank) {
            this.rank = rank;
        }

        public double getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(double sortOrder) {
            this.sortOrder = sortOrder;
        }

        public double getSelfSave() {
            return selfSave;
        }

        public void setSelfSave(double selfSave) {
            this.selfSave = selfSave;
        }

        public double getOtherSave() {
            return otherSave;
        }

        public void setOtherSave(double otherSave) {
            this.otherSave = otherSave;
        }

        public int getKeySold() {
            return keySold;
        }

        public void setKeySold(int keySold) {
            this.keySold = keySold;
        }

        public String getBindTime() {
            return bindTime;
        }

        public void setBindTime(String bindTime) {
            this.bindTime = bindTime;
        }

        public Object getSubscribingFree() {
            return subscribingFree;
        }

        public void setSubscribingFree(Object subscribingFree) {
            this.subscribingFree = subscribingFree;
        }
    }
}
