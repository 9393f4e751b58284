package com.fentavio.app.entity.chatentity;

import java.util.List;

public class ChannelMsgModel {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<FirstMessageDTO> first_messages;
        private List<MessageBean> messages;

        public List<FirstMessageDTO> getFirst_messages() {
            return first_messages;
        }

        public List<MessageBean> getMessages() {
            return messages;
        }

        public static class FirstMessageDTO {
            private String rid;
            private String ts;

            public String getRid() {
                return rid;
            }

            public String getTs() {
                return ts;
            }
        }
    }
}
