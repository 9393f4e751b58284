/*
 * Drives the buy tab's startup prompts and background lookups, and hands every result back through
 * BuyFragmentView. checkUpdateAndCoupons reads stored timestamps from Config to choose between a
 * version query and a coupon fetch. Coupons are merged from three lists and shown in a reused
 * dialog, where a tap copies a code, claims a coupon or opens a game page. The version dialog's
 * update button first checks storage access, then fetches an AES-encrypted signing config and
 * keeps its four values in fields. getType then picks a URL-signing scheme by host, and
 * startDownloadService hands a Bundle to DownloadApkService, whose progress returns through
 * updateDownloadProgress and onDownloadFinished. Every request except the coupon merge is bound to
 * ON_DESTROY of the supplied lifecycle provider.
 */
package com.fentavio.app.fragment.buy.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.setting.DownloadApkService;
import com.fentavio.app.adapter.CouponListAllAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.CouponListAllBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.VersionBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.SysMsgCountBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.net.download.ApiUrls;
import com.fentavio.app.net.steambot.OkHttpUtil;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.MD5Util;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.toast.ToastHelper;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds state that lives between calls: two lazily built dialogs, the version dialog's update
 * button, and the four signing values written by fetchSignConfig.
 */
public class BuyPresenter extends RxLifecycleBase {

    /**
     * Receives every result, toast, message and navigation request; it is held strongly for the
     * presenter's whole life.
     */
    private BuyFragmentView viewCallback;
    /**
     * Supplies bindUntilEvent(ON_DESTROY) transformers. Requests composed with one are disposed
     * when the owner reaches ON_DESTROY, so their callbacks stop reaching the view after that.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private ApiManager apiService;
    /**
     * Built on the first showVersionDialog call and reused afterwards, so it stays tied to the
     * Activity passed that first time.
     */
    private LayoutDialog versionDialog;
    /**
     * Built on the first showCouponDialog call and reused afterwards, so it stays tied to the
     * Activity passed that first time.
     */
    private LayoutDialog couponDialog;
    /**
     * Update button of the version dialog, kept so the download progress callbacks can rewrite its
     * label. It is null until showVersionDialog has run, which is why both progress methods check
     * for null.
     */
    private TextView updateTextView;
    private ChatRequests dataService;

    public BuyPresenter(BuyFragmentView viewCallback, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.viewCallback = viewCallback;
        this.lifecycleProvider = lifecycleProvider;
        this.apiService = ApiManager.getInstance();
        dataService = ChatRequests.getInstance();
    }

