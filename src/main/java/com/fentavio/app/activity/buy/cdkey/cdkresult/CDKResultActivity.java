/*
 * Shows the progress and outcome of a CDKey purchase order and, after success, offers a
 * collectible card dialog. onResume asks the presenter for the order result. getOrderinfoSuccess
 * hands the result through MyHandler to showResult, which maps txStatus, and for some statuses
 * exStatus, to the progress ring, title texts or an error panel, and restarts a repeating
 * countdown when the status changes. For status "20" in the China area, checkTxCard runs once per
 * resume; its callback may open a lock dialog whose card click calls unlockCard, and unlockAppCard
 * then opens the card dialog by level. The share button chains appSharePromo and createShareAct
 * into ShareUtils, with oldTxStatus, timer, dialog, mWebView and mBean shared across all these
 * steps.
 */
package com.fentavio.app.activity.buy.cdkey.cdkresult;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.common.share.cupboard.ShareWebView;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerOrderActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.entity.cdk.CupBoardSharePromoBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.share.ShareUtil.ShareUtils;
import com.fentavio.app.widget.circlebar.CircleBarView;
import com.fentavio.app.widget.circlebar.ColorGradient;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.dialog3.LoadingDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Implements CDKResultView, so the presenter reports back through getError, getOrderinfoSuccess,
 * checkTxCardSuccess, unlockAppCard, appSharePromo, createShareActSuccess and getQQSuccess; clicks
 * on the page's own views go through onClick, while dialog views get their own listeners.
 */
public class CDKResultActivity extends BaseActivity implements View.OnClickListener, CDKResultView {

    private LinearLayout circleLayout,errorLayout;
    private CircleBarView circleBarView;
    private final LogUtil log = LogUtil.getInstance();
    private TextView textTime, textOver, textTitle, errorInfo;
    //当前的状态
    private String oldTxStatus = "01",orderId,steamArea;
    /**
     * Set to 0 on every onResume and to 1 once the delayed card check has been scheduled, so
     * status "20" results trigger checkTxCard at most once per resume.
     */
    private int requestIndex;
    /**
     * Built in initData; closeDialog and the 204 message dismiss it only when it is showing.
     */
    private LoadingDialog dialogLoad;
    /**
     * At most one countdown exists at a time: beginTime cancels and clears this before countDown
     * builds a new one, and countDown does nothing while it is non-null.
     */
    private CountDownTimer timer;
    /**
     * Card set by checkTxCardSuccess and replaced by unlockAppCard; both dialogs and every share
     * path read it, so it has to be set before any of them runs.
     */
    private CupBoardCardBean mBean;
    /**
     * Web view holding the SSR or SR card page; it is null whenever none is attached, which lets
     * closeWebView be called repeatedly.
     */
    private ShareWebView mWebView;
    /**
     * A single dialog slot shared by the lock dialog and the card dialog; showCardDialog replaces
     * it, while showLockDialog reuses whatever is already here.
     */
    private LayoutDialog dialog;
    /**
     * Carries order results onto the thread it was created on and drops them once the activity is
     * gone.
     */
    private MyHandler mHandler;
    /**
     * Kept locally; initData fills it through createPresenter if it is still null.
     */
    private CDKResultPresenter presenter;

    /**
     * Passes this activity for both arguments, since it is the activity and also implements
     * CDKResultView.
     */
    @Override
    protected CDKResultPresenter createPresenter() {
        return new CDKResultPresenter(this, this);
    }


