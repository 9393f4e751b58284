/*
 * Drives the order screen: it creates and pays orders, loads the user's balance, usable coupons,
 * currency prices and payment info, and shows a bottom-sheet area picker. Two network stacks
 * coexist. payOrder and getAliPayInfo go through DataManager with the retrofit BaseObserver and
 * report failures through getError. The load and submit methods go through ApiManager with the
 * client BaseObserver and report failures through showToast. Every request runs on the io
 * scheduler, calls back on the main thread and is cut off once the activity reaches DESTROY.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.createOrder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.adapter.AreaAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BalanceOrderPresenter extends BasePresenter {
    private DataManager dataManager;
    private BalanceOrderView view;
    private LogUtil log = LogUtil.getInstance();
    /**
     * Client for loadBalance, loadCoupons, loadCurrencyPrices, loadPayInfo and submitOrder;
     * DataManager serves payOrder and getAliPayInfo.
     */
    private ApiManager api = ApiManager.getInstance();
    /**
     * Holds the most recent area dialog so onAreaDialogClose and the selection listener can
     * dismiss it; each selectArea call replaces it, and it stays null until the first call.
     */
    private CommonDialog.Builder areaDialog;

    public BalanceOrderPresenter(BalanceOrderView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Pays an existing order identified by orderNo and orderId with the given payType code; the
     * PayOrderBean result goes to getPaySuccess, unlike submitOrder, which reports through
     * onPayOrder.
     */
    public void payOrder(String orderNo, int payType, String orderId){
        dataManager.paySteamBalanceOrder(orderNo, payType, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> model) {
                        view.getPaySuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Takes no arguments and hands the returned string model to getPayInfoSuccess; loadPayInfo
     * fetches through ApiManager and reports to showPayInfo instead.
     */
    public void getAliPayInfo(){
        dataManager.getAliPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        view.getPayInfoSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /** Area list; the view gets the area code, "other" for "其他". */
    public void selectArea(Activity activity) {
        // A full-width bottom-style dialog built from dialog_switch_area_bottom; the delete_dialog
        // button dismisses it.
        areaDialog = new CommonDialog.Builder(activity)
            .setFullWidth()
            .setBottomStyle()
            .setContentView(R.layout.dialog_switch_area_bottom);
        areaDialog.setClickListener(R.id.delete_dialog, this::onAreaDialogClose);
        // With cancelable off, the code's own exits are a row tap and the delete_dialog and ok
        // buttons, each of which dismisses the dialog.
        areaDialog.setCancelable(false);
        areaDialog.create().show();
        RecyclerView recyclerView = (RecyclerView) areaDialog.findView(R.id.recycleViewBottom);
        // The two arrays are matched by index: the label at position i is sent to the view as
        // codes[i], so row 2 yields cn and the last row yields other.
        String[] areaArray = new String[]{"阿根廷区", "俄罗斯区", "中国区", "土耳其区", "其他"};
        final String[] codes = new String[]{"ars", "ru", "cn", "tl", "other"};
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        AreaAdapter adapter = new AreaAdapter(BaseApplication.getInstance());
        adapter.setAreaNames(areaArray);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position) {
                // A position outside 0..4, such as -1 or 5, falls back to other rather than
                // throwing; position 1, for example, sends ru.
                view.onAreaSelected(position >= 0 && position < codes.length ? codes[position] : "other");
                // Dismisses through the field, which refers to the dialog this call built unless
                // selectArea has run again meanwhile.
                areaDialog.dismiss();
            }
        });
        // ok also only closes the dialog and confirms no choice, so the view hears about an area
        // only from a row tap.
        areaDialog.setClickListener(R.id.ok, this::onAreaDialogClose);
    }

    /**
     * Shared close handler for the delete_dialog and ok buttons; it acts on whatever dialog
     * areaDialog currently holds.
     */
    private void onAreaDialogClose(View v) {
        areaDialog.dismiss();
    }

    /**
     * Localized net_error text, used by the ApiManager-based methods for transport failures.
     */
    private String netError() {
        return BaseApplication.get().getResources().getString(R.string.net_error);
    }

    /**
     * The balance result is a bare BanlanceModel rather than a wrapped model, and goes to
     * showBalance; errors and models routed to onNetNext become toasts.
     */
    public void loadBalance() {
        api.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new com.fentavio.app.net.client.BaseObserver<BanlanceModel>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }

    /** Coupons usable for this order: page size 10, newest first. */
    public void loadCoupons(String price, String tradeType, String area, String gameId, int page) {
        // All four filter arguments and the page number are passed through unchanged; the caller
        // advances page for further results.
        api.getCouponUseList(price, tradeType, area, gameId, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new com.fentavio.app.net.client.BaseObserver<com.fentavio.app.entity.base.BaseModel<PyOrderCouponUseBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<PyOrderCouponUseBean> model) {
                        view.showCoupons(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }

    /**
     * Loads the currency list as one wrapped List<CurrencyBean> with no paging, handed whole to
     * showCurrencyPrices.
     */
    public void loadCurrencyPrices() {
        api.getCurrencies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new com.fentavio.app.net.client.BaseObserver<com.fentavio.app.entity.base.BaseModel<List<CurrencyBean>>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<List<CurrencyBean>> model) {
                        view.showCurrencyPrices(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }

    /**
     * Fetches a string model and passes it to showPayInfo; failures show as toasts through
     * showToast.
     */
    public void loadPayInfo() {
        api.getPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new com.fentavio.app.net.client.BaseObserver<com.fentavio.app.entity.base.BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<String> model) {
                        view.showPayInfo(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }

    /**
     * Creates the order; the screen then pays it. useBalance is "useBalance" to pay with the app
     * balance first, or empty.
     */
    public void submitOrder(String type, int amount, String payType, String couponId, String area, String useBalance) {
        // Besides the six caller values, the request always carries the literal "v3" and
        // Config.EMPTY as its last two arguments; the created PayOrderBean goes to onPayOrder.
        api.createOrder(type, amount, payType, couponId, area, useBalance, "v3", Config.EMPTY)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new com.fentavio.app.net.client.BaseObserver<com.fentavio.app.entity.base.BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<PayOrderBean> model) {
                        view.onPayOrder(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }
}
