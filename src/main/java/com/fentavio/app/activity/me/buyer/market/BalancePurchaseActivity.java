/*
 * Shows the buyer's balance-purchase market orders in a paged pull-to-refresh list, where the
 * buyer can copy an order id or continue an order. Continuing stores the tapped position in
 * selectedIndex and asks the presenter to check Steam login. The answer comes back as a BusEvent,
 * which onEventMainThread turns into a Message code (200, 100 or 101) for PurchaseHandler. The
 * handler then opens PurchaseResultActivity or shows a toast. loadType and pageNumber are set
 * before each getOrders call so that onOrdersLoaded and onLoadFailed know whether to replace the
 * list, append a page or roll the page back.
 */
package com.fentavio.app.activity.me.buyer.market;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseResultActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.py.MarketOrderAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.model.event.BusEvent;
import com.fentavio.app.steam.client.SteamLoginWorkerManager;
import com.fentavio.app.steam.client.FentaVioActivity;
import com.fentavio.app.steam.database.DatabaseKeys;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.steam.database.SteamUserBean;
import com.fentavio.app.steam.database.SteamUserBeanDao;
import com.fentavio.app.util.AESUtils;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//余额购买
public class BalancePurchaseActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, BuyerMarketView, MarketOrderAdapter.OnItemClickListener {

    /**
     * Read by onOrdersLoaded and onLoadFailed to decide between replacing the list (1) and
     * appending or rolling back a page (2), so it must be set before every getOrders request.
     */
    private int loadType = 1; //1刷新 2加载更多

    /**
     * Raised before a load-more request and lowered again when that page fails or comes back
     * empty, so the same page is asked for next time.
     */
    private int pageNumber = 1;
    private String sortField = "createTime";//排序字段
    private String sortOrder = "desc"; //降序

    private MarketOrderPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView orderList;
    private LinearLayout emptyView;

    private List<MarketOrderBean.ContentBean> orders;
    private MarketOrderAdapter adapter;
    private PurchaseHandler handler;

    private final int defaultState = 0;
    /**
     * Position of the order being acted on, set by onContinueClick or onOrderSelected and read
     * later by the event handler, startSteamLogin and PurchaseHandler.
     */
    private int selectedIndex = 0;


    @Override
    protected BasePresenter createPresenter() {
        // The base class gets a presenter built through createMarketPresenter, so a subclass that
        // overrides that method changes both instances.
        return createMarketPresenter();
    }

    protected MarketOrderPresenter createMarketPresenter() {
        return new MarketOrderPresenter(this, this);
    }


    private void onBackClick(View v) {
        finish();
    }




