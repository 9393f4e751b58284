package com.fentavio.app.entity;

public class CertifyBean {

    /**
     * The underscore name is kept as is, and the accessors follow it as getCertify_id and
     * setCertify_id.
     */
    private String certify_id;
    private String url;

    public String getCertify_id() {
        return certify_id;
    }

    public void setCertify_id(String certify_id) {
        this.certify_id = certify_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
