package com.fentavio.app.activity.buy.mall.c2cmarket.result;

import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseResultActivity;

/**
 * Progress of a market (C2C) purchase, opened with "orderId", "steamName" and "type". It follows
 * the order the same way as the balance purchase result, with the same extras.
 */
public class C2CPurchaseResultActivity extends PurchaseResultActivity {
}
