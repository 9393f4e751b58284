/*
 * Drives the CDK order screen. Each network method builds one request through ApiManager or a
 * SteamApi client, runs it on the io scheduler, delivers the result on the main thread and passes
 * it to the matching CdkOrderView callback. Every request is bound to the activity lifecycle until
 * DESTROY. The class also builds the pay-type popup and the accelerator notice dialog, whose
 * button taps report back to the view, decides the CDK login path from the stored app controller
 * JSON, and keeps one local order record per user and order type. showPayTypeDialog must run
 * before showPayDialog, because showPayDialog only displays the popup that showPayTypeDialog
 * creates.
 */
package com.fentavio.app.activity.buy.cdkall.all.createorder;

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

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.TipInfoNetModel;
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
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.PYOrderBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CdkOrderPresenter extends RxLifecycleBase {

    private LogUtil logger;
    private CdkOrderView orderView;
    private ApiManager steamPayApi;
    private SteamApi pyApiClient;

    /**
     * The lifecycle provider goes to RxLifecycleBase. Every request below reaches it again through
     * getProvider() to stop delivery once the activity is destroyed.
     */
    public CdkOrderPresenter(CdkOrderView view, LifecycleProvider<ActivityEvent> event) {
        super(event);
        logger = LogUtil.getInstance();
        orderView = view;
        steamPayApi = ApiManager.getInstance();
        // This second client targets Config.PY_API_URL_TWO. It serves the user certification, pay
        // type and tech fee requests, while the other requests go through the ApiManager
        // singleton.
        pyApiClient = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * 加载游戏详情
     */
    public void loadGameDetail(String userId, String gameId) {
        Observable<BaseModel<GameDetailBean>> gameDetailData = steamPayApi.getGameDetail(userId, gameId);
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so no
        // callback reaches orderView after that point.
        gameDetailData.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> model) {
                        orderView.onGameDetailLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        orderView.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    // onNetNext is the BaseObserver hook used here to show the model's server
                    // message as a toast instead of calling the view's success callback.
                    @Override
                    public void onNetNext(BaseModel model) {
                        orderView.showToast(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 检查支付流程的订单
     */
    public void checkPayOrder(String userId, String orderId, String betId, String payType, String payValue) {
        // The arguments are forwarded to checkPayOrder unchanged and in the same order.
        Observable<BaseModel<PayOrderCheckBean>> checkPayOrder = steamPayApi.checkPayOrder( userId, orderId, betId, payType, payValue);
        checkPayOrder.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderCheckBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderCheckBean> beanBaseModel) {
                        orderView.onPayOrderChecked(beanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        orderView.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        orderView.showToast(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载优惠券列表
     */
    public void loadCoupons(String userId, String libId, String category, String priceStr, int page) {
        // The page size is fixed at 10 and results are sorted by createTime descending. The API
        // takes libId before userId, which is the reverse of this method's parameter order.
        Observable<BaseModel<PyOrderCouponUseBean>> couponsMode = steamPayApi.getCouponList(libId, userId, category, priceStr, page, 10, "createTime", "desc");
        couponsMode.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> model) {
                        orderView.onCouponsLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        orderView.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        orderView.showToast(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取支付订单号
     */
    public void loadOrderCode() {
        Observable<BaseModel<String>> orderCodeMode = steamPayApi.getOrderCode();
        orderCodeMode.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        orderView.onOrderCodeLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        orderView.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        orderView.showToast(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取余额
     */
    public void loadBalance() {
        // getBalance yields a bare BanlanceModel, not a BaseModel, so a plain DefaultObserver is
        // used. There is no onNetNext path, and only transport errors produce a toast.
        Observable<BanlanceModel> banlanceModel = steamPayApi.getBalance();
        banlanceModel.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {

                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        orderView.onBalanceLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        orderView.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //pop 支付选择框
    private PopupDialog popupDialog;
    /**
     * Anchor view kept from the last showPayTypeDialog call. showPayDialog needs it to place the
     * popup.
     */
    private LinearLayout parentLayout;

    //选择支付类型
    public void showPayTypeDialog(Activity activity, LinearLayout parentLayout, String wxFlag, String aliFlag) {
        // The anchor is stored before the popup is built, so a later showPayDialog call uses the
        // latest layout.
        this.parentLayout = parentLayout;
        View popView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_pay_common_type, null);
        TextView title = popView.findViewById(R.id.title);
        title.setText("选择支付方式");
        RelativeLayout wxPayLayout = popView.findViewById(R.id.wxPayLayout);
        TextView alipay = popView.findViewById(R.id.alipay);

        // Both flags must be non-empty for them to count. In that case each option shows only when
        // its flag is "S" or "1": for example, aliFlag "S" with wxFlag "0" shows Alipay alone. If
        // either flag is empty, the code falls back to showing Alipay only.
        if (!TextUtils.isEmpty(wxFlag) && !TextUtils.isEmpty(aliFlag)) {
            if ("S".equals(aliFlag) || "1".equals(aliFlag)) {
                alipay.setVisibility(View.VISIBLE);
            } else {
                alipay.setVisibility(View.GONE);
            }
            if ("S".equals(wxFlag) || "1".equals(wxFlag)) {
                wxPayLayout.setVisibility(View.VISIBLE);
            } else {
                wxPayLayout.setVisibility(View.GONE);
            }
        } else {
            alipay.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);
        }

        // Each option tap reports a pay-type code to the view and then closes the popup. Cancel
        // only closes it.
        alipay.setOnClickListener(v -> onAlipayClick(v));
        wxPayLayout.setOnClickListener(v -> onWechatClick(v));
        popView.findViewById(R.id.cancel).setOnClickListener(v -> onPopupCancel(v));

        // The popup spans the full width and wraps its height. Touches outside it do not dismiss
        // it, so it closes through an option or cancel.
        popupDialog = new PopupDialog.Builder(activity).setContentView(popView).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(false)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        popupDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupDialog.dismiss();
            }
        });
    }

    //支付宝支付
    private void onAlipayClick(View v) {
        // The view receives this exact code string as the chosen pay type.
        orderView.onPayTypeSelected("AA");
        popupDialog.dismiss();
    }

    //微信支付
    private void onWechatClick(View v) {
        orderView.onPayTypeSelected("HMwa");
        popupDialog.dismiss();
    }

    private void onPopupCancel(View v) {
        popupDialog.dismiss();
    }

    public void showPayDialog() {
        // If showPayTypeDialog has not run yet, parentLayout is null and nothing is shown. The
        // window token check skips showing while the anchor is not attached to a window.
        if (parentLayout != null && parentLayout.getWindowToken() != null) {
            popupDialog.show(parentLayout, 0.5f);
        }
    }

    /*获取订单结果信息*/
    public void loadOrderResult(String pyOrderId, String pyUserId) {
        // A network failure shows a fixed toast text. The empty onNetNext below means a
        // server-side failure result shows nothing to the user.
        Observable<BaseModel<PyOrderResultBean>> orderResultMode = steamPayApi.getOrderResult(pyOrderId, pyUserId);
        orderResultMode.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderResultBean>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderResultBean> model) {
                        orderView.onOrderResultLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        orderView.showToast("网络查询异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }

    /**
     * Created on the first showVpnNoticeDialog call and reused afterwards, so it keeps the
     * activity passed on that first call.
     */
    private LayoutDialog noticeDialog;

    /**
     * 显示提示框
     */
    public void showVpnNoticeDialog(Activity context) {
        // The dialog is built only once, but its title text and ok listener are set again on every
        // call, after show().
        if (noticeDialog == null) {
            noticeDialog = new LayoutDialog(context, R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
        }
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();

        TextView title = noticeDialog.findViewById(R.id.title);
        title.setText("CDK兑换登录提醒:  必须开启Steam加速器,进行以下所有操作,否则兑换失败.");
        LinearLayout ok = noticeDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> onNoticeConfirm(v));
    }


    private void onNoticeConfirm(View v) {

        try {
            // Rapid repeated taps are ignored, so the dialog closes and onVpnConfirmed fires only
            // for a tap that isCheckFastDoubleClick lets through. Any exception in this step is
            // printed rather than thrown.
            if (Util.isFastDoubleClick()) {
                return;
            }
            noticeDialog.dismiss();
            orderView.onVpnConfirmed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 加载用户认证信息
     */
    public void loadUserCertify(String userId) {
        // The request carries no user id. userId is only handed back to the view as the second
        // argument of onUserCertifyLoaded.
        Observable<BaseModel<UserCertifyBean>> userCertifyModel = pyApiClient.getUserCertify();
        userCertifyModel.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<UserCertifyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<UserCertifyBean> model) {
                        // BaseObserver's own onNext handling runs before the result is forwarded
                        // to the view.
                        super.onNext(model);
                        orderView.onUserCertifyLoaded(model, userId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        orderView.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                    }
                });
    }

    /**
     * 获取支付方式
     */
    public void loadPayTypes(String userId) {
        // The empty onError means a failed pay-type request neither notifies the view nor shows a
        // toast.
        Observable<BaseModel<PayTypeAllBean>> payTypesModel = pyApiClient.getPayTypes(userId);
        payTypesModel.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> model) {
                        orderView.onPayTypesLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /*
    * 提示信息
    * */
    public void loadTipInfo(String tipType) {
        Observable<BaseModel<TipInfoNetModel>> caution = steamPayApi.getTipInfo(tipType);
        caution.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> model) {
                        orderView.onTipInfoLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        orderView.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        orderView.showToast(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /*
     * 获取手续费
     * */
    public void loadTechFee(String userId, String gameId) {
        // The third request argument is fixed to Config.EMPTY. As with pay types, a failure is
        // ignored and the view gets no callback.
        Observable<BaseModel<CdkTechFeeBean>> techFeeModel = pyApiClient.getTechFee(userId, gameId, Config.EMPTY);
        techFeeModel.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<CdkTechFeeBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<CdkTechFeeBean> model) {
                        orderView.onTechFeeLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 检查登录flag
     */
    public void checkCdkLoginFlag() {
        // Login is required when no controller string is stored, or when cdkLoginFlag is "0". Any
        // other flag value, including a missing one, skips login: for example "1" calls
        // onCdkLoginSkipped.
        String controllerStr = Config.getAppController();
        if (!TextUtils.isEmpty(controllerStr)) {
            VersionControllerBean versionControllerBean = JSONObject.parseObject(controllerStr, VersionControllerBean.class);
            String flag = versionControllerBean.getCdkLoginFlag();
            if ("0".equals(flag)) {
                orderView.onCdkLoginRequired();
            } else {
                orderView.onCdkLoginSkipped();
            }
        } else {
            orderView.onCdkLoginRequired();
        }
    }


    /*保存订单记录到数据库*/
    public void saveOrderRecord(String orderType, String gameId, String orderId, String status) {

        // This runs synchronously on the calling thread. It looks up records for the current user
        // id and the given orderType.
        List<PYOrderBean> list = DaoQueryFactory.getInstance().getPYOrderBeanQueryBuilder()
                .queryList(PYOrderBeanDao.Properties.PyId.eq(Config.getUserId()),
                        PYOrderBeanDao.Properties.PyOrderType.eq(orderType));
        // Only the first match is updated, so at most one record per user and type is maintained.
        // When there is no match, a new record is inserted.
        if (list.size() > 0) {
            PYOrderBean pyOrderBean = list.get(0);
            pyOrderBean.setPyOrderId(orderId);
            pyOrderBean.setPyOrderStatus(status);
            // clickStatus is reset to "0" and flagTwo is set to the current epoch milliseconds as
            // a string, in both the update and insert branches.
            pyOrderBean.setClickStatus("0");
            pyOrderBean.setGameId(gameId);
            pyOrderBean.setFlagTwo(System.currentTimeMillis() + "");
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().update(pyOrderBean);
        } else {
            PYOrderBean pyOrderBean = new PYOrderBean();
            pyOrderBean.setPyId(Config.getUserId());
            pyOrderBean.setPyOrderId(orderId);
            pyOrderBean.setPyOrderType(orderType);
            pyOrderBean.setPyOrderStatus(status);
            pyOrderBean.setClickStatus("0");
            pyOrderBean.setGameId(gameId);
            pyOrderBean.setFlagTwo(System.currentTimeMillis() + "");
            DatabaseManager.getInstance().getDaoSession().getPYOrderBeanDao().insert(pyOrderBean);
            logger.i("订单数据插入成功");
        }

        // The event is posted after either branch so that subscribers listening for
        // "USER_COUPON_NUM" can react to the saved order.
        EventBus.getDefault().post(new MessageEvent("USER_COUPON_NUM"));
    }

}