    public void checkUpdateAndCoupons(Activity activity) {
        String versionTime = Config.getVersionTime();
        if (TextUtils.isEmpty(versionTime)) {
            checkChannel(activity);
        } else {
            // The version prompt runs when no version time is stored or the stored one is not from
            // today. closeImg in the version dialog writes that time, so closing it moves later
            // checks that day into the coupon branch below.
            if (!TimerUtil.isToday(versionTime)) {
                checkChannel(activity);
            } else {

                // Reached only when the version prompt was already handled today. Coupons need a
                // login token and appear when no coupon time is stored, or when TimerUtil.isMonth
                // accepts the stored one.
                String token = Config.getLoginToken();
                if (!TextUtils.isEmpty(token)) {
                    String time = Config.getCouponStatusTime();
                    if (TextUtils.isEmpty(time)) {
                        loadCoupons(activity);
                    } else {
                        if (TimerUtil.isMonth(time)) {
                            loadCoupons(activity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Two package simple names skip the version query and go straight to coupons; every other name
     * asks the server for version info. loadCoupons still returns early when no token is stored.
     */
    private void checkChannel(Activity activity) {
        String channelName = Util.getPackSimpleName(BaseApplication.getInstance());
        if ("hu".equals(channelName) || "xi".equals(channelName)) {
            loadCoupons(activity);
        } else {
            fetchVersionInfo();
        }
    }

    public void fetchVersionInfo() {
        // The string "0" is passed to getVersion as-is. subscribeOn(io) runs the request on the IO
        // pool whatever its position, and the last observeOn(mainThread) overrides the earlier
        // newThread hop for the subscriber.
        apiService.getVersion("0")
                .observeOn(Schedulers.newThread()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseModel<VersionBean>>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<VersionBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<VersionBean> versionBeanBaseModel) {

                        handleVersion(versionBeanBaseModel);

                    }

                    private void handleVersion(@NonNull BaseModel<VersionBean> versionBeanBaseModel) {
                        // BaseObserver's own onNext handling runs first; the whole model, result
                        // included, then goes to the view through showVersionUpdate.
                        super.onNext(versionBeanBaseModel);
                        viewCallback.showVersionUpdate(versionBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A transport failure surfaces as the localized net_error string.
                        // Responses that BaseObserver routes to onNetNext show the server's
                        // message instead.
                        viewCallback.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                       viewCallback.showToast(baseModel.getMessage());
                    }
                });
    }

    /**
     * Fetches three coupon lists and zips them into at most three entries. It returns silently
     * when no login token is stored. This chain is not bound to the lifecycle provider;
     * showCouponDialog instead guards against a finishing or destroyed Activity.
     */
    public void loadCoupons(Activity activity) {
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            return;
        }
        // Each source gets its own subscribeOn(io), so zip runs all three requests concurrently
        // instead of one after another.
        Observable<BaseModel<CouponListAllBean>> couponListAllBeanObservable =
                apiService.getCouponListAll().subscribeOn(Schedulers.io());

        Observable<BaseModel<CouponListAllBean>> couponListAllRuBeanObservable =
                apiService.getCouponListAllRu(1, 10, "createTime", "desc").subscribeOn(Schedulers.io());

        Observable<BaseModel<CouponListAllBean>> couponListAllTlBeanObservable =
                apiService.getCouponListAllTl(1, 10, "sortOrder", "asc", "APK")
                        .subscribeOn(Schedulers.io());

        // zip emits once all three responses arrive; if any request fails, onError fires and no
        // dialog appears.
        Observable.zip(couponListAllBeanObservable, couponListAllRuBeanObservable,
                couponListAllTlBeanObservable, new Function3<
                        BaseModel<CouponListAllBean>, BaseModel<CouponListAllBean>,
                        BaseModel<CouponListAllBean>, List<CouponListAllBean.ContentBean>>() {
                    @Override
                    public List<CouponListAllBean.ContentBean> apply(
                            BaseModel<CouponListAllBean> couponListAllBeanBaseModel,
                            BaseModel<CouponListAllBean> couponListAllRuBeanBaseModel,
                            BaseModel<CouponListAllBean> couponListAllTlBeanBaseModel) throws Exception {
                        List<CouponListAllBean.ContentBean> tempList = new ArrayList<>();
                        List<CouponListAllBean.ContentBean> contentBeans =
                                couponListAllBeanBaseModel.getResult().getContent();
                        List<CouponListAllBean.ContentBean> contentBeansRu =
                                couponListAllRuBeanBaseModel.getResult().getContent();
                        List<CouponListAllBean.ContentBean> contentBeansTl =
                                couponListAllTlBeanBaseModel.getResult().getContent();
                        // Takes only available items at indices 0 to 2, so this list adds zero to
                        // three entries. Example: five items flagged true, false, true, true, true
                        // yield indices 0 and 2, which gives two entries.
                        if (contentBeansTl.size() > 0) {
                            for (int i = 0; i < contentBeansTl.size(); i++) {
                                if (contentBeansTl.get(i).isAvailableFlag() && i <= 2) {
                                    tempList.add(contentBeansTl.get(i));
                                }
                            }
                        }
                        // Fill-up order is the second list's first item, then the first list's
                        // first item, each only while fewer than three are collected. Continuing
                        // the example, two entries plus the second list's head make three, so the
                        // first list is skipped. With nothing from the third list, the result
                        // holds at most two.
                        if (tempList.size() < 3 && contentBeansRu.size() >= 1) {
                            tempList.add(contentBeansRu.get(0));
                        }
                        if (tempList.size() < 3 && contentBeans.size() >= 1) {
                            tempList.add(contentBeans.get(0));
                        }
                        return tempList;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .doOnNext(new Consumer<List<CouponListAllBean.ContentBean>>() {
                    @Override
                    public void accept(List<CouponListAllBean.ContentBean> couponBeanAllBases) throws Exception {

                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<List<CouponListAllBean.ContentBean>>() {
                    @Override
                    public void onNext(@NonNull List<CouponListAllBean.ContentBean> couponBeanAlls) {
                        showCoupons(couponBeanAlls);
                    }

                    private void showCoupons(@NonNull List<CouponListAllBean.ContentBean> couponBeanAlls) {
                        // An empty merge shows no dialog and gives no message.
                        if (couponBeanAlls.size() > 0) {
                            showCouponDialog(activity, couponBeanAlls);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // One generic toast covers a failure in any of the three requests or in
                        // the merge step.
                        viewCallback.showToast("网络查询异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows or re-shows the coupon dialog. Each call installs a fresh adapter and new listeners on
     * the reused dialog, so the latest list and Activity take effect. The same list object is
     * handed to receiveCoupon, which removes claimed items from it.
     */
    public void showCouponDialog(Activity activity, List<CouponListAllBean.ContentBean> coupons) {

        if (activity == null) {
            return;
        }
        // Skips showing when the Activity is finishing or destroyed, since the dialog window is
        // attached to that Activity.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (couponDialog == null) {
            couponDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_coupon_list_info);
        }
        couponDialog.setCanceledOnTouchOutside(false);
        couponDialog.show();
        RecyclerView recyclerView = couponDialog.findViewById(R.id.recycle_view);
        ImageView cancel = couponDialog.findViewById(R.id.cancel);
        CheckBox checkBox = couponDialog.findViewById(R.id.checkbox);
        // The layout manager and the adapter are built on the application context, not on the
        // Activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        CouponListAllAdapter adapter = new CouponListAllAdapter(BaseApplication.getInstance());
        adapter.setList(coupons);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CouponListAllAdapter.OnCouponActionListener() {
            @Override
            public void onItemClick(int position) {
                // A tap is handled in this order. A non-empty copy status copies the code when
                // there is one. Otherwise an available coupon with a non-zero promoPrice is
                // claimed. Otherwise a coupon with a promo type may open a game page.
                if (!TextUtils.isEmpty(coupons.get(position).getCopyStatus())) {
                    if (coupons.get(position).getCode() != null) viewCallback.copyCdk(coupons.get(position).getCode().toString());
                } else {
                    if (coupons.get(position).getPromoPrice() != 0 && coupons.get(position).isAvailableFlag()) {
                        // The coupon time is stored before the claim request, so later prompts are
                        // held back even if the claim fails.
                        Config.setCouponStatusTime(TimerUtil.getCurrentTimes());
                        receiveCoupon(coupons.get(position).getId(), position, coupons, adapter);
                    } else {

                        if (coupons.get(position).getPromoType() != null) {

                            CouponListAllBean.ContentBean couponBeanAll = coupons.get(position);
                            // isUeFlag picks the path. When false, only "dai" coupons are handled,
                            // and the current Config area must match the coupon's area. When true,
                            // only "key" coupons in area "cn" are handled, with no area check.
                            if (!couponBeanAll.isUeFlag()) {
                                if (couponBeanAll.getPromoType().getType().equals("dai")) {
                                    // Every area case follows one pattern. A gameId of "0" marks a
                                    // general coupon and only shows a message. A null steamGame
                                    // ends the tap silently. Otherwise GameDetailActivity opens
                                    // with the game id, avatar, app id and current area. A
                                    // mismatched area asks the user to switch area on the home
                                    // page.
                                    switch (couponBeanAll.getPromoType().getArea()) {
                                        case "cn":
                                            if (Config.getAreaName().equals(Config.CHINA_AREA)) {
                                                if (couponBeanAll.getPromoType().getGameId().equals("0")) {
                                                    viewCallback.showMessage("此张代购通用券");
                                                    // These early returns skip the dismiss at the end of
                                                    // onItemClick, so the dialog stays open.
                                                    return;
                                                } else {
                                                    if (couponBeanAll.getPromoType().getSteamGame() == null) {
                                                        return;
                                                    }
                                                    Intent intent = new Intent(activity, GameDetailActivity.class);
                                                    intent.putExtra("gameId", couponBeanAll.getPromoType().getGameId());
                                                    intent.putExtra("gameAva", couponBeanAll.getPromoType().getSteamGame().getGameAva());
                                                    intent.putExtra("appId", couponBeanAll.getPromoType().getSteamGame().getAppId());
                                                    intent.putExtra("area", Config.getAreaName());
                                                    activity.startActivity(intent);
                                                }

                                            } else {
                                                viewCallback.showMessage("请前往首页切换区,再使用");
                                            }
                                            break;
                                        case "ars":
                                            if (Config.getAreaName().equals(Config.ARS_AREA)) {
                                                if (couponBeanAll.getPromoType().getGameId().equals("0")) {
                                                    viewCallback.showMessage("此张代购通用券");
                                                    return;
                                                } else {
                                                    if (couponBeanAll.getPromoType().getSteamGame() == null) {
                                                        return;
                                                    }
                                                    Intent intent = new Intent(activity, GameDetailActivity.class);
                                                    intent.putExtra("gameId", couponBeanAll.getPromoType().getGameId());
                                                    intent.putExtra("gameAva", couponBeanAll.getPromoType().getSteamGame().getGameAva());
                                                    intent.putExtra("appId", couponBeanAll.getPromoType().getSteamGame().getAppId());
                                                    intent.putExtra("area", Config.getAreaName());
                                                    activity.startActivity(intent);
                                                }
                                            } else {
                                                viewCallback.showMessage("请前往首页切换区,再使用");
                                            }
                                            break;
                                        case "ru":
                                            if (Config.getAreaName().equals(Config.RU_AREA)) {
                                                if (couponBeanAll.getPromoType().getGameId().equals("0")) {
                                                    viewCallback.showMessage("此张代购通用券");
                                                    return;
                                                } else {
                                                    if (couponBeanAll.getPromoType().getSteamGame() == null) {
                                                        return;
                                                    }
                                                    Intent intent = new Intent(activity, GameDetailActivity.class);
                                                    intent.putExtra("gameId", couponBeanAll.getPromoType().getGameId());
                                                    intent.putExtra("gameAva", couponBeanAll.getPromoType().getSteamGame().getGameAva());
                                                    intent.putExtra("appId", couponBeanAll.getPromoType().getSteamGame().getAppId());
                                                    intent.putExtra("area", Config.getAreaName());
                                                    activity.startActivity(intent);
                                                }
                                            } else {
                                                viewCallback.showMessage("请前往首页切换区,再使用");
                                            }
                                            break;
                                        case "tl":
                                            if (Config.getAreaName().equals(Config.TL_AREA)) {
                                                if (couponBeanAll.getPromoType().getGameId().equals("0")) {
                                                    viewCallback.showMessage("此张代购通用券");
                                                    return;
                                                } else {
                                                    if (couponBeanAll.getPromoType().getSteamGame() == null) {
                                                        return;
                                                    }
                                                    Intent intent = new Intent(activity, GameDetailActivity.class);
                                                    intent.putExtra("gameId", couponBeanAll.getPromoType().getGameId());
                                                    intent.putExtra("gameAva", couponBeanAll.getPromoType().getSteamGame().getGameAva());
                                                    intent.putExtra("appId", couponBeanAll.getPromoType().getSteamGame().getAppId());
                                                    intent.putExtra("area", Config.getAreaName());
                                                    activity.startActivity(intent);
                                                }
                                            } else {
                                                viewCallback.showMessage("请前往首页切换区,再使用");
                                            }

                                            break;
                                    }
                                }
                            } else {
                                // Unlike the "dai" path, a "cn" key coupon opens the game page
                                // whatever area is currently selected.
                                if (couponBeanAll.getPromoType().getType().equals("key")) {
                                    switch (couponBeanAll.getPromoType().getArea()) {
                                        case "cn":
                                            if (couponBeanAll.getPromoType().getGameId().equals("0")) {
                                                viewCallback.showMessage("此张CDK通用券");
                                                return;
                                            } else {
                                                if (couponBeanAll.getPromoType().getSteamGame() == null) {
                                                    return;
                                                }
                                                Intent intent = new Intent(activity, GameDetailActivity.class);
                                                intent.putExtra("gameId", couponBeanAll.getPromoType().getGameId());
                                                intent.putExtra("gameAva", couponBeanAll.getPromoType().getSteamGame().getGameAva());
                                                intent.putExtra("appId", couponBeanAll.getPromoType().getSteamGame().getAppId());
                                                intent.putExtra("area", Config.getAreaName());
                                                activity.startActivity(intent);
                                            }
                                            break;
                                    }
                                }
                            }

                        }
                    }
                }
                // Reached after copying, claiming, navigating, an area mismatch or an unmatched
                // type. When a claim finishes after this dismissal, its callback still updates the
                // list and the adapter.
                couponDialog.dismiss();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only dismisses; no time is stored, so the prompt can come back on the next
                // check.
                couponDialog.dismiss();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores the current time as the coupon status time, which
                // checkUpdateAndCoupons reads; unchecking leaves the stored time as it was.
                if (isChecked) {
                    Config.setCouponStatusTime(TimerUtil.getCurrentTimes());
                }
            }
        });
    }

    /**
     * Claims one coupon. On success it removes the item at the position captured when it was
     * tapped and notifies the adapter at that same position. A failure reported by the server
     * shows the server's message.
     */
    public void receiveCoupon(String couponId, int position, List<CouponListAllBean.ContentBean> coupons,
                              CouponListAllAdapter adapter) {

        apiService.getCouponGet(couponId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseModel<CouponGetBean>>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<CouponGetBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponGetBean> couponGetBeanBaseModel) {
                        handleCoupon(couponGetBeanBaseModel);
                    }

                    private void handleCoupon(@NonNull BaseModel<CouponGetBean> couponGetBeanBaseModel) {
                        super.onNext(couponGetBeanBaseModel);
                        if (couponGetBeanBaseModel.isSuccess()) {
                            viewCallback.showMessage("领取成功");
                            coupons.remove(coupons.get(position));
                            adapter.notifyItemRemoved(position);
                        } else {
                            viewCallback.showMessage(couponGetBeanBaseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        viewCallback.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        viewCallback.showToast(baseModel.getMessage());
                    }
                });
    }

    /**
     * All setup sits inside one try/catch, so any exception, such as a null updateFlag, is only
     * printed. By then the dialog may already be showing with some fields unfilled.
     */
    public void showVersionDialog(Activity activity, BaseModel<VersionBean> versionBeanBaseModel) {
        try {
            // A missing Activity or a null result means no dialog at all.
            if (activity == null || versionBeanBaseModel.getResult() == null) {
                return;
            }
            String version = versionBeanBaseModel.getResult().getVersionNo();
            String size = versionBeanBaseModel.getResult().getAppSize();
            String versionTime = versionBeanBaseModel.getResult().getUpdateTime();
            String content = versionBeanBaseModel.getResult().getUpdateDesc();
            String updateFlag = versionBeanBaseModel.getResult().getUpdateFlag();
            String url = versionBeanBaseModel.getResult().getPyUrl();
            // Built once and reused, so the text views and listeners are rewritten on every call.
            if (versionDialog == null) {
                versionDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_version_update_layout);
            }

            versionDialog.setCanceledOnTouchOutside(false);
            versionDialog.show();

            updateTextView = versionDialog.findViewById(R.id.tv_update);
            TextView versionTv = versionDialog.findViewById(R.id.dialog_version);
            TextView sizeTv = versionDialog.findViewById(R.id.dialog_size);
            TextView versionTimeTv = versionDialog.findViewById(R.id.dialog_time);
            TextView contentTv = versionDialog.findViewById(R.id.dialog_content);
            ImageView closeImg = versionDialog.findViewById(R.id.imgClose);
            RelativeLayout netUrl = versionDialog.findViewById(R.id.netUrl);
            versionTv.setText(String.format(activity.getResources().getString(R.string.version), version));
            sizeTv.setText(String.format(activity.getResources().getString(R.string.size), size));
            versionTimeTv.setText(String.format(activity.getResources().getString(R.string.versionTime), versionTime));
            contentTv.setText(content);
            // A flag of "0" shows the close icon; any other value hides it. Because touches
            // outside do not cancel the dialog, a hidden close icon leaves the update button as
            // the dialog's only button.
            if (updateFlag.equals("0")) {
                closeImg.setVisibility(View.VISIBLE);
            } else {
                closeImg.setVisibility(View.GONE);
            }
            updateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Util.isFastDoubleClick drops rapid repeat taps, so the config fetch does not
                    // start twice.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // From Android 11 (API 30) on, the download needs all-files access. Without it
                    // the matching settings page for this package opens, and nothing downloads
                    // until a later tap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            fetchSignConfig(activity,url);
                        } else {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.parse("package:" + activity.getPackageName());
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }
                    } else {
                        // Older versions use the WRITE_EXTERNAL_STORAGE runtime permission with
                        // request code 1. This handler does not continue after the request, so the
                        // download starts only on a tap made after the grant.
                        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            fetchSignConfig(activity,url);
                        }
                    }
                }
            });

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the update flag and stores today as the version time, so
                    // checkUpdateAndCoupons skips the version query for the rest of the day.
                    Config.setVersionUpdate(false);
                    Config.setVersionTime(TimerUtil.getCurrentTimes());
                    versionDialog.dismiss();
                }
            });

            netUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When Util.getDeviceSDK reports above 23, Config.NETURL opens in an external
                    // viewer through ACTION_VIEW; otherwise the in-app SteamWebActivity loads it
                    // with a title.
                    if (Util.getDeviceSDK() > 23) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(Config.NETURL);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SteamWebActivity.class);
                        intent.putExtra("url", Config.NETURL).putExtra("title", "官网");
                        activity.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signing switches and keys written by fetchSignConfig. They stay null until a fetch succeeds,
     * and startDownloadService joins all four with '/' into the "sign_info" extra.
     */
    String aliFlag;
    String aliKey;
    String tencentFlag;
    String tencentKey;

    /**
     * Builds the Bundle for DownloadApkService. The base URL goes into the static
     * ApiUrls.downloadUrl and the bundle carries the path relative to it. A download already
     * running only yields a toast, so one download runs at a time.
     */
    private void startDownloadService(Activity activity, String downUrl, String path, String type) {
        try {
            String urlTag = path;

            if (Util.isServiceRunning(DownloadApkService.class.getName())) {
                ToastHelper.getInstance().show(BaseApplication.getInstance(), null, "正在下载");
                return;
            }
            Intent intent = new Intent(activity, DownloadApkService.class);
            Bundle bundle = new Bundle();
            String tempUrl = "";
            if ("0".equals(type)) {
                tempUrl = "/" + downUrl.substring(downUrl.lastIndexOf('/') + 1);
                urlTag = downUrl.substring(downUrl.lastIndexOf('/') + 1);
                downUrl = downUrl.substring(0, downUrl.lastIndexOf('/') + 1);
                ApiUrls.downloadUrl = downUrl;
                bundle.putString("download_url", tempUrl);
                bundle.putInt("download_id", 10);
                bundle.putString("download_file", urlTag);
                bundle.putString("sign_info", aliFlag + "/" + aliKey + "/" + tencentFlag + "/" + tencentKey);
            } else if ("1T".equals(type)) {
                ApiUrls.downloadUrl = downUrl;
                bundle.putString("download_url", "/" + path);
                bundle.putInt("download_id", 10);
                bundle.putString("download_file", path.substring(path.lastIndexOf('/') + 1));
                bundle.putString("sign_info", aliFlag + "/" + aliKey + "/" + tencentFlag + "/" + tencentKey);
            } else if ("1A".equals(type)) {
                ApiUrls.downloadUrl = downUrl;
                bundle.putString("download_url", "/" + path);
                bundle.putInt("download_id", 10);
                bundle.putString("download_file", path.substring(path.lastIndexOf('/') + 1, path.indexOf('?')));
                bundle.putString("sign_info", aliFlag + "/" + aliKey + "/" + tencentFlag + "/" + tencentKey);
            } else {
                downUrl = null;
                urlTag = null;
            }

            LogUtil.getInstance().e(downUrl + "   " + urlTag);
            intent.putExtras(bundle);
            activity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the update button while progress shows, so it cannot start another fetch. The float
     * progress goes through StringUtil.subZeroAndDot before being put into the label.
     */
    public void updateDownloadProgress(float progress) {
        if (updateTextView != null) {
            updateTextView.setEnabled(false);
            updateTextView.setText("下载中 " + String.valueOf(StringUtil.subZeroAndDot(String.valueOf(progress))) + " %");
        }
    }

    /**
     * Re-enables the button that updateDownloadProgress disabled.
     */
    public void onDownloadFinished() {
        if (updateTextView != null) {
            updateTextView.setText("下载完成");
            updateTextView.setEnabled(true);
        }
    }

    /**
     * Fetches the signing settings needed before a download. Observable.create wraps the OkHttp
     * callback so that exactly one result map is emitted and then completed. Failure yields
     * success false, status "203" and no "result"; a response yields the raw body under "result".
     * observeOn moves the handling from OkHttp's thread to the main thread.
     */
    public void fetchSignConfig(Activity activity, String downloadUrl) {
        Observable.create(new ObservableOnSubscribe<Map<String, Object>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Object>> emitter) throws Exception {
                // The endpoint is built from PyApiService.apiUrl; the request is a GET with no
                // parameters.
                String url = PyApiService.apiUrl + "steamCommon/goldenO";

                Map<String, Object> results = new ArrayMap<>();
                OkHttpUtil.getInstance().get(url, null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        results.put("msg", "获取请求异常!");
                        results.put("status", "203");
                        results.put("success", false);
                        emitter.onNext(results);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        results.put("msg", "获取成功!");
                        results.put("status", "200");
                        results.put("success", true);
                        results.put("result", result);
                        emitter.onNext(results);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        handleSignConfig((Map<String, Object>) object);
                    }

                    private void handleSignConfig(Map<String, Object> data) {
                        // Only the response map holds "result"; the failure map falls through to
                        // showing its "msg".
                        if (data.containsKey("result")) {
                            try {
                                // The body is AES-decrypted with SteamSessionHelper.aesKey. An
                                // empty plaintext, JSON with success false, or any decrypt or
                                // parse exception all end in the same error toast, and no download
                                // starts.
                                String decText = AESUtils.aesDecrypt(data.get("result").toString(), SteamSessionHelper.aesKey);
                                if (TextUtils.isEmpty(decText)) {
                                    viewCallback.showToast("获取请求异常");
                                    return;
                                }
                                JSONObject jsonObject = JSONObject.parseObject(decText);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    // Stored in fields so startDownloadService can put them into
                                    // "sign_info", and also passed directly to getType.
                                    aliFlag = jsonObject.getJSONObject("result").getString("aliFlag");
                                    aliKey = jsonObject.getJSONObject("result").getString("aliKey");
                                    tencentFlag = jsonObject.getJSONObject("result").getString("tencentFlag");
                                    tencentKey = jsonObject.getJSONObject("result").getString("tencentKey");
                                    LogUtil.getInstance().i(aliFlag + " " + tencentFlag);
                                    getType(activity,downloadUrl,aliFlag,aliKey,tencentFlag,tencentKey);
                                } else {
                                    viewCallback.showToast("获取请求异常");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                viewCallback.showToast("获取请求异常");
                            }
                        } else {
                            viewCallback.showToast(data.get("msg").toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors are only printed; the user sees no message.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // apk hosts use the tencent signing, download hosts the ali signing
    public void getType(Activity activity, String downloadUrl, String aliFlag, String aliKey,
                        String tencentFlag, String tencentKey) {
        LogUtil.getInstance().e(downloadUrl);
        // Only https URLs whose host exactly matches a listed host lead anywhere; any other URL
        // starts nothing and shows nothing. In each group a flag of "1" picks the signed path; any
        // other value falls back to unsigned type "0" with Config.EMPTY as the path.
        if (isHttpsHost(downloadUrl, "apk.site-a.example") || isHttpsHost(downloadUrl, "apk.site-b.example")
                || isHttpsHost(downloadUrl, "apk.site-c.example")) {
            if ("1".equals(tencentFlag)) {
                downloadTokenFile(activity,tencentKey, downloadUrl);
            } else {
                startDownloadService(activity,downloadUrl, Config.EMPTY, "0");
            }
        } else if (isHttpsHost(downloadUrl, "download.site-b.example") || isHttpsHost(downloadUrl, "download.site-a.example")) {
            if ("1".equals(aliFlag)) {
                downloadKeyFile(activity,aliKey, downloadUrl);
            } else {
                startDownloadService(activity,downloadUrl, Config.EMPTY, "0");
            }
        }
    }

    /**
     * The scheme is compared to https and the host to the exact name, both ignoring case, so http
     * URLs and other subdomains give false. A missing scheme or host makes the comparison false.
     */
    private static boolean isHttpsHost(String url, String host) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && host.equalsIgnoreCase(uri.getHost());
    }

    public void downloadTokenFile(Activity activity, String accessKey, String downloadUrl) {
        String baseUrl = downloadUrl.substring(0, downloadUrl.lastIndexOf('/'));
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        ApiUrls.downloadUrl = baseUrl;
        String t = Long.toHexString(System.currentTimeMillis() / 1000);
        String sign = MD5Util.md5Sum(accessKey + "/" + fileName + t);
        // The rebuilt full URL is only logged; the service receives base and path separately
        // through startDownloadService.
        downloadUrl = baseUrl + "/" + sign + "/" + t + "/" + fileName;
        LogUtil.getInstance().i(downloadUrl);
        startDownloadService(activity,baseUrl, sign + "/" + t + "/" + fileName, "1T");
    }

    public void downloadKeyFile(Activity activity, String accessKey, String downloadUrl) {
        String baseUrl = downloadUrl.substring(0, downloadUrl.lastIndexOf('/'));
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        ApiUrls.downloadUrl = baseUrl;
        String t = Long.toHexString(System.currentTimeMillis() / 1000);
        String sign = MD5Util.md5Sum(accessKey + "/" + fileName + t);
        downloadUrl = baseUrl + "/" + fileName + "?KEY1=" + sign + "&KEY2=" + t;
        LogUtil.getInstance().i(downloadUrl);
        startDownloadService(activity,baseUrl, fileName + "?KEY1=" + sign + "&KEY2=" + t, "1A");
    }

    /**
     * Passes the whole model to showTipInfo without calling BaseObserver's onNext. Because
     * onNetNext is empty, responses routed there show nothing.
     */
    public void loadTipInfo(String gameId) {
        apiService.getTipInfo(gameId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseModel<TipInfoNetModel>>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel) {
                        handleTipInfo(tipInfoNetModelBaseModel);
                    }

                    private void handleTipInfo(@NonNull BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel) {
                        viewCallback.showTipInfo(tipInfoNetModelBaseModel);
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        viewCallback.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }
                });
    }

    /**
     * Shows a notice that cannot be cancelled, with an exit button that stores the current time
     * through Config.setTopDialog. Whether a detail button is added depends on a stored version
     * string or on the app's manifest channel.
     */
    public void showNoticeDialog(final String title, final String message, final String url,
                                 Activity activity) {
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AlertDialog.Builder builer = new AlertDialog.Builder(activity).setCancelable(false).setTitle(title)
                    .setMessage(message).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Config.setTopDialog(TimerUtil.getCurrentTimes());
                        }
                    });
            // With no stored getBaiBaoVersion value, the channel entry in the manifest metadata
            // decides. Any channel other than "hu" gets the detail button, provided url is
            // non-empty.
            if (TextUtils.isEmpty(Config.getBaiBaoVersion())) {
                PackageManager packageManager = activity.getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo == null) {
                        addDetailButton(builer, url);
                        return;
                    }
                    if (!"hu".equals(applicationInfo.metaData.getString("UMENG_CHANNEL"))) {

                        if (!TextUtils.isEmpty(url)) {
                            addDetailButton(builer, url);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {

                    // When the package lookup fails, the error is printed and the dialog still
                    // shows, without a detail button.
                    e.printStackTrace();
                }

            } else {
                // Otherwise the stored string is split on '-'. Its eleventh field (index 10) equal
                // to "1" adds the detail button even when url is empty.
                String enableFlag = Config.getBaiBaoVersion().split("-")[10];

                if ("1".equals(enableFlag)) {
                    addDetailButton(builer, url);
                }

            }
            builer.show();
        }
    }

    /**
     * The detail button asks the view to open url, records the same top-dialog time as the exit
     * button, then cancels the dialog.
     */
    private void addDetailButton(AlertDialog.Builder builer, String url) {

        builer.setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                viewCallback.openWebPage(url);
                Config.setTopDialog(TimerUtil.getCurrentTimes());
                dialog.cancel();


            }
        });
    }

    /**
     * Asks for the unread system message count of userId. Errors and onNetNext are ignored, so a
     * failed request leaves the message dot unchanged.
     */
    public void loadSysMsgCount(String userId) {

        apiService.getSysMsgCount(userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.<BaseModel<SysMsgCountBean>>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver<BaseModel<SysMsgCountBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onNext(@NonNull BaseModel<SysMsgCountBean> sysMsgCountBeanBaseModel) {
                        handleSysMsgCount(sysMsgCountBeanBaseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                    private void handleSysMsgCount(@NonNull BaseModel<SysMsgCountBean> sysMsgCountBeanBaseModel) {
                        // BaseObserver's own onNext handling runs before the model reaches
                        // updateMessageDot.
                        super.onNext(sysMsgCountBeanBaseModel);
                        viewCallback.updateMessageDot(sysMsgCountBeanBaseModel);
                    }
                });

    }


}
