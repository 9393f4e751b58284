package com.fentavio.app.base.pay;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;

/**
 * 支付类型回调接口
 */
public interface PayTypeCallback {

    /**
     * 支付类型列表加载完成
     */
    void onPayTypesLoaded(BaseModel<PayTypeAllBean> payTypes);

    /**
     * 用户选择支付方式
     *
     * @param paymentKey 选择的支付方式标识
     */
    void onPaySelected(String paymentKey);
}
