/*
 * Declares the operations an order screen can ask for: status filtering, search, loading all
 * orders and refreshing, payment and pay-status checks, refunds, receipt confirmation for one or
 * many orders, deletion, cancellation, delivery tips, and result polling with a way to cancel it.
 * No implementation appears here, so what each method does depends on the implementing class.
 */
package com.fentavio.app.activity.buy.py.pyorder;

import java.util.List;

public interface PyOrderActions {
    /**
     * 选择状态
     */
    void selectStatus(int position);

    /**
     * 查询订单
     */
    void queryOrder(String key);

    /**
     * 申请退款
     */
    void applyRefund(String orderNo, String merOrderNo, int status);

    /**
     * 调起支付
     */
    void submitPayment(String orderNo, String shortUserId, String payCode, String area);

    /**
     * 批量收货
     */
    void batchConfirm(List<String> orderNoList);

    /**
     * 取消轮询
     */
    void cancelPolling();

    /**
     * 确认收货
     */
    void confirmReceipt(String auctionOrderNo);

    /**
     * 加载所有订单
     */
    void loadAllOrders();

    /**
     * 删除订单
     */
    void deleteOrder(String auctionOrderNo);

    /**
     * 刷新订单
     */
    void refreshOrders();

    /**
     * Takes an orderNo, as applyRefund and submitPayment do. The receipt, delete, cancel, tip and
     * poll methods take an auctionOrderNo instead.
     */
    void checkPayStatus(String orderNo);

    /**
     * 取消订单
     */
    void cancelOrder(String auctionOrderNo);

    /**
     * 发货提示
     */
    void queryTip(String auctionOrderNo);

    /**
     * 购买结果轮训
     */
    void pollPayResult(String auctionOrderNo);
}
