/*
 * Carries the summary of one box opening that yielded a top-quality item: what was spent, the box
 * name, and the item's picture, name and quality colour. Plain getters and setters store and
 * return the values with no checks.
 */
package com.fentavio.app.entity.mall;

public class AutoBoxChuJinBean {

    /**
     * Both spend counts are primitive int, so an unset bean reads 0 rather than null, and no range
     * or sign is enforced.
     */
    private int cushionNum ; // 垫刀币使用数量
    private int goldNum; //开箱所用M豆数量

    private String spuName ; // 箱子名称

    private String iconUrl ; // 出金饰品图片链接
    private String propName ; // 出金的饰品名称
    private String type; // 出金品质颜色

    public int getCushionNum() {
        return cushionNum;
    }

    public void setCushionNum(int cushionNum) {
        this.cushionNum = cushionNum;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
