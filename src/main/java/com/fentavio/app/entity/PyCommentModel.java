package com.fentavio.app.entity;

import java.util.List;

public class PyCommentModel {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String id;
        private String review;
        private boolean showAll;
        private SteamUserPlayerBean steamUserPlayer;
        private String timestampCreated;
        private String steamId;
        private String numGamesOwned;
        private String playtimeAtReview;
        private boolean votedUp;
        private String votesUp;
        private String votesFunny;

        public String getId() {
            return id;
        }

        public String getReview() {
            return review;
        }

        public boolean isShowAll() {
            return showAll;
        }

        public void setShowAll(boolean showAll) {
            this.showAll = showAll;
        }

        public SteamUserPlayerBean getSteamUserPlayer() {
            return steamUserPlayer;
        }

        public String getTimestampCreated() {
            return timestampCreated;
        }

        public String getSteamId() {
            return steamId;
        }

        public String getNumGamesOwned() {
            return numGamesOwned;
        }

        public String getPlaytimeAtReview() {
            return playtimeAtReview;
        }

        public boolean isVotedUp() {
            return votedUp;
        }

        public String getVotesUp() {
            return votesUp;
        }

        public String getVotesFunny() {
            return votesFunny;
        }

        public static class SteamUserPlayerBean {
            private String avatarFull;
            private String personaName;

            public String getAvatarFull() {
                return avatarFull;
            }

            public String getPersonaName() {
                return personaName;
            }

        }
    }
}
