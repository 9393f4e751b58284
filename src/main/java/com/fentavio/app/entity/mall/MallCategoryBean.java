package com.fentavio.app.entity.mall;

public class MallCategoryBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
