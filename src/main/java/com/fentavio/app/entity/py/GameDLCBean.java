package com.fentavio.app.entity.py;

import java.util.List;

public class GameDLCBean {
    private List<GameBean> content;
    private int totalElements;

    public List<GameBean> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
