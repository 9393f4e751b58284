/*
 * Shows one lottery's details, the user's own entry and a paged list of entry details, and lets
 * the user start tasks, including rewarded video ads from two ad SDKs. onCreate reads "ltId" from
 * the intent and asks the presenter for the lottery info. onInfoLoaded fills the header and,
 * depending on status, requests the first list page with loadMyDetList or refreshMyDetList.
 * pageIndex and loadMode are shared by onLoadMore and the two list callbacks, which decide whether
 * to replace or append. Tasks go from the join button through loadActs, onActsLoaded and the
 * presenter's dialog to onTaskStarted, which either opens another screen or loads an ad whose
 * close reloads the user's entry.
 */
package com.fentavio.app.activity.buy.zeropurchase.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.zeropurchase.appwish.LotteryAddWishActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.zerobuy.ZeroUserDetAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.buy.LotteryActBean;
import com.fentavio.app.entity.buy.LotteryInfoBean;
import com.fentavio.app.entity.buy.LotteryMyDetBean;
import com.fentavio.app.entity.buy.RewardBundleModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.csjad.TTAdManagerHolder;
import com.fentavio.app.util.txgdt.DemoBiddingC2SUtils;
import com.fentavio.app.util.txgdt.TXAdUtil;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives every presenter reply through the LotteryInfoView callbacks and handles refresh and
 * load-more from the SmartRefreshLayout itself.
 */
public class ZeroBuyInfoActivity extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, LotteryInfoView {

    private LinearLayout emptyLayout;
    private VeilRecyclerFrameView veilRecyclerView;
    private ZeroUserDetAdapter adapter;
    /**
     * Created once in onCreate; every request and dialog on this screen goes through this
     * instance.
     */
    private BlindBoxCDKResultPresenter presenter;

    private SimpleDraweeView actIcon, myIcon;
    private TextView actTitle, actInfo, joinUserInfo, attendance, detInfo;
    private TextView myName, myTicks, winTitle;
    private RelativeLayout myDetLayout, detLayout;
    private LinearLayout detlvLayout;
    private TextView myWin, myWinClick;

    private SmartRefreshLayout refreshLayout;
    /**
     * Replaced by the content list of each successful first-page reply; later pages are appended
     * through the adapter instead.
     */
    private List<LotteryMyDetBean> details;
    private String lotteryId;
    /**
     * Raised before each load-more request and lowered again when that page fails or comes back
     * empty, so it always names the last page actually shown.
     */
    private int pageIndex = 1;
    private int loadMode = 1; // 1 刷新数据 2 加载更多
    private Button joinBtn;
    /**
     * Status from the last successful info reply; onLoadMore uses "01" and "20" to pick the list
     * request, and any other value, including null before the first reply, makes load-more a
     * no-op.
     */
    private String status;
    /**
     * Ticket count text from onMyDetLoaded, passed to the task dialog; it keeps its old value when
     * a later reply fails.
     */
    private String tickets;
    /**
     * Held for the winner dialog opened by the myWin and myWinClick views.
     */
    private LotteryInfoBean lotteryInfo;
    /**
     * Passed to the task dialog together with tickets.
     */
    private int ticketCount;

    private final LogUtil logger = LogUtil.getInstance();

    /**
     * csj cdk广告id
     */
    public String csjCodeId = "YOUR_CSJ_CODE_ID";
    /**
     * Config.productFlag chooses between this id and the test id when the CSJ ad slot is built.
     */
    public String csjTestCodeId = "YOUR_CSJ_TEST_CODE_ID";
    
