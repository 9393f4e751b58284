package com.fentavio.app.entity.py;

import com.fentavio.app.entity.GameDetailBean;
import java.math.BigDecimal;

public class GameDiscountBean {
    private BigDecimal discount;
    private GameDetailBean gameDetailBean;
    private BigDecimal maxPrice;
    private BigDecimal miniPrice;

    public BigDecimal getDiscount() {
        return discount;
    }

    public GameDetailBean getGameDetailBean() {
        return gameDetailBean;
    }

    public void setGameDetailBean(GameDetailBean gameDetailBean) {
        this.gameDetailBean = gameDetailBean;
    }

    public BigDecimal getMaxPrice() {
        return maxPrice;
    }

    public BigDecimal getMiniPrice() {
        return miniPrice;
    }

    public static class GameDetailBeanBean {
        private String gamePrice;
        private String mkCny;

        public String getGamePrice() {
            return gamePrice;
        }

        public String getMkCny() {
            return mkCny;
        }
    }
}
