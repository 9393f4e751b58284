package com.fentavio.app.entity.py;

public class SplashInitBean {
    private ResultBean result;
    private boolean success;

    public ResultBean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class ResultBean {
        private String advertise;
        private String steamLogin;

        public String getAdvertise() {
            return advertise;
        }

        public String getSteamLogin() {
            return steamLogin;
        }
    }
}
