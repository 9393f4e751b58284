package com.fentavio.app.entity.chatentity;

import java.util.List;

public class ChannelMsgModel {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private List<FirstMessageDTO> first_messages;
        private List<MessageBean> messages;

        public List<FirstMessageDTO> getFirst_messages() {
            return first_messages;
        }

        public void setFirst_messages(List<FirstMessageDTO> first_messages) {
            this.first_messages = first_messages;
        }

        public List<MessageBean> getMessages() {
            return messages;
        }

        public void setMessages(List<MessageBean> messages) {
            this.messages = messages;
        }

        public static class FirstMessageDTO {
            private String rid;
            private TsDTO ts;

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public TsDTO getTs() {
                return ts;
            }

            public void setTs(TsDTO ts) {
                this.ts = ts;
            }

            public static class TsDTO {
                private long $date;

                public long get$date() {
                    return $date;
                }
            }
        }
    }
}
