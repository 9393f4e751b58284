/*
 * Fetches the available pay types from the SteamApi service and shows a popup offering Alipay and
 * WeChat Pay, reporting results through PayTypeCallback. loadPayTypes runs the request on the IO
 * scheduler and delivers it on the main thread, bound to the provider's ON_DESTROY event. show
 * builds the popup that the click handlers and dimBackground use, so it must run before them.
 */
package com.fentavio.app.base.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 支付类型 Popup 封装类
 * 仅显示 支付宝 & 微信 两种支付方式，点击后将对应的 paymentKey 回调
 */
public class PayTypeDialog extends RxLifecycleBase {
    public PayTypeDialog(PayTypeCallback callback,
                         LifecycleProvider<Lifecycle.Event> rxProvider) {
        // The same provider goes both to the base class and to the local rxProvider field, which
        // loadPayTypes uses for binding.
        super(rxProvider, "Activity_Fragment");
        this.callback = callback;
        this.rxProvider=rxProvider;
        this.apiManager=ApiManager.getInstance();
        this.apiService=SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /** The pay types of a PY order (the order screens that name no type). */
    public void loadPayTypes() {
        // Delegates with the fixed app id "PY".
        loadPayTypes("PY");
    }

    public void loadPayTypes(String appId){
       apiService.getPayTypeAll(appId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .compose(rxProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
               .subscribe(new io.reactivex.observers.DefaultObserver() {
                   @Override
                   public void onNext(@androidx.annotation.NonNull Object o) {
                       // The observer is raw, so each item arrives as Object and is cast here; an
                       // item of any other type throws ClassCastException.
                       handlePayTypes((BaseModel<PayTypeAllBean>) o);
                   }
                   public void handlePayTypes(@androidx.annotation.NonNull BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel) {
                       //处理支付方式
                       callback.onPayTypesLoaded(payTypeAllBeanBaseModel);
                   }

                   @Override
                   public void onComplete() {

                   }

                   @Override
                   public void onError(@androidx.annotation.NonNull Throwable e) {

                   }
               });

    }

    private ApiManager apiManager;
    private SteamApi apiService;
    private final PayTypeCallback callback;
    private final LifecycleProvider<Lifecycle.Event> rxProvider;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Saved by show so that dimBackground can check the anchor's window token.
     */
    private LinearLayout anchorView;
    /**
     * Rebuilt on every show call, replacing the previous reference.
     */
    private PopupDialog popup;

    /**
     * The hewp flag controls the WeChat row and the fwpay flag controls the Alipay row; a null
     * activity returns before any popup is built.
     */
    public void show(Activity activity,LinearLayout anchorView,String hewp,String fwpay){
        if (activity==null){
            return;
        }
        this.anchorView=anchorView;
        View v= LayoutInflater.from(activity).inflate(R.layout.dialog_pop_pay_common_type,null);

        TextView title = v.findViewById(R.id.title);
        title.setText("选择支付方式");
        RelativeLayout wxPayLayout = v.findViewById(R.id.wxPayLayout);

        TextView alipayLayout = v.findViewById(R.id.alipay);

        // If either flag is empty, only Alipay is offered; for example, hewp "" with fwpay "0"
        // still shows Alipay and hides WeChat.
        if (TextUtils.isEmpty(hewp) || TextUtils.isEmpty(fwpay)) {
            alipayLayout.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);
        } else {
            // Only "S" or "1" enables a row: fwpay "1" with hewp "0" shows Alipay alone, and two
            // other values hide both rows, leaving only cancel.
            if ("S".equals(fwpay) || "1".equals(fwpay)) {
                alipayLayout.setVisibility(View.VISIBLE);
            } else {
                alipayLayout.setVisibility(View.GONE);
            }

            if ("S".equals(hewp) || "1".equals(hewp)) {
                wxPayLayout.setVisibility(View.VISIBLE);
            } else {
                wxPayLayout.setVisibility(View.GONE);
            }

        }
        // This is the same view already held in alipayLayout.
        v.findViewById(R.id.alipay).setOnClickListener(this::onAlipayClicked);
        wxPayLayout.setOnClickListener(this::onWeChatPayClicked);

        v.findViewById(R.id.cancel).setOnClickListener(this::onCancelClicked);

        popup =new PopupDialog.Builder(activity)
                .setContentView(v)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });
    }

    /**
     * The key is sent before dismissing, so the callback runs while the popup is still open.
     */
    private void onAlipayClicked(View view) {
        // 支付宝对应标识 "AA"
        callback.onPaySelected("AA");
        popup.dismiss();
    }

    private void onWeChatPayClicked(View view) {
        // 微信对应标识 "HMwa"
        callback.onPaySelected("HMwa");
        popup.dismiss();
    }

    /**
     * Cancel dismisses without calling the callback, so the caller receives no selection.
     */
    private void onCancelClicked(View view) {
        popup.dismiss();
    }

    /**
     * 将背景变暗
     */
    public void dimBackground() {
        // Does nothing until show has set an anchor that is attached to a window.
        if (anchorView != null && anchorView.getWindowToken() != null) {
            popup.dim(anchorView,0.5f);
        }
    }
}
