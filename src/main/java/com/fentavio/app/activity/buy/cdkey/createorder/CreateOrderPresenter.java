/*
 * Backs the CDK order-creation screen. It fetches game detail, order number, coupons, balance, pay
 * types, tech fee, certification, order checks and order status, and reports each one to a
 * CreateOrderView on the main thread, bound to the activity's DESTROY event. It also holds two
 * pieces of UI state: a pay-type popup that showPayTypeDialog builds and showPayPopup shows later,
 * and a reusable notice dialog whose confirm button calls onCdkConfirmed. checkCdkLoginFlag reads
 * the cached app configuration to choose whether the notice is shown. saveOrderRecord writes the
 * order to the local database and then posts an EventBus event.
 */
package com.fentavio.app.activity.buy.cdkey.createorder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.model.database.PYOrderBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.PYOrderBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateOrderPresenter extends RxLifecycleBase {
    private CreateOrderView view;
    private LogUtil log = LogUtil.getInstance();
    private ApiManager cdkApi;
    private SteamApi pyApi;
    /**
     * Built by showPayTypeDialog and replaced on each call; showPayPopup and the three click
     * handlers act on the most recent one.
     */
    private PopupDialog popupDialog;
    /**
     * Assigned in the same call that creates popupDialog, so a non-null anchorView means
     * popupDialog is non-null too.
     */
    private LinearLayout anchorView;
    /**
     * Built on the first showCdkNoticeDialog call and reused afterwards, tied to the Activity
     * passed in on that first call.
     */
    private LayoutDialog noticeDialog;

    public CreateOrderPresenter(CreateOrderView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        cdkApi = ApiManager.getInstance();
        pyApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 获取游戏详情信息
     */
    public void getGameDetail(String gameId) {
        cdkApi.getGameDetail(gameId, Config.CHINA_AREA)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    // onNetNext shows the message carried by the model, while onError shows the
                    // generic network text. checkPayOrder, getCouponUseList and getOrderNumber
                    // split errors the same way; queryOrderResult and checkUserCertify leave
                    // onNetNext empty.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> baseModel) {
                        view.showGameDetail(baseModel);
                    }
                });
    }

    /**
     * 检查订单
     */
    public void checkPayOrder(String orderNo, String userId, String couponId, String gameId) {
        cdkApi.checkPayOrder(orderNo, userId, couponId, gameId, Constant.AREA_CHINA)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderCheckBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderCheckBean> baseModel) {
                        view.showPayCheck(baseModel);
                    }
                });
    }

    /**
     * 获取优惠券
     */
    public void getCouponUseList(String userId, String gameId, String couponStatus, String txCardTypeId, int page) {
        // Requests a fixed page size of 10, newest first by createTime. page is passed through
        // unchanged, so its numbering follows the server's.
        cdkApi.getCouponList(gameId, userId, couponStatus, txCardTypeId, page, 10, "createTime", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> baseModel) {
                        view.showCouponList(baseModel);
                    }
                });
    }

    /**
     * 获取订单号
     */
    public void getOrderNumber() {
        cdkApi.getStringList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<String> baseModel) {
                        view.showOrderNumber(baseModel);
                    }
                });
    }

    /**
     * 获取余额
     */
    public void getBalance() {
        cdkApi.getBalanceModel().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(@NonNull BanlanceModel banlanceModel) {
                        view.showBalance(banlanceModel);
                    }
                });
    }

    //P P通用 弹出支付方式-----------------------start
    public void showPayTypeDialog(Activity act, LinearLayout anchorView, String wxFlag, String aliFlag) {
        this.anchorView = anchorView;
        LayoutInflater inflater = LayoutInflater.from(act);
        View inflate = inflater.inflate(R.layout.dialog_pop_pay_common_type, null);
        ((TextView) inflate.findViewById(R.id.title)).setText("选择支付方式");
        RelativeLayout hmLayout = inflate.findViewById(R.id.wxPayLayout);
        TextView aliView = inflate.findViewById(R.id.alipay);
        // If either flag is empty, both flags are ignored and only the alipay row is shown.
        // Otherwise each row is visible when its flag is "S" or "1". Example: wxFlag "1" with
        // aliFlag "0" shows only the wxPayLayout row; wxFlag "" with aliFlag "1" shows only
        // alipay.
        if (TextUtils.isEmpty(wxFlag) || TextUtils.isEmpty(aliFlag)) {
            aliView.setVisibility(View.VISIBLE);
            hmLayout.setVisibility(View.GONE);
        } else {
            if ("S".equals(aliFlag) || "1".equals(aliFlag)) {
                aliView.setVisibility(View.VISIBLE);
            } else {
                aliView.setVisibility(View.GONE);
            }
            if ("S".equals(wxFlag) || "1".equals(wxFlag)) {
                hmLayout.setVisibility(View.VISIBLE);
            } else {
                hmLayout.setVisibility(View.GONE);
            }
        }
        // The handlers only report a code to the view and close the popup. Building the popup does
        // not show it; showPayPopup does that.
        aliView.setOnClickListener(this::onAlipayClick);
        hmLayout.setOnClickListener(this::onWxPayClick);
        inflate.findViewById(R.id.cancel).setOnClickListener(this::onPayCancelClick);
        // A new popup is built on every call and replaces the one held in the field.
        popupDialog = new PopupDialog.Builder(act)
                .setContentView(inflate)
                .setSize(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupDialog.dismiss();
            }
        });
    }

    private void onAlipayClick(View view) {
        // onPaySelected receives one of two fixed codes, one per row; these two literals are the
        // only values this class sends.
        this.view.onPaySelected("AA");
        popupDialog.dismiss();
    }

    private void onWxPayClick(View view) {
        this.view.onPaySelected("HMwa");
        popupDialog.dismiss();
    }

    private void onPayCancelClick(View view) {
        popupDialog.dismiss();
    }

    public void showPayPopup() {
        // Does nothing until showPayTypeDialog has stored an anchor and that anchor is attached to
        // a window, which is when getWindowToken becomes non-null.
        if (anchorView != null && anchorView.getWindowToken() != null) {
            popupDialog.show(anchorView, 0.5f);
        }
    }
    //P P通用 弹出支付方式-----------------------end


    /**
     * 获取订单信息交易信息
     */
    public void queryOrderResult(String orderId, String userId) {
        // A single query with no polling. onNetNext is empty, so only a delivered model or a
        // transport failure reaches the view.
        cdkApi.getPyOrderResult(orderId, userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderResultBean> pyOrderResultBeanBaseModel) {
                        view.showOrderResult(pyOrderResultBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //CDK登录确认弹窗
    public void showCdkNoticeDialog(Activity act) {
        // Later calls reuse the same dialog, show it again and rebind the title text and the
        // confirm listener.
        if (noticeDialog == null) {
            noticeDialog = new LayoutDialog(act, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm_cdk);
        }
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        TextView titleView = noticeDialog.findViewById(R.id.title);
        titleView.setText("CDK兑换登录提醒:  必须开启Steam加速器,进行以下所有操作,否则兑换失败.");
        LinearLayout openLayout = noticeDialog.findViewById(R.id.ok);
        openLayout.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        // Any exception from dismiss or from the view callback is caught and printed, so it does
        // not leave the click handler.
        try {
            // A tap that Util.isFastDoubleClick reports as true is dropped; the dialog stays open
            // and the view is not called.
            if (Util.isFastDoubleClick()) {
                return;
            }
            noticeDialog.dismiss();
            this.view.onCdkConfirmed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissNoticeDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
    }

    /**
     * 获得此游戏支持的支付方式
     */
    public void getPayTypes(String gameId) {
        // onError is empty, so when this request fails the view never receives pay types and no
        // error is shown.
        pyApi.getPayTypeAll(gameId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel) {
                        view.showPayTypes(payTypeAllBeanBaseModel);
                    }
                });
    }

    /**
     * 检测用户是否实名认证
     */
    public void checkUserCertify(String userId) {
        // userId is not sent with the request; it is only passed back to showUserCertify along
        // with the response.
        pyApi.getUserCertify()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<UserCertifyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<UserCertifyBean> baseModel) {
                        super.onNext(baseModel);
                        view.showUserCertify(baseModel, userId);
                    }
                });
    }

    /**
     * CDK服务费
     */
    public void getCdkTechFee(String gameId, String cdkValue) {
        // A failure shows a network error. showTechFee is called only when a response arrives.
        pyApi.calcTechFee(gameId, cdkValue, "0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<CdkTechFeeBean>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(@NonNull BaseModel<CdkTechFeeBean> cdkTechFeeBeanBaseModel) {
                        view.showTechFee(cdkTechFeeBeanBaseModel);
                    }
                });
    }

    //根据应用配置决定是否显示CDK登录提醒
    public void checkCdkLoginFlag() {
        String appControllerString = Config.getAppController();
        // An empty cached configuration is treated like flag "0", and the notice is shown.
        if (TextUtils.isEmpty(appControllerString)) {
            view.showCdkNotice();
            return;
        }
        VersionControllerBean appController = JSONObject.parseObject(appControllerString, VersionControllerBean.class);
        // Only cdkLoginFlag "0" shows the notice; any other value, a missing one included, hides
        // it. Example: a configuration whose cdkLoginFlag is "1" calls hideCdkNotice.
        if ("0".equals(appController.getCdkLoginFlag())) {
            view.showCdkNotice();
        } else {
            view.hideCdkNotice();
        }
    }


    //数据诸如本地数据库
    public void saveOrderRecord(String pyOrderType, String gameId, String pyIdIn, String pyValue) {
        // Runs synchronously on the calling thread. It matches rows on the current Config user id
        // and the given order type, and reuses the first match instead of inserting, so repeated
        // saves for the same user and type add no rows.
        List<PYOrderBean> datas = DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder().query(
                PYOrderBeanDao.Properties.pyId.eq(Config.getUserId()),
                PYOrderBeanDao.Properties.pyOrderType.eq(pyOrderType)
        );
        if (datas.size() > 0) {
            PYOrderBean pYOrderBean = datas.get(0);
            pYOrderBean.setPyOrderId(pyIdIn);
            pYOrderBean.setPyOrderStatus(pyValue);
            // Both branches reset clickStatus to "0" and set flagTwo to the current time in
            // milliseconds, written as a decimal string.
            pYOrderBean.setClickStatus("0");
            pYOrderBean.setGameId(gameId);
            pYOrderBean.setFlagTwo(System.currentTimeMillis() + "");
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().update(pYOrderBean);
        } else {
            PYOrderBean pYOrderBean = new PYOrderBean();
            // Only a new row needs pyId and pyOrderType set; an updated row already matched both.
            pYOrderBean.setPyId(Config.getUserId());
            pYOrderBean.setPyOrderId(pyIdIn);
            pYOrderBean.setPyOrderType(pyOrderType);
            pYOrderBean.setPyOrderStatus(pyValue);
            pYOrderBean.setClickStatus("0");
            pYOrderBean.setGameId(gameId);
            pYOrderBean.setFlagTwo(System.currentTimeMillis() + "");
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().insert(pYOrderBean);
            log.i("订单数据插入成功");
        }
        // Posted after either branch, so listeners hear about every save through the fixed
        // USER_COUPON_NUM tag.
        EventBus.getDefault().post(new MessageEvent("USER_COUPON_NUM"));
    }

}
