package com.fentavio.app.entity.chatentity;

public class LoginServiceConfig {
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
