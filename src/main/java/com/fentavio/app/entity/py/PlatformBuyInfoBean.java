package com.fentavio.app.entity.py;

import java.util.ArrayList;
import java.util.List;

public class PlatformBuyInfoBean {
    private List<TypeBean> areas;
    private List<TypeBean> editions;
    private String imageFull;
    private int multiLimit;
    private List<TypeBean> platforms;
    private ArrayList<SkuAllBean> skuAll;

    public List<TypeBean> getAreas() {
        return areas;
    }

    public List<TypeBean> getEditions() {
        return editions;
    }

    public String getImageFull() {
        return imageFull;
    }

    public int getMultiLimit() {
        return multiLimit;
    }

    public List<TypeBean> getPlatforms() {
        return platforms;
    }

    public ArrayList<SkuAllBean> getSkuAll() {
        return skuAll;
    }

    public static class SkuAllBean {
        private String area;
        private String edition;
        private String id;
        private String platform;
        private Double price;

        public String getArea() {
            return area;
        }

        public String getEdition() {
            return edition;
        }

        public String getId() {
            return id;
        }

        public String getPlatform() {
            return platform;
        }

        public Double getPrice() {
            return price;
        }
    }

    public static class TypeBean {
        private String id;
        private String name;
        private boolean selected;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getType() {
            return type;
        }
    }

    public static class option {
        private String name;
        private boolean selected;
        private List<PlatformBuyInfoBean.TypeBean> typeBean;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<PlatformBuyInfoBean.TypeBean> getTypeBean() {
            return typeBean;
        }

        public void setTypeBean(List<PlatformBuyInfoBean.TypeBean> typeBean) {
            this.typeBean = typeBean;
        }
    }
}