    /**
     * Views must be bound in initView before initData runs, and the first order request only goes
     * out in onResume, after presenter and mHandler exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_purchase_result);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        circleLayout=findViewById(R.id.circleLayout);
        circleBarView = findViewById(R.id.circle_view);
        textTime = findViewById(R.id.text_time);
        textTitle = findViewById(R.id.text_title);
        textOver = findViewById(R.id.text_over);
        TextView textProgress = findViewById(R.id.text_progress);
        errorLayout=findViewById(R.id.errorLayout);
        errorInfo=findViewById(R.id.errorInfo);

        // The page starts with the ring shown and the error panel hidden; showResult toggles this
        // pair for each result.
        errorLayout.setVisibility(View.GONE);
        circleLayout.setVisibility(View.VISIBLE);


        findViewById(R.id.goQQ).setOnClickListener(this);
        findViewById(R.id.goOrder).setOnClickListener(this);
        // The ring writes its percentage text into text_progress, which is only held locally here.
        circleBarView.setTextView(textProgress);
        circleBarView.setOnAnimationListener(new CircleBarView.AnimationListener() {
            @Override
            public String howToChangeText(float interpolatedTime, float progress, float maxProgress) {
                // DecimalFormat "0" prints no decimals and rounds half-even; with progress 30,
                // maxProgress 100 and interpolatedTime 0.5 the ratio is 0.5 * 30 / 100 * 100 = 15,
                // shown as "15%".
                DecimalFormat format = new DecimalFormat("0");
                String ratio = format.format(interpolatedTime * progress / maxProgress * 100);
                return ratio + "%";
            }

            @Override
            public void howTiChangeProgressColor(Paint progressPaint, float interpolatedTime, float progress, float maxProgress) {
                // A new ColorGradient between yellow and #2BD06B is built on each call and sampled
                // at interpolatedTime, so the progress color shifts as the animation runs.
                progressPaint.setColor(new ColorGradient(Color.YELLOW, Color.parseColor("#2BD06B")).interpolate(interpolatedTime));
            }
        });
        // Initial ring value of 2 before any order status arrives; later statuses set 30, 60 and
        // 100.
        circleBarView.setProgressNum(2f, 1000);
    }

    /**
     * orderId and steamArea come from the launching Intent extras; without extras both stay null,
     * and steamArea is dereferenced later for status "20".
     */
    private void initData() {
        if (presenter==null) presenter=createPresenter();
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            steamArea = getIntent().getExtras().getString("area");
        }
        // mHandler has to exist before onResume, because getOrderinfoSuccess posts to it; built
        // here on the main thread, it delivers to the main looper.
        mHandler=new MyHandler(this);
        // Width and height are 130 dp converted to pixels, and the user can cancel the dialog.
        dialogLoad=new LoadingDialog.LoadingBuilder(this).setHeight(Util.dip2px(this,130)).setWidth(Util.dip2px(this,130)).setTipText("订单处理中").setTipTextSize(10).setCancelable(true).create();
        // getQQSuccess stores the answer through Config.setQQ, which goQQ later reads.
        presenter.qqQun();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears requestIndex and requests the order again, so returning to the page
        // re-checks the order and can schedule the card check once more.
        requestIndex=0;
        presenter.getOrderResult(orderId, steamArea);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // goOrder opens the buyer order list and closes this page; iv_back only closes it.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.info:
                // The "type" extra tells TipInfoNetActivity which tip to load.
                startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type","CDKSTDELIV"));
                break;
            case R.id.goQQ:
                goQQ();
                break;
            case R.id.goOrder:
                startActivity(new Intent(BaseApplication.getContext(), CDKBuyerOrderActivity.class));
                finish();
                break;
        }
    }

    /**
     * Presenter errors only produce a toast; the ring and the error panel keep their current
     * state.
     */
    @Override
    public void getError(String err) {
        toastShow(err);
    }

    @Override
    public void getOrderinfoSuccess(BaseModel<PyOrderResultBean> t) {
        // Results with a null payload are dropped, so the failure branch of showResult only sees
        // unsuccessful responses that still carry a result. Sending a message instead of calling
        // showResult directly runs it on mHandler's looper, whatever thread this callback is on.
        if (t.getResult()!=null){
            Message message=new Message();
            message.what = 201;
            message.obj = t;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Does nothing when the dialog is null or not showing.
     */
    private void closeDialog() {
        if (dialogLoad != null) {
            if (dialogLoad.isShowing()) dialogLoad.dismiss();
        }
    }

    /**
     * Copies whatever Config.getQQ returns at click time, which is the value from getQQSuccess
     * only if that callback has already run; the clip is given no label.
     */
    private void goQQ() {
        ClipboardManager saveData=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myCData= ClipData.newPlainText(null,Config.getQQ());
        saveData.setPrimaryClip(myCData);
        toastShow("复制QQ群成功："+Config.getQQ());
    }


    /**
     * Maps one order result onto the screen. The progress branches "02", "04"/"05" and "20" only
     * act when txStatus differs from oldTxStatus, which starts as "01" and so matches none of
     * them; the error statuses rewrite the error panel on every call. A status outside the switch
     * leaves the ring shown and the error panel hidden.
     */
    private void showResult(BaseModel<PyOrderResultBean> data) {
        if (data.isSuccess()&&data.getResult()!=null) {
            String txStatus = data.getResult().getTxStatus();
            log.e("当前订单状态：" + txStatus);
            // Each successful result first resets to the ring view; the error cases below switch
            // back to the error panel.
            errorLayout.setVisibility(View.GONE);
            circleLayout.setVisibility(View.VISIBLE);
            switch (txStatus) {
                case "02":
                    // Repeated results with the same status skip this block, so the title, ring
                    // animation and countdown are not restarted; oldTxStatus is only updated after
                    // the countdown has been started with the new status.
                    if (!oldTxStatus.equals(txStatus)) {
                        circleBarView.setProgressNum(30f, 1000);
                        textTitle.setText("已支付 登录买家账号");
                        beginTime(60, txStatus);
                        oldTxStatus = txStatus;
                    }
                    break;
                case "04":
                case "05":
                    // exStatus "99" takes priority: the error panel is shown on every such result
                    // and oldTxStatus is left unchanged, so a later normal "04" or "05" result
                    // still counts as a change.
                    if (("99").equals(data.getResult().getExStatus())) {
                        toastShow("请先禁用Steam家长监护");
                        errorLayout.setVisibility(View.VISIBLE);
                        circleLayout.setVisibility(View.GONE);

                        errorInfo.setText("兑换失败,请先禁用Steam家长监护");
                    }else{
                        if (!oldTxStatus.equals(txStatus)) {
                            // From here on the ring gets 0 as its second argument, unlike the 1000
                            // used for "02" and at start.
                            circleBarView.setProgressNum(60f, 0);
                            textTitle.setText("正在自动兑换CDKey");
                            textOver.setText("卖家CDKey已出库");
                            beginTime(60, txStatus);
                            oldTxStatus = txStatus;
                        }
                    }
                    break;
                // Statuses "50" and "51" share one error panel whose text depends on exStatus:
                // "14" means an invalid seller key, "15" a key already redeemed on another
                // account, and anything else a generic failure that also toasts.
                case "50":
                case "51":
                    if (("14").equals(data.getResult().getExStatus())) {
                        errorLayout.setVisibility(View.VISIBLE);
                        circleLayout.setVisibility(View.GONE);
                        errorInfo.setText("卖家CDKey代码无效,等待退款");
                    }else{
                        //另外一个Steam账号已经激活此CDKey
                        if (("15").equals(data.getResult().getExStatus())) {
                            errorLayout.setVisibility(View.VISIBLE);
                            circleLayout.setVisibility(View.GONE);
                            errorInfo.setText("当前CDKey被另外一个Steam账号已激活。订单等待退款");
                        }else{
                            errorLayout.setVisibility(View.VISIBLE);
                            circleLayout.setVisibility(View.GONE);
                            errorInfo.setText("兑换失败,等待退款");
                            toastShow("兑换失败,等待退款");
                        }
                    }
                    break;
                // Statuses "08" and "07" show their error text and toast with no oldTxStatus
                // check, so each repeated result toasts again.
                case "08":
                    errorLayout.setVisibility(View.VISIBLE);
                    circleLayout.setVisibility(View.GONE);
                    errorInfo.setText("请过30分钟再试");
                    toastShow("请过30分钟再试");
                    break;
                case "07":
                    errorLayout.setVisibility(View.VISIBLE);
                    circleLayout.setVisibility(View.GONE);
                    errorInfo.setText("卖家CDKey疑似货不对板,等待人工审核,等待退款");
                    toastShow("卖家CDKey疑似货不对板,等待人工审核,等待退款");
                    break;
                case "20":
                    // For "20" the countdown is started and then, because timer is non-null right
                    // after beginTime, cancelled at once with the counter set to "0".
                    if (!oldTxStatus.equals(txStatus)) {
                        circleBarView.setProgressNum(100f, 0);
                        textTitle.setText("CDKey购买成功");
                        textOver.setText("");
                        beginTime(60, txStatus);
                        oldTxStatus = txStatus;
                        if (timer!=null){
                            timer.cancel();
                            timer=null;
                            textTime.setText("0");
                        }
                    }
                    // steamArea must be non-null here. Only China-area orders get the card check,
                    // scheduled 1.5 s later on the main looper; requestIndex blocks a second
                    // scheduling until the next onResume, even though this branch runs for every
                    // "20" result.
                    if (steamArea.equals(Constant.AREA_CHINA)&&requestIndex==0){
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.checkTxCard(orderId, "K");
                            }
                        }, 1500);
                        requestIndex=1;
                    }
                    break;
            }
        } else {
            // Reached when the response reports failure; the toast uses the response message, and
            // the title and ring keep their earlier values.
            errorLayout.setVisibility(View.VISIBLE);
            circleLayout.setVisibility(View.GONE);
            toastShow(data.getMessage());
        }
    }

    /**
     * Counts in 2-second steps: time 60 gives a 120000 ms timer that ticks every 2000 ms, and the
     * label shows millisUntilFinished / 2000, about 60 down toward 1. The txStatus captured at
     * start lets onFinish tell whether the order status has moved on since.
     */
    private void countDown(int time, String txStatus) {
        if (timer == null) {
            timer = new CountDownTimer(time * 2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    textTime.setText(millisUntilFinished / 2000 + "");
                }

                @Override
                public void onFinish() {
                    log.e(">>>oldTxStatus:" + oldTxStatus + "  txStatus:" + txStatus);
                    // While the status is unchanged the countdown restarts with the same length,
                    // so it loops until showResult records a different status.
                    if (oldTxStatus.equals(txStatus)) {
                        beginTime(time, txStatus);
                    } else {
                        timer.cancel();
                        timer = null;
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * Cancels and clears the current timer first, because countDown refuses to start while one
     * exists.
     */
    private void beginTime(int time, String txStatus) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countDown(time, txStatus);
    }

    /**
     * Any status other than "1" opens the lock dialog, and "1" does nothing further; a failed or
     * empty response sends the user to the buyer order list after 2 s and closes this page.
     */
    @Override
    public void checkTxCardSuccess(BaseModel<CupBoardCardBean> t) {
        if (t.isSuccess()&&t.getResult()!=null) {
            String status=t.getResult().getStatus();
            mBean = t.getResult();
            if (!"1".equals(status)){
                showLockDialog();
            }
        } else {
            // new Handler() binds to the looper of the thread this callback runs on.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(BaseApplication.getContext(), CDKBuyerOrderActivity.class));
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Fills the shared dialog with the locked card: a static unlock background instead of the web
     * view, no logo, no share button, and name, purchase time and prices from mBean. Clicking the
     * card spins it once and asks the presenter to unlock it; the unlocked result arrives in
     * unlockAppCard.
     */
    private void showLockDialog(){
        // The dialog is built once and reused.
        if (dialog == null)
            dialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_cupboard_card_two);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        LinearLayout bgLayout = dialog.findViewById(R.id.dialogBg);
        FrameLayout frameLayout = dialog.findViewById(R.id.frameLayout);
        SimpleDraweeView imgCard = dialog.findViewById(R.id.imgCard);
        TextView textName = dialog.findViewById(R.id.gameName);
        TextView gameTime = dialog.findViewById(R.id.gameTime);
        TextView gamePrice = dialog.findViewById(R.id.gamePrice);
        TextView gameOPrice = dialog.findViewById(R.id.gameOPrice);
        SimpleDraweeView imgCardLogo = dialog.findViewById(R.id.imgCardLogo);
        frameLayout.setVisibility(View.GONE);
        imgCard.setVisibility(View.VISIBLE);
        bgLayout.setBackgroundResource(R.drawable.svg_share_cupboard_card_three);
        imgCard.setImageURI( Constant.FENTAVIO_CARD_UNLOCK_BG_URL);
        imgCardLogo.setVisibility(View.GONE);

        textName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
        gameTime.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
        gameOPrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
        gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));

        textName.setText(mBean.getGameName());
        String txTime=mBean.getTxTime();
        // Keeps txTime up to two characters past its last hyphen, so "aa-bb-cc dd" becomes
        // "aa-bb-cc"; with no hyphen lastIndexOf gives -1 and only the first two characters
        // remain, and a shorter string makes substring throw.
        gameTime.setText("购于 " + txTime.substring(0, txTime.lastIndexOf("-") + 3));
        gamePrice.setText(Config.MONEY + StringUtil.subZeroAndDot(mBean.getRealPay().toString()));
        // setFlags replaces all of the paint's flags with strike-through alone instead of adding
        // it to them.
        gameOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        gameOPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(mBean.getOriPrice().toString()));

        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView imgShare = dialog.findViewById(R.id.imgShare);
        // The share button only appears on the unlocked card dialog.
        imgShare.setVisibility(View.GONE);

        imgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //解锁卡牌
                ObjectAnimator rotationY = ObjectAnimator.ofFloat(imgCard, "rotationY", 0f, 360f);
                rotationY.setInterpolator(new LinearInterpolator());
                // The pivot sits at the card's horizontal centre, so the 0 to 360 degree Y
                // rotation spins it in place over 1 s; each click starts another spin and another
                // unlock request.
                imgCard.setPivotX(imgCard.getMeasuredWidth() / 2f);
                rotationY.setTarget(imgCard);
                rotationY.setDuration(1000).start();
                //去开启卡牌
                presenter.unlockCard(mBean.getId());
            }
        });
    }

    /**
     * On success mBean is replaced by the unlocked card before showCardDialog reads it; on failure
     * only the message is toasted and the lock dialog stays open.
     */
    @Override
    public void unlockAppCard(BaseModel<CupBoardCardBean> t) {
        if (t.isSuccess() && t.getResult() != null) {
            //刷新显示卡片
            mBean=t.getResult();
            showCardDialog(mBean.getAvaLib(),mBean.getId(),mBean.getLv());
        } else {
            toastShow(t.getMessage());
        }
    }

    /**
     * Chooses between an activity share and a plain card share. Only a successful response with
     * code 200 and status "1" goes on to createShareAct, keeping the loading indicator until
     * createShareActSuccess; every other outcome hides it and shares mBean directly.
     */
    @Override
    public void appSharePromo(BaseModel<CupBoardSharePromoBean> t) {
        if (t.isSuccess() && t.getResult() != null) {
            String status=t.getResult().getStatus();
            if (t.getCode()==200&&("1").equals(status)){
                presenter.createShareAct(t.getResult().getId());
            }else{
                hideLoading();
                ShareUtils.shareCard(mBean.getId(),mBean);
            }
        }else{
            hideLoading();
            ShareUtils.shareCard(mBean.getId(),mBean);
        }
    }

    /**
     * Ends the share chain: loading is hidden either way, and a failed createShareAct falls back
     * to the plain card share.
     */
    @Override
    public void createShareActSuccess(BaseModel<CupBoardSharePromoBean> t) {
        hideLoading();
        if (t.isSuccess() && t.getResult()!=null){
            ShareUtils.shareACT(t.getResult().getId(),mBean);
        }else{
            ShareUtils.shareCard(mBean.getId(),mBean);
        }
    }

    /**
     * On failure Config keeps its earlier value.
     */
    @Override
    public void getQQSuccess(QQModel t) {
        if (t.isSuccess()){
            Config.setQQ(t.getResult());
        }
    }

    /**
     * cardLv picks both the layout and the style: "R" uses dialog_cupboard_card_two and any other
     * level uses dialog_cupboard_card. "SSR" and "SR" render cardUrl through a ShareWebView
     * loading a local asset page; every other level, "R" included, shows cardUrl as a plain image
     * in the third style.
     */
    private void showCardDialog(String cardUrl,String title, String cardLv){
        // Any earlier dialog is dismissed and a new one is built with the layout chosen by cardLv.
        if (dialog != null) dialog.dismiss();
        int layout;
        if ("R".equals(cardLv)) {
            layout = R.layout.dialog_cupboard_card_two;
        } else {

            layout = R.layout.dialog_cupboard_card;
        }
        // Built fresh on each call, so texts and listeners from the lock dialog do not carry over.
        dialog = new LayoutDialog(this, R.style.customDialog, layout);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        LinearLayout bgLayout = dialog.findViewById(R.id.dialogBg);
        FrameLayout frameLayout = dialog.findViewById(R.id.frameLayout);
        // A new ShareWebView is added on every call. Any earlier one is closed first, so views do
        // not pile up in frameLayout.
        closeWebView();
        // Created with the application context and added to frameLayout even for levels that then
        // hide frameLayout.
        mWebView = new ShareWebView(BaseApplication.getContext());
        frameLayout.addView(mWebView);
        SimpleDraweeView imgCard = dialog.findViewById(R.id.imgCard);
        TextView textName = dialog.findViewById(R.id.gameName);
        TextView gameTime = dialog.findViewById(R.id.gameTime);
        TextView gamePrice = dialog.findViewById(R.id.gamePrice);
        TextView gameOPrice = dialog.findViewById(R.id.gameOPrice);
        TextView gameUser = dialog.findViewById(R.id.gameUser);
        TextView gameUserInfo = dialog.findViewById(R.id.gameUserInfo);
        SimpleDraweeView imgCardLogo = dialog.findViewById(R.id.imgCardLogo);
        // SSR and SR differ only in asset page, background, logo URL, colors and label text; both
        // hand setCardData the same background color and cardUrl before loadUrl starts the page.
        if (("SSR").equals(cardLv)) {
            mWebView.setCardData("#2E312F", cardUrl, cardLv);
            mWebView.loadUrl("file:///android_asset/google/share/shareSSR.html");
            frameLayout.setVisibility(View.VISIBLE);
            imgCard.setVisibility(View.GONE);
            bgLayout.setBackgroundResource(R.drawable.svg_share_cupboard_card_one_big);
            imgCardLogo.setVisibility(View.VISIBLE);
            imgCardLogo.setImageURI(Constant.SHARE_SSR_LOGO_URL);

            textName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
            gameTime.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8));
            gameOPrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray8));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_black));
            gameUser.setVisibility(View.VISIBLE);
            gameUser.setText(Config.getNickName());
            gameUser.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray10));
            gameUserInfo.setVisibility(View.VISIBLE);
            gameUserInfo.setText("SSR纪念卡");
            gameUserInfo.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray10));
        } else if (("SR").equals(cardLv)) {
            //样式2
            mWebView.setCardData("#2E312F", cardUrl, cardLv);
            mWebView.loadUrl("file:///android_asset/google/share/shareSR.html");

            frameLayout.setVisibility(View.VISIBLE);
            imgCard.setVisibility(View.GONE);
            bgLayout.setBackgroundResource(R.drawable.svg_share_cupboard_card_two_big);
            imgCardLogo.setVisibility(View.VISIBLE);
            imgCardLogo.setImageURI(Constant.SHARE_SR_LOGO_URL);

            textName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_dark5));
            gameTime.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray10));
            gameOPrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray10));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_dark5));
            gameUser.setVisibility(View.VISIBLE);
            gameUser.setText(Config.getNickName());
            gameUser.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange6));
            gameUserInfo.setVisibility(View.VISIBLE);
            gameUserInfo.setText("SR纪念卡");
            gameUserInfo.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange6));
        } else {
            //样式3
            frameLayout.setVisibility(View.GONE);
            imgCard.setVisibility(View.VISIBLE);
            bgLayout.setBackgroundResource(R.drawable.svg_share_cupboard_card_three);
            imgCard.setImageURI(cardUrl);
            imgCardLogo.setVisibility(View.VISIBLE);
            gameUser.setVisibility(View.VISIBLE);
            gameUserInfo.setVisibility(View.VISIBLE);
            gameUser.setText(Config.getNickName());
            gameUserInfo.setText("R纪念卡");

            textName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
            gameTime.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
            gameOPrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
            gamePrice.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
            gameUser.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
            gameUserInfo.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.line_gray));
        }

        // Filled exactly as in showLockDialog, so the same txTime cut-off rule applies.
        textName.setText(mBean.getGameName());
        String txTime=mBean.getTxTime();
        gameTime.setText("购于 " + txTime.substring(0, txTime.lastIndexOf("-") + 3));
        gamePrice.setText(Config.MONEY + StringUtil.subZeroAndDot(mBean.getRealPay().toString()));
        gameOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        gameOPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(mBean.getOriPrice().toString()));

        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        // The web view is torn down before the dismiss, so it does not linger in the dismissed
        // dialog.
        imgClose.setOnClickListener(v -> {
            closeWebView();
            dialog.dismiss();
        });

        ImageView imgShare = dialog.findViewById(R.id.imgShare);
        imgShare.setVisibility(View.VISIBLE);
        imgShare.setOnClickListener(v -> {
            // Loading is shown before appSharePromo, and either appSharePromo or
            // createShareActSuccess hides it; the web view and dialog are closed at once, without
            // waiting for the share response.
            showLoading();
            presenter.appSharePromo(mBean.getAppId());
            closeWebView();
            dialog.dismiss();
        });
    }

    /**
     * Tears the web view down in order: detach from its parent first, then stop loading, turn off
     * JavaScript, clear history and children, destroy, and drop the reference so later calls from
     * close, share or onDestroy do nothing. The detach expects the view to still have a parent,
     * and System.gc only requests a collection.
     */
    private void closeWebView(){
        if (mWebView!=null){
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView=null;
            System.gc();
        }
    }

    /**
     * Removing pending handler messages keeps queued results from reaching showResult after
     * destruction; the web view and countdown are released as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        closeWebView();
        if (timer!=null) {
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it. It holds the activity through a WeakReference and drops each message once that
     * reference is cleared or the activity is destroyed.
     */
    private class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            final Activity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }

            if (isDestroyed()) {
                return;
            }
            // 201 carries an order result from getOrderinfoSuccess, 204 carries an error string
            // and closes the loading dialog, and 689 only closes it.
            if (msg.what == 201) {
                BaseModel<PyOrderResultBean> data =(BaseModel<PyOrderResultBean>) msg.obj;
                showResult(data);
            } else if (msg.what==204){
                String err = (String) msg.obj;
                toastShow(err);
                if (dialogLoad!=null&&dialogLoad.isShowing()) dialogLoad.dismiss();
            }else if (msg.what == 689) {
                closeDialog();
            }
        }
    }
}
