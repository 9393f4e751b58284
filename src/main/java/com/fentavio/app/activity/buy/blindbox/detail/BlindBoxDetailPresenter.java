/*
 * Drives the blind-box detail screen. Each load method sends one request on the io scheduler,
 * delivers the result on the main thread to a BlindBoxDetailView, and is disposed when the bound
 * activity reaches DESTROY. Among the request methods, only loadAwardList starts another request,
 * falling back to loadTipInfo when there are no awards. Two dialogs, kept in fields and reused,
 * lead the user from a pay-verify prompt either to VerifyOneActivity or to a web page. Collection
 * state lives in a local database table keyed by the current user id and box id and is capped at
 * 15 rows per user.
 */
package com.fentavio.app.activity.buy.blindbox.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.verify.VerifyOneActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BlindBoxAwardBean;
import com.fentavio.app.entity.py.BlindBoxBean;
import com.fentavio.app.entity.py.BlindBoxDetailBean;
import com.fentavio.app.entity.py.BlindBoxPayOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.model.database.BlindBoxSavaBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.steam.database.BlindBoxSavaBeanDao;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.utils.SteamConstants;
import com.fentavio.app.steam.utils.SteamIdUtils;
import com.fentavio.app.steam.utils.OsTypeUtils;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BlindBoxDetailPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private SteamApi apiService;
    private ApiManager netManager;
    private MallBoxRepository payManager;
    private BlindBoxDetailView view;
    /**
     * Created on first use and reused on later calls, so it is built with the activity passed on
     * that first call; alipayDialog follows the same pattern.
     */
    private LayoutDialog verifyDialog;
    private LayoutDialog alipayDialog;

    public BlindBoxDetailPresenter(BlindBoxDetailView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        netManager = ApiManager.getInstance();
        apiService = SteamApi.getInstance(Config.PY_API_URL_TWO);
        payManager = MallBoxRepository.getInstance();
    }

    /**
     * 获取盲盒详情奖品列表
     */
    public void loadDetailList(String key) {
        // Fetches a single page of at most 100 entries sorted by "lv" ascending, so entries past
        // the first 100 are never requested.
        apiService.getBlindBoxDetails(key, 1, 100, "lv", "asc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleDetailList((BaseModelList<BlindBoxDetailBean>) o);
                    }
                    public void handleDetailList(@NonNull BaseModelList<BlindBoxDetailBean> info) {
                        view.showDetailList(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.showError(o.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取用户认证状态
     */
    public void loadCertify() {
        apiService.getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCertify((BaseModel<UserCertifyBean>) o);

                    }
                    public void handleCertify(@NonNull BaseModel<UserCertifyBean> info) {
                        // Unlike loadDetailList and loadTipInfo, this handler passes the model to
                        // BaseObserver's own onNext before the view gets it.
                        super.onNext(info);
                        view.showCertify(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取提示内容
     */
    public void loadTipInfo(String key) {
        netManager.getTipInfo(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleTipInfo((BaseModel<TipInfoNetModel>) o);

                    }
                    public void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> info) {
                        view.showTipInfo(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.showError(o.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Passes both the string payType and the integer pay_type to the order request unchanged,
     * together with the USD price string.
     */
    public void createPayOrder(String boxId, String payType, int pay_type, String USDPrice) {
        apiService.getBlindBoxPayOrder(boxId, payType, pay_type, USDPrice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePayOrder((BaseModel<BlindBoxPayOrderBean>) o);

                    }
                    public void handlePayOrder(@NonNull BaseModel<BlindBoxPayOrderBean> info) {
                        super.onNext(info);
                        view.showPayOrder(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 查询当前用户余额
     */
    public void loadBalance() {
        netManager.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBalance((BanlanceModel) o);
                    }
                    public void handleBalance(@NonNull BanlanceModel info) {
                        view.showBalance(info);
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

    public void loadBoxInfo(String boxId) {
        apiService.getBlindBox(boxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBoxInfo((BaseModel<BlindBoxBean>) o);
                    }
                    public void handleBoxInfo(@NonNull BaseModel<BlindBoxBean> info) {
                        super.onNext(info);
                        view.showBoxInfo(info);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取盲盒奖品列表，没有数据时改为加载提示内容
     */
    public void loadAwardList(String boxId, int page, int pageSize, String sort, String order) {
        apiService.getBlindBoxAwards(boxId, page, pageSize, sort, order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleAwardList((BaseModelList<BlindBoxAwardBean>) o);

                    }
                    public void handleAwardList(@NonNull BaseModelList<BlindBoxAwardBean> info) {
                        super.onNext(info);
                        // An unsuccessful reply, a reply without a result and a page with zero
                        // awards all fall back to the help text, so the view gets either an award
                        // list or a tip. For example, an empty content list takes the inner else
                        // branch and requests the "BlindBoxHelpInfo" tip.
                        if (info.isSuccess() && info.getResult() != null) {
                            if (info.getResult().getContent().size() > 0) {
                                view.showAwardList(info);
                            } else {
                                //加载文字
                                loadTipInfo("BlindBoxHelpInfo");
                            }
                        } else {
                            //加载文字
                            loadTipInfo("BlindBoxHelpInfo");
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取支付渠道
     */
    public void loadPayTypes(String boxId) {
        apiService.getPayTypeAll(boxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePayTypes((BaseModel<PayTypeAllBean>) o);
                    }
                    public void handlePayTypes(@NonNull BaseModel<PayTypeAllBean> info) {
                        view.showPayTypes(info);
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

    public void loadPayResult(String orderId) {
        apiService.getBlindBoxPayResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePayResult((BaseModel<BlindBoxPayResultBean>) o);
                    }
                    public void handlePayResult(@NonNull BaseModel<BlindBoxPayResultBean> info) {
                        view.showPayResult(info);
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
     * Shows the pay-verify prompt. Confirming opens VerifyOneActivity when canOpenAlipay finds a
     * handler; otherwise it moves on to the confirmation dialog.
     */
    public void showPayVerifyDialog(final Activity activity) {
        if (verifyDialog == null) {
            verifyDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_pay_verify_layout_box);
        }
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.show();

        TextView okButton = verifyDialog.findViewById(R.id.ok);
        TextView cancelButton = verifyDialog.findViewById(R.id.cancel);

        // setOnClickListener replaces the listener on each call, so the buttons act on the
        // activity passed most recently even though the dialog itself is reused.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
                if (canOpenAlipay(activity)) {
                    activity.startActivity(new Intent(activity, VerifyOneActivity.class));
                } else {
                    showAlipayConfirmDialog(activity);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });
    }

    /**
     * Returns true when the package manager resolves at least one activity for a VIEW intent on
     * the scheme URI. A null or empty result means none can handle it.
     */
    private boolean canOpenAlipay(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent alipay = new Intent(Intent.ACTION_VIEW);
        alipay.setData(Uri.parse("alipays://"));
        List<ResolveInfo> result = pm.queryIntentActivities(alipay, 64);
        return result != null && result.size() > 0;
    }

    private void showAlipayConfirmDialog(final Activity activity) {
        if (alipayDialog == null) {
            alipayDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_kyc_confirm_alipay);
        }
        alipayDialog.setCanceledOnTouchOutside(false);
        alipayDialog.show();
        TextView okButton = alipayDialog.findViewById(R.id.ok);
        TextView cancelButton = alipayDialog.findViewById(R.id.cancel);

        // The web page opens only if some activity resolves the VIEW intent; otherwise the view
        // shows an error. The dialog is dismissed in both cases.
        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://m.alipay.com"));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    view.showError("请前往应用商店下载支付宝APP");
                }
                alipayDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                alipayDialog.dismiss();
            }
        });
    }

    /**
     * Encrypts the OS type and box id and sends the result through
     * MallBoxRepository.getCertifyStatus. Any reply, whatever its content, makes the view show the
     * caller's message as a collect success.
     */
    public void submitBlindBoxJump(String boxId, String message) {
        try {
            String Ai1 = SteamConstants.codePrefix;
            // The key joins four values in this order, so changing any part or the order changes
            // the ciphertext the server receives.
            String key = Ai1 + SteamIdUtils.prefixCode + Config.getBlindBoxJumpKey() + Config.DEFAULT_BLIND_BOX_KEY;
            // The plain text is the OS type, a hyphen and the box id; for example, box id 42 gives
            // the OS type followed by "-42".
            String jumpAi = AESUtils.aesEncrypt(OsTypeUtils.getOsType() + "-" + boxId, key);
            payManager.getCertifyStatus(jumpAi)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new DefaultObserver() {
                        @Override
                        public void onNext(@NonNull Object o) {
                            handleJumpResult((BaseModel<String>) o);
                        }
                        public void handleJumpResult(@NonNull BaseModel<String> info) {
                            view.showCollectSuccess(message);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            // A failure while building the key or encrypting is only printed: no request is sent
            // and the view is not told.
            e.printStackTrace();
        }
    }

    /**
     * Sets the view's collected flag from the local table: true when at least one row matches both
     * the current user id and boxId. The query runs on the calling thread.
     */
    public void isBoxCollected(String boxId) {
        List<BlindBoxSavaBean> sevaList = DaoQueryFactory.getInstance().getBlindBoxSavaBeanQueryBuilder()
                .queryList(BlindBoxSavaBeanDao.Properties.pyId.eq(Config.getUserId()),
                        BlindBoxSavaBeanDao.Properties.boxId.eq(boxId));
        if (sevaList.size() > 0) {
            view.setCollected(true);
        } else {
            view.setCollected(false);
        }
    }

    /**
     * Flips the collected state for boxId. An existing row is removed; otherwise a row built from
     * boxBean is added. Either way the view's flag is set to match.
     */
    public void toggleCollect(String boxId, BlindBoxBean boxBean) {
        List<BlindBoxSavaBean> sevaList = DaoQueryFactory.getInstance().getBlindBoxSavaBeanQueryBuilder()
                .queryList(BlindBoxSavaBeanDao.Properties.pyId.eq(Config.getUserId()),
                        BlindBoxSavaBeanDao.Properties.boxId.eq(boxId));
        if (sevaList.size() > 0) {
            // Only the first matching row is deleted. If the same user and box have duplicate
            // rows, the rest stay and isBoxCollected still reports true.
            DatabaseManager.getInstance().getDaoSession().getBlindBoxSavaBeanDao().delete(sevaList.get(0));
            view.setCollected(false);
        } else {
            // A null boxBean matters only when adding, because removal reads nothing from it. The
            // early return leaves both the table and the flag unchanged.
            if (boxBean == null) {
                view.showError("收藏失败,请稍后重试。");
                return;
            }

            BlindBoxSavaBean seavBean = new BlindBoxSavaBean();
            seavBean.setPyId(Config.getUserId());
            seavBean.setBoxId(boxId);
            seavBean.setAva(boxBean.getAva());
            seavBean.setChestNo(boxBean.getChestNo());
            // Numeric counters such as curDraw, recycleTx and totalDraw are stored as strings
            // through String.valueOf.
            seavBean.setCurDraw(String.valueOf(boxBean.getCurDraw()));
            seavBean.setDrawEnd(boxBean.getDrawEnd());
            seavBean.setGameAva(boxBean.getGameAva());
            seavBean.setInfinity(boxBean.getInfinity());
            seavBean.setName(boxBean.getName());
            seavBean.setGetRecycleFlag(boxBean.getRecycleFlag());
            seavBean.setNameSeller(boxBean.getNameSeller());
            seavBean.setOncePrice(boxBean.getOncePrice());
            seavBean.setRecycleTx(String.valueOf(boxBean.getRecycleTx()));
            seavBean.setTotalDraw(String.valueOf(boxBean.getTotalDraw()));
            // Stores the insert time in milliseconds as a string, and the cap below sorts on this
            // field to find the oldest row.
            seavBean.setFlagTwo("" + System.currentTimeMillis());

            DatabaseManager.getInstance().getDaoSession().getBlindBoxSavaBeanDao().insert(seavBean);

            // 按收藏时间倒序，超过 15 条时删除最早的一条
            List<BlindBoxSavaBean> cacheGames = DaoQueryFactory.getInstance().getBlindBoxSavaBeanQueryBuilder()
                    .queryListOrdered("desc", BlindBoxSavaBeanDao.Properties.flagTwo, BlindBoxSavaBeanDao.Properties.pyId.eq(Config.getUserId()));

            // Each insert removes at most one row. With 16 rows for the user, index 15, the entry
            // with the earliest flagTwo, is deleted and the count returns to 15. The new row holds
            // the latest time, so it is never the one removed.
            if (cacheGames.size() > 15) {
                int cacheSize = cacheGames.size();
                DatabaseManager.getInstance().getDaoSession().getBlindBoxSavaBeanDao().delete(cacheGames.get(cacheSize - 1));
            }

            view.setCollected(true);
        }
    }
}
