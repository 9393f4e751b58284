package com.fentavio.app.entity.mall;

public class AutoBoxRoomMsgBean {
    private String id;
    private String name;
    private String ava;
    private String optionName;
    private String secondRoll;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAva() {
        return ava;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getSecondRoll() {
        return secondRoll;
    }

}
