package com.fentavio.app.entity.mall;

import java.util.List;

public class AutoBoxDelayTimeBean {
    private List<DelayTimeBean> today;
    private List<DelayTimeBean> next;

    public List<DelayTimeBean> getToday() {
        return today;
    }

    public List<DelayTimeBean> getNext() {
        return next;
    }

    public static class DelayTimeBean {
        private String id;
        private String endTime;
        private int point;

        public String getId() {
            return id;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

    }
}
