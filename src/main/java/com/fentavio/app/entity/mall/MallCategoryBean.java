package com.fentavio.app.entity.mall;

import java.util.List;

public class MallCategoryBean {
    private String id;
    private String name;
    private List<MallCategoryBean> subs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<MallCategoryBean> getSubs() {
        return subs;
    }

    public void setSubs(List<MallCategoryBean> subs) {
        this.subs = subs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
