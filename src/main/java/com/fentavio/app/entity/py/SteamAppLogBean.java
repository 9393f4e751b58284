package com.fentavio.app.entity.py;

import java.util.List;

public class SteamAppLogBean {
    private ResultDTO result;
    private boolean success;

    public ResultDTO getResult() {
        return result;
    }

    public boolean getSuccess() {
        return success;
    }

    public static class ResultDTO {
        private List<ContentDTO> content;
        private int totalElements;

        public List<ContentDTO> getContent() {
            return content;
        }

        public int getTotalElements() {
            return totalElements;
        }

        public static class ContentDTO {
            private Integer actType;
            private String avatar;
            private String personaName;
            private String timeDesc;

            public Integer getActType() {
                return actType;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getPersonaName() {
                return personaName;
            }

            public String getTimeDesc() {
                return timeDesc;
            }
        }
    }
}
