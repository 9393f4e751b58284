package com.fentavio.app.entity;

import java.math.BigDecimal;

public class BanlanceModel {
    private boolean success;
    private String message;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private BigDecimal balance;
        private BigDecimal pendingBalance;

        public BigDecimal getBalance() {
            return balance;
        }

        public BigDecimal getPendingBalance() {
            return pendingBalance;
        }

    }
}
