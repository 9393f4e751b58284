package com.fentavio.app.entity.chatentity;

import com.fentavio.app.entity.PushMessage;
import java.util.List;

public class SysTidingBean {
    private List<PushMessage> content;

    public List<PushMessage> getContent() {
        return content;
    }
}
