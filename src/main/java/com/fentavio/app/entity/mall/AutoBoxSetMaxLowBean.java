package com.fentavio.app.entity.mall;

public class AutoBoxSetMaxLowBean {
    private int maxCount;
    private int minCount;

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

}
