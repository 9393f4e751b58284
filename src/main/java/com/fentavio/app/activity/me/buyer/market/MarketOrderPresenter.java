package com.fentavio.app.activity.me.buyer.market;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The buyer's market orders, 10 a page, and the start of the Steam login to go on with an order.
 * Requests end on DESTROY.
 */
public class MarketOrderPresenter extends BasePresenter {

    private final BuyerMarketView view;
    private final ApiManager api;
    private LayoutDialog vpnDialog;

    public MarketOrderPresenter(BuyerMarketView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void getOrders(int page, String sortField, String sortOrder) {
        api.getMarketOrders(page, 10, sortField, sortOrder).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<com.fentavio.app.entity.base.BaseModel<MarketOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<MarketOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<MarketOrderBean> model) {
                        BaseModel<MarketOrderBean> orders = new BaseModel<>();
                        orders.setSuccess(model.isSuccess());
                        orders.setCode(model.getCode());
                        orders.setMessage(model.getMessage());
                        orders.setResult(model.getResult());
                        view.onOrdersLoaded(orders);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onLoadFailed(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.onLoadFailed(model.getMessage());
                    }
                });
    }

    /**
     * Going on with an order needs the Steam login of its account, with an accelerator running;
     * the notice is confirmed first.
     */
    public void checkSteamLogin(Activity activity) {
        if (vpnDialog == null) {
            vpnDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        vpnDialog.setCanceledOnTouchOutside(false);
        vpnDialog.show();
        TextView title = vpnDialog.findViewById(R.id.title);
        title.setText("余额购登录提醒:  建议开启Steam加速器,进行以下所有操作,否则可能购买失败.");
        LinearLayout ok = vpnDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            if (Util.isFastDoubleClick()) {
                return;
            }
            vpnDialog.dismiss();
            view.startSteamLogin();
        });
    }
}
