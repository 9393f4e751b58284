/*
 * Presenter for an order-creation screen: it fetches balance, payment types, a notice, an order
 * check and an order's item list over RxJava and hands each reply to a CsgoCreateOrderView. It
 * also runs the dialogs that show payment and box-opening results. Every request runs on the io
 * scheduler, is observed on the main thread and is bound to the activity's DESTROY event, so no
 * callback reaches the view after the screen is destroyed. pollOrderStatus repeats an order query
 * until it meets a final status code or a count limit. The four dialogs, the video player and the
 * scroll animator are built lazily, kept in fields and reused across calls; dismissDialogs closes
 * any dialog that is showing, and releasePlayer frees the player.
 */
package com.fentavio.app.activity.buy.mall.csgo.createorder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.verify.VerifyOneActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallCsgoPropBean;
import com.fentavio.app.entity.mall.MallPayOrderBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.mall.MallBoxRepository;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CsgoCreateOrderPresenter extends RxLifecycleBase {
    private ApiManager mallApi;
    private SteamApi payApi;
    private MallBoxRepository csgoApi;
    private CsgoCreateOrderView view;
    /**
     * Counts the order queries made in the current pollOrderStatus run. The flatMap raises it once
     * per reply and the observer compares it with the limit. It is reset to 0 when a run errors or
     * reaches the limit, so the next run starts from zero.
     */
    private int pollCount = 0;
    /**
     * Each dialog is created on first use with the Activity passed at that time and is reused
     * afterwards; each show call looks up the child views again and replaces their click
     * listeners.
     */
    private LayoutDialog payResultDialog, boxOpenDialog, payVerifyDialog, alipayConfirmDialog;
    /**
     * Index into the item list shown by the box-opening dialog; reset to 0 each time that dialog
     * is shown and advanced by its next-item button.
     */
    private int propIndex = 0;
    /**
     * Reply saved just before polling stops with the stop error, so onError can pass it to the
     * view; it stays set after the run ends.
     */
    private BaseModel<MallPayOrderBean> lastPayOrder;
    /**
     * Built once in showBoxOpenDialog and replayed through seekTo(0); releasePlayer releases it
     * and sets it to null.
     */
    private SimpleExoPlayer player;//开盒动画
    /**
     * Created and started only on the first non-final box dialog and then kept, so later calls
     * leave it running or finished as it is. It ends at 648, which is where the final-status
     * animation in showBoxOpenDialog begins, so the picture moves on without a jump.
     */
    private ObjectAnimator scrollAnimator = null;//进度图片位移动画

    /**
     * Stores the view and the three API singletons; the payment API is obtained for the base URL
     * held in Config.PY_API_URL_TWO.
     */
    public CsgoCreateOrderPresenter(CsgoCreateOrderView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.mallApi = ApiManager.getInstance();
        this.payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
        this.csgoApi = MallBoxRepository.getInstance();
    }

    /**
     * Fetches the account balance and passes it to showBalance; errors are swallowed, so on
     * failure the view is not told anything.
     */
    public void loadBalance() {
        mallApi.getBalance().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel balanceModel) {
                        view.showBalance(balanceModel);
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
     * Requests the payment methods for the given price string and forwards the whole reply,
     * success flag included, to showPayTypes; failures are ignored.
     */
    public void loadPayTypes(String price) {
        //获取支持支付方式
        payApi.getPayTypes(price).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PayTypeAllBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayTypeAllBean> payTypeAllBeanBaseModel) {
                        view.showPayTypes(payTypeAllBeanBaseModel);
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
     * Fetches a notice through BaseObserver, which supplies the onNetNext hook; the reply goes to
     * showPayNotice, and the model passed to onNetNext has its message shown through showMessage.
     */
    public void fetchMessage() {
        mallApi.getMessage().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> baseModel) {
                        view.showPayNotice(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage(baseModel.getMessage());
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
     * Sends the order details for a pre-payment check and forwards the reply to showPayOrderCheck;
     * a transport error shows the localized net_error string instead.
     */
    public void checkPayOrder(String giftCode, String id, String price, String mobilePhone, String payCode) {
        payApi.checkPayOrder(giftCode, id, price, mobilePhone, payCode).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderCheckBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderCheckBean> payOrderCheckBeanBaseModel) {
                        // Runs BaseObserver's own handling of the reply before the view sees it.
                        super.onNext(payOrderCheckBeanBaseModel);
                        view.showPayOrderCheck(payOrderCheckBeanBaseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel payOrderCheckBeanBaseModel) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Each cycle queries the order and the flatMap inspects the status. A non-final reply becomes
     * a single item delayed by 3 seconds, and once it completes repeat(limit) subscribes again, so
     * queries are at least 3 seconds apart. A final code or an unsuccessful reply is saved in
     * lastPayOrder and turned into an error with the stop message. That error ends the repeat and
     * reaches onError.
     */
    public void pollOrderStatus(String orderId, String orderType) {
        // An empty or null orderType counts as type 1; any other value must parse as an int,
        // otherwise parseInt throws before any request is made.
        int type = TextUtils.isEmpty(orderType) ? 1 : Integer.parseInt(orderType);
        long limit;
        // Type 1 allows 20 queries, at least a minute with the 3-second gap; every other type
        // allows 120, at least six minutes.
        if (type == 1) {
            limit = 20 * 1;
        } else {
            limit = 20 * 6;
        }
        payApi.getMallPayOrder(orderId)
                .flatMap(new Function<BaseModel<MallPayOrderBean>, Observable<BaseModel<MallPayOrderBean>>>() {
                    @Override
                    public Observable<BaseModel<MallPayOrderBean>> apply(BaseModel<MallPayOrderBean> mallPayOrderBean) throws Exception {
                        // Counted per reply before the status is checked, so final and failed
                        // replies are counted too.
                        pollCount++;
                        if (mallPayOrderBean.isSuccess() && mallPayOrderBean.getResult() != null) {
                            String txStatus = mallPayOrderBean.getResult().getTxStatus();
                            // These three codes are passed to the view at once and polling goes
                            // on, so the view gets each intermediate status while the order is
                            // still being queried.
                            if ("04".equals(txStatus)) {
                                view.showPayOrderStatus(mallPayOrderBean);
                                return Observable.just(mallPayOrderBean).delay(3000, TimeUnit.MILLISECONDS);
                            } else if ("03".equals(txStatus)) {
                                view.showPayOrderStatus(mallPayOrderBean);
                                return Observable.just(mallPayOrderBean).delay(3000, TimeUnit.MILLISECONDS);
                            } else if ("02".equals(txStatus)) {
                                view.showPayOrderStatus(mallPayOrderBean);
                                return Observable.just(mallPayOrderBean).delay(3000, TimeUnit.MILLISECONDS);
                            } else if ("40".equals(txStatus) || "50".equals(txStatus)
                                    || "51".equals(txStatus) || "11".equals(txStatus)) {
                                lastPayOrder = mallPayOrderBean;
                                return Observable.error(new Throwable("停止轮询"));
                            } else if ("20".equals(txStatus)) {
                                lastPayOrder = mallPayOrderBean;
                                return Observable.error(new Throwable("停止轮询"));
                            } else {
                                // Any other code is neither shown nor final: it only waits 3
                                // seconds and lets the next query run.
                                return Observable.just(mallPayOrderBean).delay(3000, TimeUnit.MILLISECONDS);
                            }
                        } else {
                            // An unsuccessful response or a missing result also stops polling with
                            // the stop message, and is the reply the view is handed.
                            lastPayOrder = mallPayOrderBean;
                            return Observable.error(new Throwable("停止轮询"));
                        }
                    }
                }).repeat(limit)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<MallPayOrderBean>>() {
                    @Override
                    public void onNext(BaseModel<MallPayOrderBean> mallPayOrderBean) {
                        // Only replies that let polling continue arrive here. When the count
                        // reaches the limit (for example, the 20th query for type 1 returned a
                        // non-final code), the repeat completes without a final status. The view
                        // then gets a title telling the user to look up the result in the mall
                        // order list.
                        if (pollCount >= limit) {//超时无返回
                            pollCount = 0;
                            view.showTitle("开箱中前方道路拥堵,请前往商城订单中查询结果");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Reset here because an error ends the run before onNext can reset it.
                        pollCount = 0;
                        if ("停止轮询".equals(t.getMessage())) {
                            // Hands the view the reply saved when polling stopped: a final status
                            // or an unsuccessful reply.
                            view.showPayOrderStatus(lastPayOrder);
                        } else {//网络请求异常
                            // Any other error, such as a failed request, shows a timeout message.
                            view.showMessage("网络请求超时");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns at once when the activity is finishing or destroyed, because a dialog cannot be
     * shown on such an activity.
     */
    public void showPayResultDialog(Activity activity, String boxNumber, String steamAccount, String time, String status, String count) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (payResultDialog == null)
            payResultDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_mall_csgo_pay_result);
        // Touches outside do not close it, so the user leaves only through ok or cancel.
        payResultDialog.setCanceledOnTouchOutside(false);
        payResultDialog.show();
        TextView title = payResultDialog.findViewById(R.id.title);
        TextView createTime = payResultDialog.findViewById(R.id.createTime);
        TextView boxNum = payResultDialog.findViewById(R.id.boxNum);
        TextView boxNumInfo = payResultDialog.findViewById(R.id.boxNumInfo);
        TextView info = payResultDialog.findViewById(R.id.info);
        TextView ok = payResultDialog.findViewById(R.id.ok);
        TextView cancel = payResultDialog.findViewById(R.id.cancel);
        LinearLayout btnLayout = payResultDialog.findViewById(R.id.btnLayout);
        LinearLayout waitLayout = payResultDialog.findViewById(R.id.waitLayout);
        ProgressBar progressBar = payResultDialog.findViewById(R.id.progressBar);
        // count is read as a decimal: "3" compares above 1 and hides the single-box number and
        // info lines, while "1" or an empty count shows them. A non-numeric count makes the
        // BigDecimal constructor throw.
        if (!TextUtils.isEmpty(count) && new BigDecimal(count).compareTo(BigDecimal.ONE) > 0) {//多个
            boxNum.setVisibility(View.GONE);
            boxNumInfo.setVisibility(View.GONE);
            info.setVisibility(View.GONE);
        } else {
            boxNum.setVisibility(View.VISIBLE);
            boxNumInfo.setVisibility(View.VISIBLE);
            info.setVisibility(View.VISIBLE);
        }
        // Status 02 shows the waiting layout with placeholder texts for the account and order
        // time; any other status shows the buttons with the given account and time.
        if ("02".equals(status)) {//待分配
            btnLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            title.setText("steam账号: " + "待分配,请等待");
            createTime.setText("下单时间：" + "待更新");
            boxNum.setText(TextUtils.isEmpty(boxNumber) ? "待更新" : boxNumber);
        } else {//已分配
            btnLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            title.setText("steam账号: " + steamAccount);
            createTime.setText("下单时间：" + time);
            boxNum.setText(TextUtils.isEmpty(boxNumber) ? "待更新" : boxNumber);
        }
        // ok passes this call's order time to showPayTypesTitle and closes the dialog; cancel asks
        // the view to refresh the order and closes it. Both listeners are replaced on every call,
        // so they never act on an earlier order's values.
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                view.showPayTypesTitle(time);
                payResultDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                view.refreshOrder();
                payResultDialog.dismiss();
            }
        });
    }

    /**
     * For status 20 a short progress animation runs first, then the opening video plays, and when
     * playback ends the first item's picture scales into view. For any other status a waiting
     * layout with an opened/total counter and a slow progress animation is shown instead. With
     * several items, the cancel button steps through them one at a time.
     */
    public void showBoxOpenDialog(Activity activity, String txStatus, String time, List<MallCsgoPropBean> propList, String totalCount, String openedCount) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (boxOpenDialog == null)
            boxOpenDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_mall_csgo_box_open);
        boxOpenDialog.setCanceledOnTouchOutside(false);
        boxOpenDialog.show();
        // Each show starts again from the first item.
        propIndex = 0;
        TextView name = boxOpenDialog.findViewById(R.id.name);
        TextView createTime = boxOpenDialog.findViewById(R.id.createTime);
        RelativeLayout gunLayout = boxOpenDialog.findViewById(R.id.gunLayout);
        LinearLayout initLayout = boxOpenDialog.findViewById(R.id.initLayout);
        RelativeLayout waitLayout = boxOpenDialog.findViewById(R.id.waitLayout);
        SimpleDraweeView avaBgView = boxOpenDialog.findViewById(R.id.avaBg);
        SimpleDraweeView avaView = boxOpenDialog.findViewById(R.id.ava);
        SimpleDraweeView avaTwo = boxOpenDialog.findViewById(R.id.avaTwo);
        LinearLayout gunInfoLayout = boxOpenDialog.findViewById(R.id.gunInfoLayout);
        TextView morePrice = boxOpenDialog.findViewById(R.id.morePrice);
        TextView wearLevel = boxOpenDialog.findViewById(R.id.wearLevel);
        ProgressBar progressBar = boxOpenDialog.findViewById(R.id.progressBar);
        ImageView progressPic = boxOpenDialog.findViewById(R.id.imageView);
        TextView queueNumNow = boxOpenDialog.findViewById(R.id.queueNumNow);
        SimpleDraweeView avViewTest = boxOpenDialog.findViewById(R.id.avaTest);
        TextView cancel = boxOpenDialog.findViewById(R.id.cancel);
        // A null, empty or single-item list offers a new order straight away; a longer list first
        // offers the next item.
        if (propList == null || propList.size() <= 1) {
            cancel.setText("再来一单");
        } else {
            cancel.setText("显示下一个");
        }
        PlayerView playerView = boxOpenDialog.findViewById(R.id.playerView);
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(Constant.FENTAVIO_MALL_CSGO_BOX_OPEN_URL));
        // The player is built and prepared only when the field is null; otherwise the existing one
        // is reused and restarted with seekTo(0).
        try {
            if (player == null) {
                player = new SimpleExoPlayer.Builder(activity).build();
                player.setMediaItem(mediaItem);
                player.prepare();
            }

            playerView.setPlayer(player);
            // A listener is added on every show; on STATE_ENDED it swaps the video for the item
            // layout and plays the scale animation on the main picture.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_ENDED) {
                        initLayout.setVisibility(View.GONE);
                        gunInfoLayout.setVisibility(View.VISIBLE);
                        gunLayout.setVisibility(View.VISIBLE);
                        avaBgView.setVisibility(View.VISIBLE);
                        name.setVisibility(View.VISIBLE);
                        avaBgView.setImageURI(Constant.FENTAVIO_MALL_CSGO_BOX_URL);
                        playerView.setVisibility(View.GONE);
                        avaView.setVisibility(View.VISIBLE);
                        playScaleAnimation(avaView);
                    }
                }
            });
        } catch (Exception e) {
            // If building or preparing the player throws, the item layout is shown at once without
            // the video, the same end state the listener reaches.
            LogUtil.getInstance().e("播放器出现异常了");
            e.printStackTrace();
            initLayout.setVisibility(View.GONE);
            gunInfoLayout.setVisibility(View.VISIBLE);
            gunLayout.setVisibility(View.VISIBLE);
            avaBgView.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            avaBgView.setImageURI(Constant.FENTAVIO_MALL_CSGO_BOX_URL);
            playerView.setVisibility(View.GONE);
            avaView.setVisibility(View.VISIBLE);
            playScaleAnimation(avaView);
        }
        if ("20".equals(txStatus)) {
            // Status 20 shows total/total, for example "3/3" when totalCount is "3".
            queueNumNow.setText("正在开箱中 (" + totalCount + "/" + totalCount + ") 请耐心等待");
            // Runs from 648 to 810 over 1.5 seconds, continuing where the 0-to-648 scroll
            // animation ends, and copies each position into the progress bar.
            ObjectAnimator animator = ObjectAnimator.ofFloat(progressPic, "translationX", 648f, 810f);
            animator.setDuration(1500);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object animatedValue = animation.getAnimatedValue();
                    if (animatedValue != null) {
                        float floatValue = (float) animatedValue;
                        progressBar.setProgress((int) floatValue);
                        // Values above 809 occur only in the last frames, so the video starts, and
                        // the first item's name, price, wear and picture are filled, just as the
                        // bar reaches its end.
                        if (floatValue > 809) {
                            waitLayout.setVisibility(View.GONE);
                            playerView.setVisibility(View.VISIBLE);
                            if (player != null) {
                                player.seekTo(0);
                                player.play();
                            }
                            initLayout.setVisibility(View.VISIBLE);
                            if (propList != null && propList.size() >= 1) {
                                MallCsgoPropBean prop = propList.get(0);
                                name.setText(prop.getPropName());
                                // A missing price or wear shows the unknown text instead; wear is
                                // printed with toPlainString, so it never appears in exponent
                                // notation.
                                StringBuilder timePriceSb = new StringBuilder().append("预估价格：")
                                        .append(prop.getEsTimePrice() != null ? "¥ " + prop.getEsTimePrice() : "未知");
                                morePrice.setText(timePriceSb.toString());
                                StringBuilder wearSb = new StringBuilder().append("磨损：")
                                        .append(prop.getWear() != null ? prop.getWear().toPlainString() : "未知");
                                wearLevel.setText(wearSb.toString());
                                loadImage(prop.getIconUrl(), avaView);
                            }
                        }
                    } else {
                        // Without an animated value the same steps run at once, so the dialog
                        // still moves past the wait.
                        waitLayout.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        if (player != null) {
                            player.seekTo(0);
                            player.play();
                        }
                        initLayout.setVisibility(View.VISIBLE);
                        if (propList != null && propList.size() >= 1) {
                            MallCsgoPropBean prop = propList.get(0);
                            name.setText(prop.getPropName());
                            StringBuilder timePriceSb = new StringBuilder().append("预估价格：")
                                    .append(prop.getEsTimePrice() != null ? "¥ " + prop.getEsTimePrice() : "未知");
                            morePrice.setText(timePriceSb.toString());
                            StringBuilder wearSb = new StringBuilder().append("磨损：")
                                    .append(prop.getWear() != null ? prop.getWear().toPlainString() : "未知");
                            wearLevel.setText(wearSb.toString());
                            loadImage(prop.getIconUrl(), avaView);
                        }
                    }
                }
            });
            animator.start();
        } else {//其他状态
            // Non-final status: only the waiting layout and the counter are visible, and the item
            // views stay hidden.
            name.setVisibility(View.INVISIBLE);
            waitLayout.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            gunLayout.setVisibility(View.GONE);
            initLayout.setVisibility(View.VISIBLE);
            gunInfoLayout.setVisibility(View.GONE);
            avaBgView.setVisibility(View.GONE);
            String localTime = TextUtils.isEmpty(time) ? "下单时间：待更新" : "下单时间：" + time;
            // The counter clamps openedCount to totalCount: opened "5" with total "3" gives (3/3),
            // opened "1" with total "3" gives (1/3), and an empty value on either side drops the
            // counter. Non-numeric values make parseInt throw.
            String localValue = (TextUtils.isEmpty(openedCount) || TextUtils.isEmpty(totalCount)) ? "正在开箱中 请耐心等待" : (Integer.parseInt(openedCount) > Integer.parseInt(totalCount) ? "正在开箱中 (" + totalCount + "/" + totalCount + ") 请耐心等待" :
                    "正在开箱中 (" + openedCount + "/" + totalCount + ") 请耐心等待");
            queueNumNow.setText(localValue);
            createTime.setText(localTime);
            if (scrollAnimator == null) {
                // A 12-second linear run moves the picture from 0 to 648 and the bar with it; at 6
                // seconds both are at 324.
                scrollAnimator = ObjectAnimator.ofFloat(progressPic, "translationX", 0f, 648f);
                scrollAnimator.setDuration(12000);
                scrollAnimator.setInterpolator(new LinearInterpolator());
                scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Object animatedValue = animation.getAnimatedValue();
                        if (animatedValue != null) {
                            float floatValue = (float) animatedValue;
                            progressBar.setProgress((int) floatValue);
                        }
                    }
                });
                scrollAnimator.start();
            }
        }
        // The button's current label decides what it does. Example with three items: index 0 shows
        // first; a click moves to 1 and shows it in avaTwo; the next click moves to 2, the last
        // index, so the label switches. A further click then refreshes the order and closes the
        // dialog.
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                String msg = cancel.getText().toString();
                if (!msg.equals("显示下一个")) {
                    view.refreshOrder();
                    boxOpenDialog.dismiss();
                } else {
                    if (propList != null && propList.size() > 1) {
                        propIndex = propIndex + 1;
                        if (propIndex == propList.size() - 1) {
                            cancel.setText("再来一单");
                        }
                        MallCsgoPropBean prop = propList.get(propIndex);
                        name.setText(prop.getPropName());
                        StringBuilder timePriceSb = new StringBuilder().append("预估价格：")
                                .append(prop.getEsTimePrice() != null ? "¥ " + prop.getEsTimePrice() : "未知");
                        morePrice.setText(timePriceSb.toString());
                        StringBuilder wearSb = new StringBuilder().append("磨损：")
                                .append(prop.getWear() != null ? prop.getWear().toPlainString() : "未知");
                        wearLevel.setText(wearSb.toString());
                        // Even and odd indexes use two different picture views, so each new item
                        // scales in on its own view while the previous one is hidden.
                        if (propIndex % 2 == 0) {
                            avaTwo.setVisibility(View.GONE);
                            avaView.setVisibility(View.VISIBLE);
                            loadImage(prop.getIconUrl(), avaView);
                            playScaleAnimation(avaView);
                        } else {
                            avaView.setVisibility(View.GONE);
                            avaTwo.setVisibility(View.VISIBLE);
                            loadImage(prop.getIconUrl(), avaTwo);
                            playScaleAnimation(avaTwo);
                        }
                    }
                }
            }
        });
        // Calls openTempPack on the presenter's view and closes the dialog; the outer class name
        // is needed because the click parameter named view hides the field.
        TextView useProp = boxOpenDialog.findViewById(R.id.ok);
        useProp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CsgoCreateOrderPresenter.this.view.openTempPack();
                boxOpenDialog.dismiss();
            }
        });
        // Setting a listener, even an empty one, makes the time text clickable, so clicks on it
        // are consumed without any action.
        createTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Loads a remote image into the given view with Fresco. It reuses the view's old controller,
     * plays animated images automatically and retries on tap. Only the final image has an effect:
     * its pixel size is used to resize the view, while failures and intermediate images leave the
     * view unchanged.
     */
    private void loadImage(String url, SimpleDraweeView view) {
        view.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(view.getController())
                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String s, Object o) {

                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        resizeImage(view, imageInfo.getWidth(), imageInfo.getHeight());
                    }

                    @Override
                    public void onIntermediateImageSet(String s, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }

                    @Override
                    public void onRelease(String s) {

                    }
                }).build());
    }

    /**
     * Fixes the view's height at 162dp and scales its width by the image's aspect ratio; for
     * example, a 300×150 image gives a ratio of 2 and a width of 324dp in pixels. The cast
     * requires the view's parent to be a RelativeLayout, otherwise it throws ClassCastException.
     */
    private void resizeImage(SimpleDraweeView simpleDraweeView, int imgW, int imaH) {
        ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
        float ratio = (float) imgW / (float) imaH;
        lp.width = (int) (ratio * Util.dip2px(BaseApplication.getInstance(), 162));
        lp.height = Util.dip2px(BaseApplication.getInstance(), 162);
        simpleDraweeView.setLayoutParams(lp);
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Grows the view from half to full size around its own centre over 500 ms.
     */
    private void playScaleAnimation(SimpleDraweeView view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Fetches the item list for one order number and forwards the reply to showPropList; errors
     * are ignored.
     */
    public void loadPropList(String orderNo) {
        csgoApi.getPropList(orderNo).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<List<MallCsgoPropBean>>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<List<MallCsgoPropBean>> balanceModel) {
                        view.showPropList(balanceModel);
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
     * Closes each of the four dialogs only if it exists and is showing; the player is left alone
     * here and is freed by releasePlayer.
     */
    public void dismissDialogs() {
        if (payResultDialog != null && payResultDialog.isShowing()) {
            payResultDialog.dismiss();
        }
        if (boxOpenDialog != null && boxOpenDialog.isShowing()) {
            boxOpenDialog.dismiss();
        }
        if (alipayConfirmDialog != null && alipayConfirmDialog.isShowing()) {
            alipayConfirmDialog.dismiss();
        }
        if (payVerifyDialog != null && payVerifyDialog.isShowing()) {
            payVerifyDialog.dismiss();
        }
    }

    public void showPayVerifyDialog(Activity activity) {
        if (payVerifyDialog == null) {
            payVerifyDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_pay_verify_layout_box);
        }
        payVerifyDialog.setCanceledOnTouchOutside(false);
        payVerifyDialog.show();
        TextView ok = payVerifyDialog.findViewById(R.id.ok);
        TextView cancel = payVerifyDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is closed before moving on, so it is not left behind the next screen
                // or dialog.
                payVerifyDialog.dismiss();
                if (isAlipayInstalled(activity)) {
                    // The intent is built from the application context but started from the
                    // activity, so it opens in the activity's task.
                    activity.startActivity(new Intent(BaseApplication.getInstance(), VerifyOneActivity.class));
                } else {
                    showAlipayConfirmDialog(activity);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payVerifyDialog.dismiss();
            }
        });
    }

    /**
     * 判断 用户是否安装支付宝
     */
    private boolean isAlipayInstalled(Activity activity) {
        // Asks the package manager for any activity that handles a VIEW intent on that scheme; a
        // single match is enough to report the app as installed.
        PackageManager pm = activity.getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = pm.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * ok opens a web page if any activity can handle the link, otherwise shows a message to get
     * the app from the store; the dialog closes in both cases.
     */
    private void showAlipayConfirmDialog(Activity activity) {
        if (alipayConfirmDialog == null)
            alipayConfirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_kyc_confirm_alipay);
        alipayConfirmDialog.setCanceledOnTouchOutside(false);
        alipayConfirmDialog.show();
        TextView ok = alipayConfirmDialog.findViewById(R.id.ok);
        TextView cancel = alipayConfirmDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://m.alipay.com"));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    view.showMessage("请前往应用商店下载支付宝APP");
                }
                alipayConfirmDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                alipayConfirmDialog.dismiss();
            }
        });
    }

    /**
     * Frees the player and clears the field, so the next box dialog builds and prepares a new one.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