    /**
     * ylh
     */
    public String ylhCodeId = "YOUR_YLH_CODE_ID";
    /**
     * Config.productFlag chooses between the YLH ids when the reward ad is first created.
     */
    public String ylhTestCodeId = "YOUR_YLH_TEST_CODE_ID";
    /**
     * Set when a CSJ ad loads or is cached; onDestroy destroys its mediation manager.
     */
    private TTRewardVideoAd rewardVideoAd;
    private TTAdNative.RewardVideoAdListener rewardVideoAdListener;
    private TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;
    /**
     * 0 at start, 2 after the first init error, 1 after the second; at 1 loadCsjAd returns without
     * requesting, so the trace 0, error, 2, retry, error, 1 stops the retries.
     */
    private int csjAdBlocked;
    private RewardVideoAD ylhRewardAd;
    /**
     * Task id from the ad task reply; sent as the YLH verification custom data and as the CSJ
     * media extra, so it must be set before either load.
     */
    private String adId;
    /**
     * Cleared before each YLH load and set once onYlhAdLoaded runs.
     */
    protected boolean ylhAdLoaded;
    /**
     * Set by showRewardAd so the YLH ad is shown as soon as it loads; cleared only after showAD is
     * called.
     */
    protected boolean ylhShowPending;

    @Override
    protected com.fentavio.app.base.RxLifecycleBase createPresenter() {
        // Each call builds a new presenter. All requests here go through the one stored in
        // onCreate, which is also the one whose dialogs onDestroy dismisses.
        return newPresenter();
    }
    /**
     * Protected so a subclass can supply its own presenter; both onCreate and createPresenter go
     * through it.
     */
    protected BlindBoxCDKResultPresenter newPresenter() {
        return new BlindBoxCDKResultPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zerobuy_info);

        // Makes the status bar opaque in text_gray11 with dark icons, while the layout flags let
        // the content extend beneath it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getColor(R.color.text_gray11));

