/*
 * Runs the network calls for the pre-sale order screen and shows its key and cancel-confirmation
 * dialogs. Each request runs on an IO thread, delivers on the main thread and is disposed when the
 * bound activity reaches DESTROY; results go back through CDKPreOrderView. Cancelling takes two
 * steps: showCancelDialog asks for confirmation, and its confirm button calls cancelOrder, whose
 * successful reply reaches view.updateOrderStatus. Both dialogs are built once, kept in fields,
 * and refilled with text and listeners every time they are shown.
 */
package com.fentavio.app.activity.buy.cdkpre.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPreOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKPreOrderPresenter  extends RxLifecycleBase {

    private SteamApi api;
    private LogUtil logger = LogUtil.getInstance();
    private CDKPreOrderView view;

    public CDKPreOrderPresenter(CDKPreOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        // The API client is built for Config.PY_API_URL_TWO.
        api = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    //预售订单列表
    public void loadOrders(int page, String sort, String order) {
        // Requests a fixed page size of 10; the page number is passed through as given, and the
        // activity starts at 1.
        api.getPreOrderList(page, 10, sort, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw item is cast to BaseModelList; success or failure inside the
                        // reply is judged by showOrders, not here.
                        onListLoaded((BaseModelList) o);
                    }

                    public void onListLoaded(@NonNull BaseModelList<CdkPreOrderBean> result) {
                        view.showOrders(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Transport errors become a generic network-error string from resources.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        // Any reply arriving through onNetNext is treated as a failure and its
                        // message shown.
                        view.showError(result.getMessage());
                    }
                });
    }

    //预售订单的CDKey
    public void loadCdkey(String id) {
        // The key is fetched by order id; showCdkey in the activity splits it and passes it back
        // to showCdkeyDialog.
        api.getPreOrderKey(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onCdkeyLoaded((BaseModel) o);
                    }

                    public void onCdkeyLoaded(@NonNull BaseModel<String> result) {
                        view.showCdkey(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }

    /**
     * Created on first use with that call's activity and reused by every later call.
     */
    private LayoutDialog cdkeyDialog;
    public void showCdkeyDialog(Activity activity, String cdkey, String cdkeyLast) {
        if (cdkeyDialog == null) {
            cdkeyDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        // Outside taps don't close the dialog; only its two buttons do.
        cdkeyDialog.setCanceledOnTouchOutside(false);
        cdkeyDialog.show();
        TextView sureTv = cdkeyDialog.findViewById(R.id.ok);
        sureTv.setText("复制");
        TextView titleTv = cdkeyDialog.findViewById(R.id.title);
        titleTv.setText("显示CDKey");
        TextView tipTv = cdkeyDialog.findViewById(R.id.content);
        // Builds the text both shown and copied: key "K1" with last part "K2" gives "K1\n\nK2"; an
        // empty key gives a fallback message, which the copy button then copies as well.
        if (!TextUtils.isEmpty(cdkey)) {
            if (!TextUtils.isEmpty(cdkeyLast)) {
                cdkeyText = cdkey + "\n\n" + cdkeyLast;
            } else {
                cdkeyText = cdkey;
            }
            tipTv.setText(cdkeyText);
        } else {
            cdkeyText = "显示异常，退出请重试";
            tipTv.setText(cdkeyText);
        }
        tipTv.setTextColor(ContextCompat.getColor(activity, R.color.text_red));
        TextView cancelTv = cdkeyDialog.findViewById(R.id.cancel);
        // Listeners are replaced on every show, so they always act on the text of the latest call.
        sureTv.setOnClickListener(new DebouncedClickListener() { //复制
            @Override
            protected void onSafeClick() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the cdkeyText field, which is set above before this listener can fire.
                ClipData mClipData = ClipData.newPlainText(null, cdkeyText);
                cm.setPrimaryClip(mClipData);
                view.showMessage("复制成功");
                cdkeyDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                cdkeyDialog.dismiss();
            }
        });
    }
    /**
     * Shared between showCdkeyDialog and its copy listener; holds the text shown last.
     */
    private String cdkeyText = null;

    /**
     * Same layout and reuse pattern as cdkeyDialog.
     */
    private LayoutDialog cancelDialog;
    public void showCancelDialog(Activity activity, String id) {
        if (cancelDialog == null) {
            cancelDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        TextView sureTv = cancelDialog.findViewById(R.id.ok);
        TextView titleTv = cancelDialog.findViewById(R.id.title);
        titleTv.setText("请确认是否取消");
        TextView tipTv = cancelDialog.findViewById(R.id.content);
        tipTv.setText("取消订单后\n\n不能再购买此游戏的预售");
        tipTv.setTextColor(ContextCompat.getColor(activity, R.color.text_red));
        TextView cancelTv = cancelDialog.findViewById(R.id.cancel);
        // The id captured here is the one passed to this call, since the listener is reassigned on
        // each show.
        sureTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // The request starts before the dialog closes; its result arrives asynchronously.
                cancelOrder(id);
                cancelDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                cancelDialog.dismiss();
            }
        });
    }
    /**
     * Sends the cancel request for the given order id; on success the returned order's statuses
     * are pushed to the view.
     */
    public void cancelOrder(String id) {
        api.getPreOrderById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onCancelResult((BaseModel) o);
                    }

                    public void onCancelResult(@NonNull BaseModel<CdkPreOrderBean> result) {
                        // Unlike the list and key calls, success is checked here, so
                        // updateOrderStatus only sees successful replies.
                        if (result.isSuccess()) {
                            view.updateOrderStatus(result);
                        } else {
                            view.showError(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError(result.getMessage());
                    }
                });
    }
}
