package com.fentavio.app.entity.py;

import java.util.List;

public class BlindBoxExpressDetailBean {
    private String createTime;
    private List<DetialsBean> detials;
    private List<DetsBean> dets;
    private String id;
    private String sku;
    private String txStatus;

    public String getCreateTime() {
        return createTime;
    }

    public List<DetialsBean> getDetials() {
        return detials;
    }

    public List<DetsBean> getDets() {
        return dets;
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public static class DetialsBean {
        private String ava;
        private String name;
        private String orderId;

        public String getAva() {
            return ava;
        }

        public String getName() {
            return name;
        }

        public String getOrderId() {
            return orderId;
        }
    }

    public static class DetsBean {
        private String createTime;
        private List<DetialsBean> detials;
        private String expId;
        private String expSp;

        public String getCreateTime() {
            return createTime;
        }

        public List<DetialsBean> getDetials() {
            return detials;
        }

        public String getExpId() {
            return expId;
        }

        public String getExpSp() {
            return expSp;
        }
    }
}
