package com.fentavio.app.entity.mall;

import java.math.BigDecimal;

public class GameAccountBean {
    private String noteType;
    private String sell;
    private String funType;
    private BigDecimal discount;
    private BigDecimal lowAmt;
    private String ava;
    private String subTitle;
    private String name;
    private BigDecimal avaWidth;
    private BigDecimal avaHeight;
    private String topAbbr;
    private String id;

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getSell() {
        return sell;
    }

    public String getFunType() {
        return funType;
    }

    public void setFunType(String funType) {
        this.funType = funType;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getLowAmt() {
        return lowAmt;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAvaWidth() {
        return avaWidth;
    }

    public BigDecimal getAvaHeight() {
        return avaHeight;
    }

    public String getTopAbbr() {
        return topAbbr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
