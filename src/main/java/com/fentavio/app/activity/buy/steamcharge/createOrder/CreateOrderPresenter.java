/*
 * Handles the server calls and the area picker for the top-up order screen. Each load method
 * subscribes on the io scheduler, returns on the main thread, ends at the activity's DESTROY event
 * and hands its result to a single CreateOrderView callback. A failure becomes showError, carrying
 * either the shared network-error string or the message from the server model. showAreaDialog
 * builds a bottom sheet of five areas, stores the chosen code in areaCode and reports it through
 * showSelectedArea. The dialog builder is kept in a field so the cancel and confirm handlers can
 * dismiss it.
 */
package com.fentavio.app.activity.buy.steamcharge.createOrder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.AreaAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CreateOrderPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private CreateOrderView view;
    private ApiManager api;
    private CommonDialog.Builder areaDialog;
    /**
     * Code of the last area picked in the dialog; it stays "other" until a row is tapped.
     */
    String areaCode = "other";

    public CreateOrderPresenter(CreateOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void createOrder(String gameId, int count, String price, String currency, String coupon, String region) {
        // "v3" and Config.EMPTY are sent as fixed values; the other arguments pass through
        // unchanged, and the created order reaches showOrderCreated.
        api.getPayOrderFull(gameId, count, price, currency, coupon, region, "v3", Config.EMPTY)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object o) {
                    handleNotice((BaseModel) o);
                }

                public void handleNotice(@NonNull BaseModel<PayOrderBean> data) {
                    view.showOrderCreated(data);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Transport failures show the app's shared net_error text, while onNetNext
                    // shows the message carried by the server model.
                    view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                }

                @Override
                public void onNetNext(BaseModel baseModel) {
                    view.showError(baseModel.getMessage());
                }

                @Override
                public void onComplete() {}
            });
    }

    public void fetchOrderToken() {
        // Takes no arguments; the single string payload from getStringList is passed to
        // showOrderToken as a BaseModel<String>.
        api.getStringList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object o) {
                    handleNotice((BaseModel) o);
                }

                public void handleNotice(@NonNull BaseModel<String> data) {
                    view.showOrderToken(data);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                }

                @Override
                public void onNetNext(BaseModel baseModel) {
                    view.showError(baseModel.getMessage());
                }

                @Override
                public void onComplete() {}
            });
    }

    /**
     * Requests coupons that match this price, trade type, area and game, page by page, sorted by
     * "createTime" in "desc" order.
     */
    public void loadCoupons(String price, String tradeType, String area, String gameId, int page) {
        // The page size is fixed at 10, so page picks which block of ten coupons comes back.
        api.getPyOrderCoupon(price, tradeType, area, gameId, page, 10, "createTime", "desc")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object o) {
                    handleNotice((BaseModel) o);
                }

                public void handleNotice(@NonNull BaseModel<PyOrderCouponUseBean> data) {
                    view.showCoupons(data);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                }

                @Override
                public void onNetNext(BaseModel baseModel) {
                    view.showError(baseModel.getMessage());
                }

                @Override
                public void onComplete() {}
            });
    }

    public void showAreaDialog(BalanceOrderActivity aActivity) {
        // The activity serves as the dialog's context; calling this again replaces areaDialog with
        // a new builder, so the handlers dismiss only the most recent dialog.
        areaDialog = new CommonDialog.Builder(aActivity)
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_switch_area_bottom);
        // The delete button only dismisses the sheet and reports nothing, so areaCode keeps its
        // previous value.
        areaDialog.setClickListener(R.id.delete_dialog, this::onCancelClicked);
        // Not cancelable, so only the delete button, the ok button or a tapped row closes the
        // sheet.
        areaDialog.setCancelable(false);
        areaDialog.create().show();
        RecyclerView recyclerView = (RecyclerView) areaDialog.findView(R.id.recycleViewBottom);
        // Row order must match the position mapping in onAreaSelected; inserting a row shifts the
        // code of every row after it.
        String[] areaArray = new String[]{
            "阿根廷区",
            "俄罗斯区",
            "中国区",
            "土耳其区",
            "其他"
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(aActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        AreaAdapter adapter = new AreaAdapter(BaseApplication.getInstance());
        adapter.setAreaNames(areaArray);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                // Example: tapping the third row gives position 2 and the code "cn"; the last row,
                // and any position past 3, map to "other".
                if (position == 0) {
                    areaCode = "ars";
                } else if (position == 1) {
                    areaCode = "ru";
                } else if (position == 2) {
                    areaCode = "cn";
                } else if (position == 3) {
                    areaCode = "tl";
                } else {
                    areaCode = "other";
                }
                view.showSelectedArea(areaCode);
                // A tap both reports the code and closes the sheet, so the ok button is not needed
                // to confirm a choice.
                areaDialog.dismiss();
            }
        });
        areaDialog.setClickListener(R.id.ok, this::onConfirmClicked);
    }

    /**
     * Both handlers assume showAreaDialog has already set areaDialog.
     */
    private void onCancelClicked(View view) {
        areaDialog.dismiss();
    }

    /**
     * Only closes the sheet; the area was reported when its row was tapped.
     */
    private void onConfirmClicked(View view) {
        areaDialog.dismiss();
    }

    public void loadBalance() {
        api.getBalanceModel()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new io.reactivex.observers.DefaultObserver() {
                @Override
                public void onNext(@NonNull Object o) {
                    handleNotice((BanlanceModel) o);
                }

                public void handleNotice(@NonNull BanlanceModel data) {
                    view.showBalance(data);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                }

                @Override
                public void onComplete() {}
            });
    }

    public void loadCurrencies() {
        // The whole BaseModel goes to showCurrencies, so any success check on the list is left to
        // the view.
        api.getCurrencyList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                @Override
                public void onNext(@NonNull Object o) {
                    handleNotice((BaseModel) o);
                }

                public void handleNotice(@NonNull BaseModel<List<CurrencyBean>> data) {
                    view.showCurrencies(data);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                }

                @Override
                public void onNetNext(BaseModel baseModel) {
                    view.showError(baseModel.getMessage());
                }

                @Override
                public void onComplete() {}
            });
    }

}
