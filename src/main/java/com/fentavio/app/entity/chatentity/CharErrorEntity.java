package com.fentavio.app.entity.chatentity;

public class CharErrorEntity {
    public static class ErrorDTO {
        private String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
