/*
 * Holds three independent boolean flags with getters and setters; each starts false until set, and
 * the is-prefixed getters follow JavaBeans naming for boolean properties.
 */
package com.fentavio.app.entity.py;

public class UserCertifyBean {


    private boolean kycDun;
    private boolean kycAli;
    private boolean kycSms;

    public boolean isKycDun() {
        return kycDun;
    }

    public void setKycDun(boolean kycDun) {
        this.kycDun = kycDun;
    }

    public boolean isKycAli() {
        return kycAli;
    }

    public void setKycAli(boolean kycAli) {
        this.kycAli = kycAli;
    }

    public boolean isKycSms() {
        return kycSms;
    }

    public void setKycSms(boolean kycSms) {
        this.kycSms = kycSms;
    }
}
