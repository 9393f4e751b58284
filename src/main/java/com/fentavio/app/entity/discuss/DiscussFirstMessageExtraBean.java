package com.fentavio.app.entity.discuss;

import java.util.List;

public class DiscussFirstMessageExtraBean {
    private String begin_time;
    private List<DiscussPrizes> prizes;
    private String type;
    private List<DiscussUser> users;

    public String getBegin_time() {
        return begin_time;
    }

    public List<DiscussPrizes> getPrizes() {
        return prizes;
    }

    public String getType() {
        return type;
    }

    public List<DiscussUser> getUsers() {
        return users;
    }
}
