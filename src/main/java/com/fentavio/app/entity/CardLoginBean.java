package com.fentavio.app.entity;

/**
 * Fields are independent of each other, and any reference field may be null when unset.
 */
public class CardLoginBean {

    /**
     * Held as a double, so equality with whole codes is exact only for whole numbers up to 2^53.
     * An unset value reads as 0.0.
     */
    private double statusCode;
    private String msg;
    private String qun;
    private String taobao;
    private String callback;
    private String capUrl;
    private String locationUrl;

    public String getCapUrl() {
        return capUrl;
    }

    public void setCapUrl(String capUrl) {
        this.capUrl = capUrl;
    }

    public String getQun() {
        return qun;
    }

    public void setQun(String qun) {
        this.qun = qun;
    }

    public String getTaobao() {
        return taobao;
    }

    public void setTaobao(String taobao) {
        this.taobao = taobao;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(String locationUrl) {
        this.locationUrl = locationUrl;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public double getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(double statusCode) {
        this.statusCode = statusCode;
    }
}