    private void initViews() {

        // The handler must exist before the EventBus registration, because onEventMainThread posts
        // to it.
        handler = new PurchaseHandler(this);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter = createMarketPresenter();

        findViewById(com.fentavio.app.R.id.iv_back).setOnClickListener(v -> onBackClick(v));

        // R.id.info resolves through the imported androidx.core.R, while the other ids use the
        // app's own R class.
        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalancePurchaseActivity.this, TipInfoNetActivity.class)
                        .putExtra("type", "YEGDDGEREN"));
            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(com.fentavio.app.R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        orderList = (VeilRecyclerFrameView) findViewById(com.fentavio.app.R.id.orderList);
        emptyView = (LinearLayout) findViewById(com.fentavio.app.R.id.empty);
        // The list starts empty and goes to the adapter. onOrdersLoaded later swaps in the server
        // list and passes it on with setOrders.
        orders = new ArrayList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(layoutManager);
        // Ten placeholder rows stay shown until unVeil runs in onOrdersLoaded or onLoadFailed.
        orderList.addVeiledItems(10);

        adapter = new MarketOrderAdapter(BaseApplication.getInstance());
        adapter.setOrders(orders);
        orderList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    /**
     * Veils the list and resets to page 1 with loadType 1, so the response replaces the whole list
     * instead of appending to it.
     */
    private void refreshData() {
        orderList.veil();
        this.loadType = 1;
        this.pageNumber = 1;

        presenter.getOrders(pageNumber, sortField, sortOrder);

    }

    private void markOrderPaid() {
        // Writes the same status value that the login check at STEAM_LOGIN_RESULT compares
        // against, then redraws only that row.
        orders.get(selectedIndex).setTxStatus("02");
        adapter.notifyItemChanged(selectedIndex);
    }


    @Override
    public void copyOrderId(int position) {
        // Repeated fast taps are dropped, so a double tap copies and toasts once.
        if (Util.isFastDoubleClick()) return;
        if (orders.size() > 0) {
            String orderId = orders.get(position).getId();
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, orderId);
            cmb.setPrimaryClip(clipData);
            toastShow("复制订单Id成功");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fentavio.app.R.layout.activity_balance_purchase_list_market);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no ThreadMode given, EventBus calls this on the posting thread, which is why UI actions
     * are sent through PurchaseHandler instead of run here.
     */
    @Subscribe
    public void onEventMainThread(BusEvent event) {

        Message message;
        Bundle bundle;
        LogUtil.getInstance().e(event.toString());
        // Message "01" opens the login screen, "20" (already logged in) goes straight to code 200,
        // and any other message is ignored.
        if (event.getType().equals("CHECK_STEAM_LOGIN")) {
            hideLoading();
            if (event.getMessage().equals("01")) {
                //未登录跳转
                Intent intent = new Intent(BalancePurchaseActivity.this, FentaVioActivity.class);
                startActivity(intent);
                return;
            } else if (event.getMessage().equals("20")) {
                LogUtil.getInstance().e("已经登录过,,准备跳转");
                String steamName = orders.get(selectedIndex).getSteamAccount();
                message = new Message();
                bundle = new Bundle();
                bundle.putString("steamName", steamName);
                message.setData(bundle);
                message.what = 200;
            } else {
                return;
            }


        } else if (event.getType().equals("STEAM_LOGIN_RESULT")) {
            hideLoading();
            if (event.getCode() == 20) {
                message = new Message();
                bundle = new Bundle();
                String steamAccount = orders.get(selectedIndex).getSteamAccount();
                String status = orders.get(selectedIndex).getTxStatus();
                LogUtil.getInstance().e("登录成功后，准备弹框检测--" + steamAccount + "  " + status);

                //判断 订单是否已经支付过  订单中状态是否 是以支付， 登录的steam名称是否与订单中steam名称一致
                if (TextUtils.isEmpty(steamAccount) && "02".equals(status)) {
                    bundle.putString("steamName", event.getMessage());
                    message.setData(bundle);
                    message.what = 200;
                } else if (event.getMessage().equals(steamAccount)) {

                    //判断 该账号是否通过邮箱令牌登录，不支持余额购
                    String name = "";
                    try {
                        // The stored SteamName is compared against the AES-encrypted upper-case
                        // name, so the lookup value has to be encrypted the same way. If
                        // encryption throws, the query runs with the empty name.
                        name = AESUtils.aesEncrypt(event.getMessage().toUpperCase(), DatabaseKeys.AES_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Rows are matched by both the current app user id and the encrypted Steam
                    // name.
                    List<SteamUserBean> list = DatabaseManager.getInstance()
                            .getSteamUserDb()
                            .query(SteamUserBeanDao.Properties.UserId.eq(Config.getUserId()), SteamUserBeanDao.Properties.SteamName.eq(name));

                    // Takes the first matching row, so at least one stored row must exist for this
                    // account.
                    SteamUserBean bean = list.get(0);

                    // A login type of "0" leads to code 101, the email-token message that refuses
                    // balance purchase.
                    if (!bean.getLoginType().equals("0")) {
                        bundle.putString("steamName", steamAccount);
                        message.setData(bundle);
                        message.what = 200;

                    } else {
                        message.what = 101;
                    }

                } else {
                    message.what = 100;
                }

            } else {
                return;
            }
        } else {
            return;
        }


        // The handler was created on the main thread in onCreate, so its handleMessage runs there
        // whatever thread posted the event.
        handler.sendMessage(message);

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to this
        // screen always reloads page 1.
        refreshData();
    }


    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Closes the footer after one second regardless of the result; onOrdersLoaded may close it
        // sooner.
        refreshLayout.finishLoadMore(1000);
        // Example: pageNumber 3 requests page 4. If page 4 is empty or fails, pageNumber goes back
        // to 3.
        this.pageNumber++;
        loadType = 2;
        presenter.getOrders(pageNumber, sortField, sortOrder);
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        refreshData();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onOrdersLoaded(BaseModel<MarketOrderBean> model) {

        try {
            orderList.unVeil();

            if (model.isSuccess() && model.getResult() != null) {

                // The old list is cleared and the reference is replaced with the server's list,
                // which the adapter then receives through setOrders.
                if (loadType == 1) { //刷新
                    refreshLayout.finishRefresh();
                    if (orders != null) {
                        orders.clear();
                    }

                    orders = model.getResult().getContent();
                    // On an empty result only the empty view is shown; the adapter is not given
                    // the new list.
                    if (orders.size() > 0) {
                        orderList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setOrders(orders);
                        adapter.notifyDataSetChanged();

                    } else {
                        orderList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else if (loadType == 2) {   //加载更多
                    // An empty page undoes the increment from onLoadMore and shows the
                    // no-more-data footer.
                    if (model.getResult().getContent().size() > 0) {
                        orders.addAll(model.getResult().getContent());
                        adapter.setOrders(orders);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        pageNumber--;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

            } else if (loadType == 2) {
                pageNumber--;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onLoadFailed(String errMessage) {
        hideLoading();
        orderList.unVeil();
        // Same rollback as onOrdersLoaded, so the page that failed is requested again on the next
        // load-more.
        if (loadType == 2) {
            pageNumber--;
        }
        toastShow(errMessage);
    }

    @Override
    public void startSteamLogin() {
        // The loading dialog is hidden again when the CHECK_STEAM_LOGIN or STEAM_LOGIN_RESULT
        // event arrives, or in onLoadFailed.
        showLoading();
        // The worker gets the selected order's Steam account as "username", so selectedIndex must
        // already point at that order.
        Data data = new Data.Builder().putString("username", orders.get(selectedIndex).getSteamAccount()).build();
        OneTimeWorkRequest steamWorkRequest = new OneTimeWorkRequest.Builder(SteamLoginWorkerManager.class)
                .setInputData(data)
                .build();
        WorkManager.getInstance(BaseApplication.getInstance()).enqueue(steamWorkRequest);
    }

    @Override
    public void onContinueClick(int position) {
        if (Util.isFastDoubleClick()) return;
        // Recorded before the login check because every later step reads the order at
        // selectedIndex.
        selectedIndex = position;
        LogUtil.getInstance().e("继续处理：" + orders.size());
        if (orders.size() > 0) {
            presenter.checkSteamLogin(this);
        }
    }

    @Override
    public void onOrderSelected(int position) {
        if (Util.isFastDoubleClick()) return;
        if (orders.size() > 0) {
            selectedIndex = position;
            orders.get(position).getId();
        }
    }


    /**
     * Code 0 reads a payment result map and treats resultStatus "9000" as success. Code 200 opens
     * the result screen, and codes 100 and 101 show toasts.
     */
    private class PurchaseHandler extends Handler {

        WeakReference<Activity> activityRef;

        public PurchaseHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped once the activity has been garbage collected.
            if (activityRef.get() == null) {
                return;
            }

            final Activity activity = activityRef.get();

            if (msg.what == 0) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                if (resultStatus.equals("9000")) {
                    toastShow("支付成功");
                    markOrderPaid();

                } else {
                    toastShow("支付失败");
                }
            } else {
                if (msg.what == 200) {
                    // The order id and account are read again from orders at selectedIndex. The
                    // result screen is opened with type "2" and this activity is finished.
                    String orderId = orders.get(selectedIndex).getId();
                    String steamName = orders.get(selectedIndex).getSteamAccount();
                    startActivity(new Intent(activity, PurchaseResultActivity.class)
                            .putExtra("orderId", orderId)
                            .putExtra("steamName", steamName)
                            .putExtra("type", "2"));
                    finish();
                } else if (msg.what == 100) {
                    toastShow("您已支付订单，不能更改其他Steam登录账号购买");
                } else if (msg.what == 101) {
                    toastShow("当前账号通过邮箱令牌登录,不支持市场交易及余额购");
                }
            }
        }

    }

}
