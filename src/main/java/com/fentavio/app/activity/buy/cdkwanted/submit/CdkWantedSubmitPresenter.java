/*
 * Fetches the data an order-submission screen needs and places the pay order: pay order creation,
 * balance, order details, pay types, tech fees, game details and a chat notice. Each result goes
 * to a CdkWantedSubmitView. Every request runs on the io scheduler and delivers on the main
 * thread. Each one is bound to the activity lifecycle, so results stop arriving once the activity
 * is destroyed. Three dialogs are created lazily, kept in fields, reused across calls and closed
 * together by dismissDialogs. Failures reach the view as text through showError, which also
 * carries some success notices.
 */
package com.fentavio.app.activity.buy.cdkwanted.submit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.withdraw.kyc.KycActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CdkWantedSubmitPresenter extends RxLifecycleBase {

    /**
     * Receives every result and message from every request and dialog in this class, for the
     * presenter's whole life.
     */
    private CdkWantedSubmitView view;
    private ApiManager orderApi;
    private ChatRequests chatApi;
    /**
     * Pay types and tech fees go through this client, which is built for the separately configured
     * base URL Config.PY_API_URL_TWO rather than through orderApi.
     */
    private SteamApi paymentApi;
    /**
     * Each dialog stays null until its show method first runs and is then reused; dismissDialogs
     * checks for null before touching any of them.
     */
    private LayoutDialog noticeDialog, orderCheckDialog, kycConfirmDialog;


    /**
     * The provider is handed to RxLifecycleBase and read back through getProvider() each time a
     * request binds itself to ActivityEvent.DESTROY.
     */
    public CdkWantedSubmitPresenter(CdkWantedSubmitView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        orderApi = ApiManager.getInstance();
        chatApi = ChatRequests.getInstance();
        paymentApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * payAmount is parsed into a BigDecimal before the request is built. A null or non-numeric
     * amount therefore throws here in the caller instead of reaching onError. The last argument is
     * always the fixed string "0".
     */
    public void createPayOrder(String gameId, String payAmount, String payType, String balanceMode, String area) {
        orderApi.getAliOrWxPay(gameId, new BigDecimal(payAmount), payType, balanceMode, area, "0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<AliOrWxPayBean>getProvider().<AliOrWxPayBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<AliOrWxPayBean>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull AliOrWxPayBean payOrderModel) {
                        onPayOrder(payOrderModel);
                    }

                    // Extra method on this anonymous observer, reachable only from inside it; it
                    // forwards the order to showPayOrder.
                    public void onPayOrder(@NonNull AliOrWxPayBean payOrderModel) {
                        view.showPayOrder(payOrderModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any error, whatever its cause, shows the generic net_error string
                        // resource; the throwable itself is neither shown nor passed on.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    // BaseObserver's onNetNext hook receives a BaseModel, and only its message
                    // text is shown here.
                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    public void loadBalance() {
        orderApi.getBalanceModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BanlanceModel>getProvider().<BanlanceModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel banlanceModel) {
                        onBalance(banlanceModel);
                    }

                    public void onBalance(@NonNull BanlanceModel banlanceModel) {
                        view.showBalance(banlanceModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadBuyWantOrder(String orderId, String area) {
        orderApi.getBuyWantOrder(orderId, area)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<BuyWantOrder>>getProvider().<BaseModel<BuyWantOrder>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<BuyWantOrder>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<BuyWantOrder> baseModel) {
                        onBuyWantOrder(baseModel);
                    }

                    public void onBuyWantOrder(@NonNull BaseModel<BuyWantOrder> baseModel) {
                        view.showBuyWantOrder(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends roomId and orderId through the chat API and reports the result to showChatResult.
     */
    public void sendChatMessage(String roomId, String orderId) {
        chatApi.getRoomOrder(roomId, orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ChatResultEntity>getProvider().<ChatResultEntity>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<ChatResultEntity>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull ChatResultEntity chatResultEntity) {
                        onChatResult(chatResultEntity);
                    }

                    public void onChatResult(@NonNull ChatResultEntity chatResultEntity) {
                        view.showChatResult(chatResultEntity);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network errors here show a fixed literal message instead of the
                        // net_error resource that the other requests use.
                        view.showError("发送消息网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Needs the caller's access token. Like loadCdkTechFee, it uses DefaultObserver and passes the
     * entire BaseModel to the view.
     */
    public void loadPayTypes(String accessTokens) {
        paymentApi.getPayTypeAll(accessTokens)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<PayTypeAllBean>>getProvider().<BaseModel<PayTypeAllBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> model) {
                        onPayTypes(model);
                    }

                    public void onPayTypes(@NonNull BaseModel<PayTypeAllBean> model) {
                        view.showPayTypes(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * money and payChannelType are sent as the given strings without parsing, unlike
     * createPayOrder, which converts its amount to BigDecimal first.
     */
    public void loadCdkTechFee(String accessToken, String money, String payChannelType) {
        paymentApi.getCdkTechFee(accessToken, money, payChannelType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<CdkTechFeeBean>>getProvider().<BaseModel<CdkTechFeeBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<CdkTechFeeBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<CdkTechFeeBean> model) {
                        onCdkTechFee(model);
                    }

                    public void onCdkTechFee(@NonNull BaseModel<CdkTechFeeBean> model) {
                        view.showCdkTechFee(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Offers three choices for one URL: open it in the in-app SteamWebActivity, open it with
     * whatever app handles ACTION_VIEW, or copy it to the clipboard. Every choice closes the
     * dialog after acting.
     */
    public void showGameUrlDialog(Activity activity, String url) {
        // Nothing is shown for an activity that is destroyed or finishing, because a dialog cannot
        // be attached to a window that is going away.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            // Created once, with the activity of the first call, and reused on every later call.
            if (noticeDialog == null) {
                noticeDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_url_confirm);
            }
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.show();
            // The three choice views are looked up on the dialog after show() has run.
            TextView pyWeb = (TextView) noticeDialog.findViewById(R.id.pyWeb);
            TextView otherWeb = (TextView) noticeDialog.findViewById(R.id.otherWeb);
            TextView copyWeb = (TextView) noticeDialog.findViewById(R.id.copyWeb);

            // Listeners are set again on every call, so they capture this call's activity and url
            // and replace those from any earlier call.
            pyWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeated tap within Util.isFastDoubleClick's window is dropped, so the
                    // screen is not launched twice.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // The intent names its target with the application context but is started from
                    // the activity, so no new-task flag is needed.
                    activity.startActivity(new Intent(BaseApplication.getInstance(), SteamWebActivity.class)
                            .putExtra("url", url)
                            .putExtra("title", Config.EMPTY));
                    noticeDialog.dismiss();
                }
            });

            otherWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // A null url shows an error instead of launching anything; the dialog is
                    // dismissed in both cases.
                    if (url != null) {
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    } else {
                        view.showError("数据加载异常,访问游戏地址为空,请退出页面重新进入");
                    }
                    noticeDialog.dismiss();
                }
            });

            copyWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    ClipboardManager mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip gets a null label and the raw url as its text. The success notice
                    // then goes through showError, the view's only text channel.
                    ClipData mClipData = ClipData.newPlainText(null, url);
                    mClipboardManager.setPrimaryClip(mClipData);
                    view.showError("复制游戏链接成功");
                    noticeDialog.dismiss();
                }
            });
        }
    }

    /**
     * 关闭正在显示的弹窗
     */
    public void dismissDialogs() {
        // Each dialog is dismissed only if it exists and is showing, so this can be called before
        // any dialog was ever created.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        if (orderCheckDialog != null && orderCheckDialog.isShowing()) {
            orderCheckDialog.dismiss();
        }
        if (kycConfirmDialog != null && kycConfirmDialog.isShowing()) {
            kycConfirmDialog.dismiss();
        }
    }

    /**
     * 订单提交至系统成功提示
     */
    public void showOrderCheckOk(Activity activity) {
        if (orderCheckDialog == null) {
            orderCheckDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_cdk_order_check_ok);
        }
        // Tapping outside does not close this notice; only the cancel icon does.
        orderCheckDialog.setCanceledOnTouchOutside(false);
        orderCheckDialog.show();

        ImageView cancel = (ImageView) orderCheckDialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the notice also finishes the activity, which ends the screen after a
                // successful submission.
                orderCheckDialog.dismiss();
                activity.finish();
            }
        });
    }

    /**
     * 实名认证提示
     */
    public void showKycConfirmPay(Activity activity) {
        if (kycConfirmDialog == null) {
            kycConfirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        // Like the other dialogs, it is created once and reused, and it ignores taps outside its
        // bounds.
        kycConfirmDialog.setCanceledOnTouchOutside(false);
        kycConfirmDialog.show();

        TextView ok = (TextView) kycConfirmDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) kycConfirmDialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens KycActivity and then closes the dialog; the current activity stays open
                // underneath.
                activity.startActivity(new Intent(BaseApplication.getInstance(), KycActivity.class));
                kycConfirmDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, with no navigation and no call to the view.
                kycConfirmDialog.dismiss();
            }
        });
    }

    /**
     * custom and locale are forwarded unchanged. Errors take the same net_error and onNetNext
     * paths as createPayOrder, and results go to showGameDetail.
     */
    public void loadGameDetail(String custom, String locale) {
        orderApi.getGameDetail(custom, locale)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<GameDetailBean>>getProvider().<BaseModel<GameDetailBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
                        onGameDetail(gameDetailBeanBaseModel);
                    }

                    public void onGameDetail(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
                        view.showGameDetail(gameDetailBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }
}
