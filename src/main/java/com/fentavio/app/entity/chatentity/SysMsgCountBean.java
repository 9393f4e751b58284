package com.fentavio.app.entity.chatentity;

public class SysMsgCountBean {
    private Integer count;

    public Integer getCount() {
        return count;
    }
}
