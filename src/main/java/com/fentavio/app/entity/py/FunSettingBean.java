/*
 * Holds eleven string settings grouped by name, each read and written through plain accessors.
 * Four end in Dai, with cn, ars, ru and tl prefixes. Five end in Mk, with all, cn, ars, ru and tl
 * prefixes. The remaining two are keys.
 */
package com.fentavio.app.entity.py;

/**
 * Unlike BuyWantOrder and GameBean, it does not implement Serializable. It cannot be written with
 * Java serialization, either alone or as a field of a serialized object.
 */
public class FunSettingBean {
    /**
     * All values are Strings that stay null until set. Nothing here parses them, so any numeric or
     * boolean meaning is left to the reader.
     */
    private String cnDai;
    private String arsDai;
    private String ruDai;
    private String tlDai;
    private String cdKey;
    private String plfKey;
    private String allMk;
    private String cnMk;
    private String arsMk;
    private String ruMk;
    private String tlMk;

    public String getCnDai() {
        return cnDai;
    }

    public void setCnDai(String cnDai) {
        this.cnDai = cnDai;
    }

    public String getArsDai() {
        return arsDai;
    }

    public void setArsDai(String arsDai) {
        this.arsDai = arsDai;
    }

    public String getRuDai() {
        return ruDai;
    }

    public void setRuDai(String ruDai) {
        this.ruDai = ruDai;
    }

    public String getTlDai() {
        return tlDai;
    }

    public void setTlDai(String tlDai) {
        this.tlDai = tlDai;
    }

    public String getCdKey() {
        return cdKey;
    }

    public void setCdKey(String cdKey) {
        this.cdKey = cdKey;
    }

    public String getPlfKey() {
        return plfKey;
    }

    public void setPlfKey(String plfKey) {
        this.plfKey = plfKey;
    }

    public String getAllMk() {
        return allMk;
    }

    public void setAllMk(String allMk) {
        this.allMk = allMk;
    }

    public String getCnMk() {
        return cnMk;
    }

    public void setCnMk(String cnMk) {
        this.cnMk = cnMk;
    }

    public String getArsMk() {
        return arsMk;
    }

    public void setArsMk(String arsMk) {
        this.arsMk = arsMk;
    }

    public String getRuMk() {
        return ruMk;
    }

    public void setRuMk(String ruMk) {
        this.ruMk = ruMk;
    }

    public String getTlMk() {
        return tlMk;
    }

    public void setTlMk(String tlMk) {
        this.tlMk = tlMk;
    }
}