        // The presenter must exist before loadIntentData, which sends the first request; initViews
        // must run first too, because that request veils the list.
        presenter = newPresenter();
        initViews();
        loadIntentData();
    }

    private void initViews() {
        emptyLayout = findViewById(R.id.emptyLayout);
        veilRecyclerView = findViewById(R.id.veilRecyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The casts pick the SmartRefreshLayout listener interfaces this activity implements.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);

        details = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        veilRecyclerView.setLayoutManager(manager);
        // Ten placeholder rows stand in for the list while it is veiled; onInfoLoaded unveils it.
        veilRecyclerView.addVeiledItems(10);

        adapter = new ZeroUserDetAdapter(BaseApplication.getContext());
        veilRecyclerView.setAdapter(adapter);

        // Inflated without a parent and then added as the adapter's header, so the lottery summary
        // scrolls together with the detail rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_zero_buy_info, null);
        TextView emptyInfo = headerView.findViewById(R.id.emptyInfo);
        // The header's empty-state text closes the screen, the same as back.
        emptyInfo.setOnClickListener(this);

        actTitle = headerView.findViewById(R.id.actTitle);
        actIcon = headerView.findViewById(R.id.actIcon);
        actInfo = headerView.findViewById(R.id.actInfo);
        joinBtn = headerView.findViewById(R.id.joinBtn);
        joinBtn.setOnClickListener(this);
        attendance = headerView.findViewById(R.id.attendance);
        headerView.findViewById(R.id.blindBox).setOnClickListener(this);
        headerView.findViewById(R.id.back).setOnClickListener(this);

        myIcon = headerView.findViewById(R.id.myIcon);
        myDetLayout = headerView.findViewById(R.id.myDetLayout);
        myDetLayout.setOnClickListener(this);
        myName = headerView.findViewById(R.id.myName);
        myTicks = headerView.findViewById(R.id.myTicks);

        detLayout = headerView.findViewById(R.id.detLayout);
        detLayout.setOnClickListener(this);
        detInfo = headerView.findViewById(R.id.detInfo);
        joinUserInfo = headerView.findViewById(R.id.joinUserInfo);

        detlvLayout = headerView.findViewById(R.id.detlvLayout);

        myWin = headerView.findViewById(R.id.myWin);
        myWinClick = headerView.findViewById(R.id.myWinClick);
        myWin.setOnClickListener(this);
        myWinClick.setOnClickListener(this);
        winTitle = headerView.findViewById(R.id.winTitle);

        adapter.addHeaderView(headerView);

    }

    private void loadIntentData() {
        // Without extras there is no lottery id, so nothing is requested and the screen stays as
        // initViews left it.
        if (getIntent().getExtras() == null) return;
        lotteryId = getIntent().getExtras().getString("ltId");
        loadLotteryInfo();
    }

    private void loadLotteryInfo() {
        // Veiled before the request; onInfoLoaded unveils it first thing, whether the reply
        // succeeded or not.
        veilRecyclerView.veil();
        presenter.loadLotteryInfo(lotteryId);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so one action, such as loading the task list, is not started
        // twice.
        if (Util.isFastDoubleClick()) return;

        if (v.getId() == R.id.back || v.getId() == R.id.emptyInfo) {
            finish();

        } else if (v.getId() == R.id.blindBox) {
            // Opens the rules page; the "zerogiftrules" type selects which content it shows.
            startActivity(new Intent(BaseApplication.getContext(), TipInfoNetActivity.class).putExtra("type", "zerogiftrules"));

        } else if (v.getId() == R.id.myWin || v.getId() == R.id.myWinClick) {
            // lotteryInfo is null until the first successful onInfoLoaded.
            presenter.showWinnerDialog(this, lotteryInfo);

        } else if (v.getId() == R.id.joinBtn || v.getId() == R.id.myDetLayout) {
            // The loading view is closed in onActsLoaded or showMessage. Config.EMPTY as the origin
            // makes the reply open the task dialog.
            showLoading();
            presenter.loadActs(lotteryId, Config.EMPTY);

        }
    }

    @Override
    public void showMessage(String errorMsg) {
        // Also closes any loading view opened by onClick or onLoadingStart, so an error never
        // leaves it on screen.
        hideLoading();
        toastShow(errorMsg);

    }

    @Override
    public void onInfoLoaded(BaseModel<LotteryInfoBean> model) {
        // Unveiling before the success check means a failed reply also removes the placeholder
        // rows.
        veilRecyclerView.unVeil();
        if (model.isSuccess() && model.getResult() != null) {
            lotteryInfo = model.getResult();
            String name = model.getResult().getName();
            String ava = model.getResult().getAva();

            String rollTime = model.getResult().getRollTime();
            int prizeNum = model.getResult().getPrizeNum();
            // prizeAmt must be non-null for a successful reply, since its toString is called while
            // building the summary.
            BigDecimal prizeAmt = model.getResult().getPrizeAmt();
            status = model.getResult().getStatus();
            int attendanceNum = model.getResult().getAttendance();
            actTitle.setText(name);
            actIcon.setImageURI(ava);
            String msg = prizeNum + " 份奖品  |  价值 " + StringUtil.subZeroAndDot(prizeAmt.toString()) + "  |  " + rollTime + " 开奖";
            actInfo.setText(msg);
            String joinUser = "已有" + attendanceNum + "人  参与";
            attendance.setText(joinUser);

            // Status "01" shows the join button and the user's own entry and loads details with
            // loadMyDetList; every other status hides both, shows the result block and loads with
            // refreshMyDetList.
            if ("01".equals(status)) {
                joinBtn.setVisibility(View.VISIBLE);
                detLayout.setVisibility(View.GONE);
                detlvLayout.setVisibility(View.VISIBLE);
                joinUserInfo.setVisibility(View.GONE);
                winTitle.setVisibility(View.GONE);
                // Fills the user's own entry row through onMyDetLoaded; the list reload that
                // follows is independent of it.
                presenter.loadMyDet(lotteryId);
                // Resetting to page 1 with mode 1 makes showDetList replace the list instead of
                // appending.
                pageIndex = 1;
                loadMode = 1;
                presenter.loadMyDetList(lotteryId, 1);

            } else {
                joinBtn.setVisibility(View.GONE);
                detLayout.setVisibility(View.VISIBLE);
                detlvLayout.setVisibility(View.GONE);
                myDetLayout.setVisibility(View.GONE);
                joinUserInfo.setVisibility(View.VISIBLE);
                winTitle.setVisibility(View.VISIBLE);
                String winner = model.getResult().getWinner();
                int myTickets = model.getResult().getMyTkts();
                // With winner "0" the text depends on the ticket count: 0 tickets means the user
                // did not join, any other count means the user did not win; any other winner value
                // shows the links that open the winner dialog.
                if ("0".equals(winner)) {
                    detInfo.setVisibility(View.VISIBLE);
                    myWin.setVisibility(View.GONE);
                    myWinClick.setVisibility(View.GONE);
                    if (myTickets == 0) {
                        detInfo.setText("您未参与此活动");
                    } else {
                        detInfo.setText("很遗憾，您未中奖");
                    }
                } else {
                    detInfo.setVisibility(View.GONE);
                    myWin.setVisibility(View.VISIBLE);
                    myWinClick.setVisibility(View.VISIBLE);
                }
                String joinUser2 = "共有 " + attendanceNum + " 人参与";
                joinUserInfo.setText(joinUser2);
                // Resetting to page 1 with mode 1 makes showDetListRefreshed replace the list.
                pageIndex = 1;
                loadMode = 1;
                presenter.refreshMyDetList(lotteryId, 1);

            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onMyDetLoaded(BaseModel<LotteryMyDetBean> model) {
        // On failure the row is hidden, and tickets keeps whatever value it had before.
        if (model.isSuccess() && model.getResult() != null) {
            tickets = model.getResult().getTkts();
            myDetLayout.setVisibility(View.VISIBLE);
            myIcon.setImageURI(model.getResult().getAva());
            myName.setText(model.getResult().getName());
            // For example, tickets "5" is shown as "5 奖券".
            String mts = tickets + " 奖券";
            myTicks.setText(mts);

        } else {
            myDetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDetList(BaseModelList<LotteryMyDetBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            // loadMode decides the handling: 1 replaces the list and ends the refresh, 2 appends
            // and ends the load-more.
            if (loadMode == 1) {
                //刷新完成
                refreshLayout.finishRefresh();
                //清除
                if (details != null) details.clear();
                // The reply's content list becomes the adapter's data, so it must be non-null on
                // success.
                details = model.getResult().getContent();

                // An empty first page changes no visibility and does not call setNewData.
                if (details.size() > 0) {
                    veilRecyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setNewData(details);
                }
            } else if (loadMode == 2) {
                //加载更多
                if (model.getResult().getContent().size() > 0) {
                    adapter.addData(model.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page undoes the increment, e.g. pageIndex 2 raised to 3 returns to
                    // 2, and the footer then reports that there is no more data.
                    pageIndex--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // On failure the page is also rolled back, and the refresh or load-more for the
            // current mode is ended as failed.
            pageIndex--;
            if (loadMode == 1) refreshLayout.finishRefresh(false); else refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void showDetListRefreshed(BaseModelList<LotteryMyDetBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            if (loadMode == 1) {
                //刷新完成
                refreshLayout.finishRefresh();
                //清除
                if (details != null) {
                    details.clear();
                    // Unlike showDetList, the adapter is notified right after the clear, before
                    // the new content replaces details; the rest matches showDetList.
                    adapter.notifyDataSetChanged();
                }

                details = model.getResult().getContent();

                if (details.size() > 0) {
                    veilRecyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setNewData(details);
                }
            } else if (loadMode == 2) {
                //加载更多
                if (model.getResult().getContent().size() > 0) {
                    adapter.addData(model.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // Same rollback as showDetList: a failed first page leaves pageIndex at 0.
            pageIndex--;
            if (loadMode == 1) refreshLayout.finishRefresh(false); else refreshLayout.finishLoadMore(false);
        }

    }

    @Override
    public void onActsLoaded(BaseModel<List<LotteryActBean>> model, String from) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            List<LotteryActBean> data = model.getResult();
            // Replies requested from the SSR task or after a receive update the task list already
            // open; any other origin, such as Config.EMPTY from onClick, opens the task dialog.
            if ("SSR".equals(from) || "Receive".equals(from)) {
                presenter.updateActList(data);
            } else {
                presenter.showActDialog(this, data, ticketCount, tickets);
            }

        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onLoadingStart() {
        // Started at the presenter's request; onTaskStarted, onReceived or showMessage closes it.
        showLoading();
    }

    @Override
    public void onTaskStarted(BaseModel<LotteryActBean> model, LotteryActBean bean) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            toastShow("开始参与任务");
            // Routing checks the clicked bean's type first; the reply's own type is consulted only
            // for the "Adv" case.
            String type = model.getResult().getType();
            // Branch order matters: a type containing both "app" and "tx" takes the app branch. A
            // "Wish" app task opens the wish screen and keeps this one, while other app tasks open
            // the game page and finish.
            if (bean.getType().contains("app")) {
                String appId = bean.getAppId();
                if (bean.getType().contains("Wish")) {
                    startActivity(new Intent(BaseApplication.getContext(), LotteryAddWishActivity.class).putExtra("appId", appId).putExtra("misId", bean.getId()));
                } else {
                    startActivity(new Intent(BaseApplication.getContext(), GameDetailActivity.class).putExtra("appId", appId));
                    finish();
                }
            } else if (bean.getType().contains("tx") || bean.getType().contains("amt")) {
                startActivity(new Intent(BaseApplication.getContext(), MainActivity.class));
                finish();
            } else if (bean.getType().contains("SSR")) {
                // Reloads the tasks with the "SSR" origin, so onActsLoaded updates the open list.
                presenter.loadActs(lotteryId, "SSR");
            } else if (type.contains("Adv")) {
                String advType = model.getResult().getAdvType();
                // adId is stored before showRewardAd because both ad loads read it.
                adId = model.getResult().getId();
                showRewardAd(advType);

            } else {
                // Any other task reloads the lottery info, which also resets paging and reloads
                // the list.
                loadLotteryInfo();
            }

        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onReceived(BaseModel<Object> model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            toastShow("正在领取中，稍后查看");
            // The "Receive" origin makes onActsLoaded refresh the task list rather than open a
            // new dialog.
            presenter.loadActs(lotteryId, "Receive");
        } else {
            toastShow(model.getMessage());
        }

    }

    @Override
    public void openAddWish(LotteryActBean bean) {
        // Called by the presenter; unlike a finished app task, this screen stays open underneath.
        startActivity(new Intent(BaseApplication.getContext(), LotteryAddWishActivity.class).
                putExtra("appId", bean.getAppId()).putExtra("misId", bean.getId()));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Re-enables load-more after an earlier empty page set the no-more-data footer.
        refreshLayout.setNoMoreData(false);
        // Reloading resets paging through onInfoLoaded.
        loadLotteryInfo();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // For example, with status "01" and pageIndex 1, this sets mode 2 and requests page 2 with
        // loadMyDetList; status "20" uses refreshMyDetList instead.
        if ("01".equals(status)) {
            loadMode = 2;
            pageIndex++;
            presenter.loadMyDetList(lotteryId, pageIndex);
        } else if ("20".equals(status)) {
            loadMode = 2;
            pageIndex++;
            presenter.refreshMyDetList(lotteryId, pageIndex);
        } else {
            // Without a known list status the footer is closed at once, so it does not stay
            // spinning.
            refreshLayout.finishLoadMore();
        }
    }
    // YLH
    protected void loadYlhAd() {
        // Reuses the lazily created ad, but resets the verification options so the current adId is
        // sent with this load.
        ylhRewardAd = getYlhRewardAd();
        ylhRewardAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().setCustomData(adId).setUserId(Config.getUserId()).build());
        // Stays false until onADLoad reaches onYlhAdLoaded.
        ylhAdLoaded = false;
        ylhRewardAd.loadAD();
    }
    protected RewardVideoAD getYlhRewardAd() {
        RewardVideoAD rewardVideoAD = ylhRewardAd;
        // The ad and its listener are built only once; later loads reuse this instance.
        if (rewardVideoAD == null) {
            rewardVideoAD = new RewardVideoAD(this, Config.productFlag ? ylhCodeId : ylhTestCodeId,
                    new RewardVideoADListener() {
                        @Override
                        public void onADLoad() {
                            logger.i("腾讯广告加载成功");
                            //广告加载成功，可在此回调后进行广告展示
                            onYlhAdLoaded();
                        }

                        @Override
                        public void onVideoCached() {
                            logger.i("腾讯广告 onVideoCached");
                        }

                        @Override
                        public void onADShow() {
                            logger.i("腾讯广告 页面展示");
                        }

                        @Override
                        public void onADExpose() {
                            logger.i("腾讯广告曝光");
                        }

                        @Override
                        public void onReward(Map<String, Object> map) {
                            logger.i("腾讯广告收益到了 " + map.toString());
                            // Only a notice is shown here; the reward itself is not granted on
                            // this screen.
                            toastShow("观看结束，广告奖励发放有延迟，稍后查看");
                        }

                        @Override
                        public void onADClick() {
                            logger.i("腾讯广告被点击");
                        }

                        @Override
                        public void onVideoComplete() {
                            logger.i("腾讯广告播放完毕");
                        }

                        @Override
                        public void onADClose() {
                            logger.i("腾讯广告关闭");
                            // Closing the ad reloads the user's entry row so its ticket count is
                            // fetched again.
                            presenter.loadMyDet(lotteryId);
                        }

                        @Override
                        public void onError(AdError adError) {
                            // The SDK code and message go only to the log; the user sees a generic
                            // message.
                            String error = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
                            logger.i("腾讯 adError=" +error);
                            toastShow("没有合适的广告,请稍后再试");
                        }
                    }, true);
            rewardVideoAD.setNegativeFeedbackListener(() -> this.onComplainSuccess());
            // Set when the instance is first created; loadYlhAd sets it again with the current
            // adId before each load.
            rewardVideoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder().setCustomData(adId).setUserId(Config.getUserId()).build());
            rewardVideoAD.setLoadAdParams(TXAdUtil.getLoadAdParams("reward_video"));
        }
        return rewardVideoAD;
    }

    private void onComplainSuccess() {
        logger.i("onComplainSuccess");
    }

    public void onYlhAdLoaded() {
        // Logs the bidding details for reward ad types 0 and 1; the second omits video duration,
        // and other types log nothing.
        if (ylhRewardAd.getRewardAdType() == 0) {
            logger.i("eCPMLevel = " + ylhRewardAd.getECPMLevel() + ", ECPM: " + ylhRewardAd.getECPM() + " ,video duration = " + ylhRewardAd.getVideoDuration() + ", testExtraInfo:" + ylhRewardAd.getExtraInfo().get("mp") + ", request_id:" + ylhRewardAd.getExtraInfo().get("request_id"));
        } else if (ylhRewardAd.getRewardAdType() == 1) {
            logger.i("eCPMLevel = " + ylhRewardAd.getECPMLevel() + ", ECPM: " + ylhRewardAd.getECPM() + ", testExtraInfo:" + ylhRewardAd.getExtraInfo().get("mp") + ", request_id:" + ylhRewardAd.getExtraInfo().get("request_id"));
        }
        // Bidding is reported before the ad can be shown.
        reportBidding(ylhRewardAd);
        ylhAdLoaded = true;
        // Shows only when showRewardAd asked for it and TXAdUtil.isAdValid accepts the ad;
        // otherwise the ad stays loaded and the request stays pending.
        if (ylhShowPending) {
            if (TXAdUtil.isAdValid(true, ylhRewardAd != null && ylhRewardAd.isValid(), true)) {
                ylhRewardAd.showAD();
                ylhShowPending = false;
            }
        }
    }
    private void reportBidding(RewardVideoAD rewardVideoAD) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(rewardVideoAD);
        if (TXAdUtil.isNeedSetBidECPM()) {
            // Passes the fixed value 300 to setBidECPM, but only when TXAdUtil.isNeedSetBidECPM
            // says a bid price is needed.
            rewardVideoAD.setBidECPM(300);
        }
    }

    // ----------- csj
    private void loadCsjAd() {
        // Stops loading after the second init error, so init and retry cannot loop.
        if (csjAdBlocked == 1) {
            return;
        }
        // The slot carries the user id and adId as media extra, so they travel with this load's
        // reward.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Config.productFlag ? csjCodeId : csjTestCodeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setUserID(Config.getUserId())//用户id
                .setMediaExtra(adId)//附加参数
                .build();
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(this);
        // Listeners are rebuilt on every load before being passed to the SDK.
        initCsjListeners();
        ttAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
    }

    private void showCsjAd() {
        // Guards against showing before any ad has been loaded or cached.
        if (rewardVideoAd == null) {
            logger.i("请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The interaction listener must be attached before showing, or close and reward events
        // would not reach this screen.
        rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
        rewardVideoAd.showRewardVideoAd(this);
    }

    private void initCsjListeners() {
        rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                logger.i("reward load fail: errCode: " + code + ", errMsg: " + message);
                // An init error, found by code 4208 or by the message text, reinitialises the SDK
                // and retries once. Code 40006 shows the SDK message with a 30 minute wait, and
                // anything else shows a generic message.
                if (code == 4208 || message.contains("先调用init")) {
                    // The first init error allows one more load; a second one blocks CSJ loads.
                    csjAdBlocked = csjAdBlocked == 0 ? 2 : 1;
                    //穿山甲广告管理类
                    TTAdManagerHolder.init(BaseApplication.getContext());
                    TTAdManagerHolder.start();
                    loadCsjAd();
                } else if (code == 40006) {
                    toastShow(message + ",请30分钟后再试");
                } else {
                    toastShow("没有合适的广告,请稍后再试");
                }

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                logger.i("穿山甲 reward load success");
                // A CSJ ad is shown as soon as it loads, so no pending flag is needed, unlike YLH.
                rewardVideoAd = ad;
                showCsjAd();
            }

            @Override
            public void onRewardVideoCached() {
                logger.i("reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd cachedAd) {
                logger.i("reward cached success 2");
                // A cached ad replaces the stored reference but is not shown here.
                rewardVideoAd = cachedAd;
            }
        };
        rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {


            @Override
            public void onAdShow() {
                logger.i("reward show");
            }

            @Override
            public void onAdVideoBarClick() {
                logger.i("reward click");
            }

            @Override
            public void onAdClose() {
                logger.i("reward close");
                // As with YLH, closing the ad reloads the user's entry row.
                presenter.loadMyDet(lotteryId);
            }

            @Override
            public void onVideoComplete() {
                logger.i("reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                logger.i("reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                logger.i("reward onRewardVerify " + rewardVerify + "  " + rewardAmount + "  " + rewardName + "  " + errorCode + "  " + errorMsg);
            }

            @Override
            public void onRewardArrived(boolean b, int rewardType, Bundle bundle) {
                logger.i("reward onRewardArrived "+ b+ " "+ rewardType);
                RewardBundleModel rewardBundleModel = new RewardBundleModel(bundle);
                logger.i("reward onRewardArrived "
                        + "\n奖励是否有效：" + b
                        + "\n奖励类型：" + rewardType
                        + "\n奖励名称：" + rewardBundleModel.getRewardName()
                        + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                        + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose()
                        + " errorCode:" + rewardBundleModel.getServerErrorCode());
                // An invalid reward logs the server error code and message and shows a failure
                // notice; a valid one only shows the delayed-payout notice.
                if (!b){
                    logger.e("发送奖励失败 code："+rewardBundleModel.getServerErrorCode()+"\n msg："+rewardBundleModel.getServerErrorMsg());
                    toastShow("观看结束，广告发送奖励失败");
                    return;
                }
                toastShow("观看结束，广告奖励发放有延迟，稍后查看");
            }

            @Override
            public void onSkippedVideo() {
                logger.i("reward onSkippedVideo");
            }
        };
    }

    public void showRewardAd(String adType) {
        // "ylh" marks the show as pending and then loads, "csj" loads and shows on arrival, and
        // any other type does nothing.
        if ("ylh".equals(adType)) {
            ylhShowPending = true;
            loadYlhAd();
        } else if ("csj".equals(adType)) {
            loadCsjAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialogs the presenter still holds, such as the task or winner dialog, before
        // the activity goes away.
        presenter.dismissDialogs();
        // Only the last CSJ ad is released; it is skipped when no CSJ ad was ever loaded.
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
    }
}
