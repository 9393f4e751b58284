package com.fentavio.app.activity.buy.steamcharge.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.custbalanceorder.BuyChargeOrderActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

/**
 * Order for one Steam charge card, opened with the card's extras (type, name, discount, price,
 * cnyAmount, cardId). "立即支付" first asks the server for a one-time pay token, then places the
 * order with it; a placed order opens the card order list, where it is paid and followed.
 */
public class ChargeOrderActivity extends BaseActivity implements View.OnClickListener, ChargeOrderView {

    private ChargeOrderPresenter presenter;
    private String type;
    private String name;
    private String price;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected ChargeOrderPresenter newPresenter() {
        return new ChargeOrderPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_order_plain);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.chargeOrderPay).setOnClickListener(this);
        String discount = null, cnyAmount = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            type = extras.getString("type");
            name = extras.getString("name");
            discount = extras.getString("discount");
            price = extras.getString("price");
            cnyAmount = extras.getString("cnyAmount");
        }
        ((TextView) findViewById(R.id.chargeOrderName)).setText(name);
        ((TextView) findViewById(R.id.chargeOrderPrice)).setText(price == null ? "" : Config.MONEY + price);
        ((TextView) findViewById(R.id.chargeOrderInfo)).setText(
                (discount == null ? "" : "折扣 " + discount) + (cnyAmount == null ? "" : "  面值 " + cnyAmount));
        presenter = newPresenter();
        if (!TextUtils.isEmpty(price)) {
            presenter.getCouponCanUse(price, Config.EMPTY, name, typeNumber());
        }
    }

    private int typeNumber() {
        try {
            return Integer.parseInt(type);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void getCouponCanUseSuccess(BaseModel<PyOrderCouponUseBean> model) {
        // Coupons are not offered on this screen; the answer only tells whether any would apply.
        if (model != null && model.isSuccess() && model.getResult() != null) {
            ((TextView) findViewById(R.id.chargeOrderCoupon)).setText("有可用优惠券，可在订单中使用");
        }
    }

    @Override
    public void getPayInfoSuccess(BaseModel<String> model) {
        if (model == null || !model.isSuccess()) {
            hideLoading();
            toastShow(model == null ? "下单失败" : model.getMessage());
            return;
        }
        presenter.payOrder(Config.getUserId(), typeNumber(), Config.getLoginToken(), model.getResult());
    }

    @Override
    public void getPaySuccess(BaseModel<PayOrderBean> model) {
        hideLoading();
        if (model != null && model.isSuccess()) {
            toastShow("订单已提交");
            startActivity(new Intent(this, BuyChargeOrderActivity.class));
            finish();
        } else {
            toastShow(model == null ? "下单失败" : model.getMessage());
        }
    }

    @Override
    public void getError(String info) {
        hideLoading();
        toastShow(info);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.chargeOrderPay) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            showLoading();
            presenter.getAliPayInfo();
        }
    }
}
