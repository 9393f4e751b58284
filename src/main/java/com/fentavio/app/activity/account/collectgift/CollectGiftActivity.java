/*
 * Hosts a two-tab screen for a paid collection flow: one tab shows payment instructions and starts
 * a payment, and the other lists the user's orders of the same type. The activity reads the "type"
 * and "price" extras and passes them into both fragments as arguments. It then binds a
 * MagicIndicator tab strip to a ViewPager. The info fragment starts presenter loads whose
 * callbacks fill in its tip text, notice and cached balance; on confirmation it asks the presenter
 * for an order, then either opens CollectLoginActivity when nothing is owed or runs an Alipay
 * payment on a worker thread whose outcome returns through a Handler. The order fragment pages
 * through results with refresh and load-more, sharing a page counter and a load mode between each
 * request and its callback.
 */
package com.fentavio.app.activity.account.collectgift;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.accountdetail.AccountPayView;
import com.fentavio.app.activity.account.collectlogin.CollectLoginActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Supplies a CdkSellListPresenter to the base class through createPresenter; the screen's own work
 * is building the two tabs from the launching intent.
 */
public class CollectGiftActivity extends BaseActivity implements CdkSellListView {

    private LogUtil logUtil = LogUtil.getInstance();
    private ViewPager viewPager;
    /**
     * Tab titles, kept in the same order and length as fragments: index i of this list labels
     * fragments.get(i) in the pager.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Both come from the launching intent's extras and stay null when the activity starts without
     * extras.
     */
    private String type, price;

    private MagicIndicator magicIndicator;
    private FixedFragmentPagerAdapter pagerAdapter;
    private CommonNavigator navigator;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Protected, so a subclass can override which presenter createPresenter returns.
     */
    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, since findViewById searches it.
        setContentView(R.layout.activity_me_account_detail_collect_gift);
        bindViews();
        // Runs after bindViews because it uses magicIndicator and viewPager.
        initPages();
    }

    private void bindViews() {
        magicIndicator = findViewById(R.id.indicator_content);
        viewPager = findViewById(R.id.fragment_container);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPages() {
        // Without an intent or extras this returns before any title, fragment, navigator or
        // adapter is set, so both the tab strip and the pager stay empty.
        if (getIntent() == null)
            return;
        if (getIntent().getExtras() == null)
            return;
        type = getIntent().getExtras().getString("type");
        price = getIntent().getExtras().getString("price");

        // Tab 0 reads "payment instructions" and tab 1 reads "orders"; the fragments below are
        // added in the same order.
        titles.add("支付说明");
        titles.add("订单");

        new CollectInfoFragment();
        // The info fragment needs both type and price for the pay dialog; the order fragment needs
        // only type to choose which orders to load.
        fragments.add(CollectInfoFragment.newInstance(type, price));
        new CollectOrderFragment();
        fragments.add(CollectOrderFragment.newInstance(type));

        navigator = new CommonNavigator(this);
        // Places the selected title at 35% of the strip's width when the strip scrolls.
        navigator.setScrollPivotX(0.35f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // The index is captured per title, so tapping title 1 moves the pager to page 1.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed 35dp width set below instead of
                // following each title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 35));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(navigator);
        // Links the pager's scroll and selection events to the indicator so the underline follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // With two titles the limit is 1, so the pager keeps both fragments alive and switching
        // tabs does not tear down the other one.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    /**
     * Lists orders for one type, using loadMode and page to decide whether a response replaces the
     * list or extends it.
     */
    public static class CollectOrderFragment extends BaseFragment implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
            OnRefreshListener, CollectOrderView {

        private RecyclerView recyclerView;
        private SmartRefreshLayout refreshLayout;
        private LinearLayout emptyView;
        private List<CollectOrderModel.ContentBean> orders;
        /**
         * 1 means a first-page load whose result replaces the list; 2 means a next-page load whose
         * result is appended. It is set before each request and read in showOrders.
         */
        private int loadMode = 1;
        /**
         * Raised before a load-more request and lowered again when that page comes back empty or
         * fails, so the next load-more asks for the same page.
         */
        private int page = 1;
        private CollectOrderAdapter adapter;
        private String orderType;
        private CollectOrderPresenter presenter;

        @Override
        protected RxLifecycleBase createPresenter() {
            return newPresenter();
        }

        public static CollectOrderFragment newInstance(String type) {
            CollectOrderFragment fragment = new CollectOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_order_collect, container, false);
            recyclerView = view.findViewById(R.id.recyclerView);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            emptyView = view.findViewById(R.id.empty);
            // The casts pick the listener interfaces this fragment implements.
            refreshLayout.setOnRefreshListener((OnRefreshListener) this);
            refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
            // Replaced by the response's content list on each first-page load; the click handlers
            // index into it with adapter positions.
            orders = new ArrayList<>();
            LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new CollectOrderAdapter(BaseApplication.getContext());
            recyclerView.setAdapter(adapter);
            adapter.setListener(new CollectOrderAdapter.OrderActionListener() {
                @Override
                public void onLoginClick(int position) {
                    // Skips clicks while no orders have been loaded.
                    if (orders.size() > 0) {
                        Intent intent = new Intent(getActivity(), CollectLoginActivity.class);
                        // Hands the clicked order's id and this tab's type to the login screen.
                        intent.putExtra("orderId", orders.get(position).getId());
                        intent.putExtra("type", orderType);
                        startActivity(intent);
                    }
                }

                @Override
                public void onCopyClick(int position) {
                    if (orders.size() > 0) {
                        // Both branches put the string form of the clicked order's id on the
                        // clipboard, and the toast confirms the copy.
                        if (Util.getSDKVersionNumber() >= 11) {
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(orders.get(position).getId().toString());
                        } else {
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText(null, orders.get(position).getId().toString());
                            clipboardManager.setPrimaryClip(clipData);
                        }
                        toastShow("复制订单号成功");
                    }
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // initArgs runs here, before onResume, because onResume needs presenter and orderType.
            initArgs();
        }

        protected CollectOrderPresenter newPresenter() {
            return new CollectOrderPresenter(this);
        }

        private void initArgs() {
            // This is the presenter instance that every load in this fragment goes through.
            presenter = newPresenter();
            // orderType must be non-null by onResume, onRefresh and onLoadMore, since each calls
            // equals on it.
            orderType = getArguments().getString("type");
            LogUtil.getInstance().e(orderType);
        }

        @Override
        public void onResume() {
            super.onResume();

            // Every resume reloads page 1 in replace mode; "collect", "ruCollect" and "tlCollect"
            // each map to their own presenter call, and any other type loads nothing.
            if (orderType.equals("collect")) {
                loadMode = 1;
                page = 1;
                presenter.loadCollectOrders(page);
            } else if (orderType.equals("ruCollect")) {
                loadMode = 1;
                page = 1;
                presenter.loadUncollectedOrders(page);
            } else if (orderType.equals("tlCollect")) {
                loadMode = 1;
                page = 1;
                presenter.loadRecentOrders(page);
            }
        }

        @Override
        public void showError() {
            // The callback can arrive after the fragment is detached, when getResources would
            // throw, so the toast is shown only while it is added.
            if (isAdded())
                toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void showOrders(BaseModel<CollectOrderModel> model) {
            try {
                if (model.isSuccess()) {
                    if (loadMode == 1) {
                        // After clearing, the field points at the response's list, which the
                        // adapter then shows, keeping click positions aligned with this list.
                        orders.clear();
                        orders = model.getResult().getContent();
                        // An empty first page hides the refresh layout and shows the empty view
                        // instead.
                        if (orders.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setNewInstance(orders);
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else if (loadMode == 2) {
                        // If page 3 comes back empty, page drops back to 2, so the next load-more
                        // requests page 3 again.
                        if (model.getResult().getContent().size() > 0) {
                            adapter.addData(model.getResult().getContent());
                        } else {
                            page--;
                        }
                    }
                } else {
                    // Shows the server's message on failure.
                    toastShow(model.getMessage());
                    // A failed load-more also steps the page counter back.
                    if (loadMode == 2)
                        page--;
                }
            } catch (Exception e) {
                // Any exception, such as a missing result, is printed and the list keeps whatever
                // it showed before.
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            // Closes the load-more footer after 1000 ms whether or not the response has arrived.
            refreshlayout.finishLoadMore(1000);
            if (orderType.equals("collect")) {
                // The page is raised before the request so the presenter fetches the next page;
                // showOrders lowers it again on an empty or failed result.
                page++;
                loadMode = 2;
                presenter.loadCollectOrders(page);
            } else if (orderType.equals("ruCollect")) {
                page++;
                loadMode = 2;
                presenter.loadUncollectedOrders(page);
            } else if (orderType.equals("tlCollect")) {
                page++;
                loadMode = 2;
                presenter.loadRecentOrders(page);
            }
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // Like onResume, a pull-to-refresh restarts at page 1 in replace mode for the same
            // three types.
            refreshlayout.finishRefresh(1000);
            if (orderType.equals("collect")) {
                loadMode = 1;
                page = 1;
                presenter.loadCollectOrders(page);
            } else if (orderType.equals("ruCollect")) {
                loadMode = 1;
                page = 1;
                presenter.loadUncollectedOrders(page);
            } else if (orderType.equals("tlCollect")) {
                loadMode = 1;
                page = 1;
                presenter.loadRecentOrders(page);
            }
        }

        @Override
        public BaseFragment<CollectOrderPresenter> getFragmentObject() {
            return this;
        }

        /**
         * Binds one order per row and forwards button and row clicks to the listener by adapter
         * position.
         */
        public static class CollectOrderAdapter extends BaseQuickAdapter<CollectOrderModel.ContentBean, BaseViewHolder> {

            private Context context;
            private LogUtil logUtil = LogUtil.getInstance();
            /**
             * Must be set before any row is clicked, since the click handlers call it directly.
             */
            private OrderActionListener listener;

            public interface OrderActionListener {
                void onLoginClick(int position);

                void onCopyClick(int position);
            }

            public void setListener(OrderActionListener listener) {
                this.listener = listener;
            }

            public CollectOrderAdapter(Context context) {
                // Starts with no data; rows appear once the fragment calls setNewInstance.
                super(R.layout.item_collect_order_layout, null);
                this.context = context;
            }

            @Override
            protected void convert(final BaseViewHolder helper, CollectOrderModel.ContentBean item) {
                try {
                    // Labels read "order no.:", the account, and "amount: ￥" with the price.
                    helper.setText(R.id.item_order_id, "订单号:" + item.getId());
                    helper.setText(R.id.item_time, item.getCreateTime());
                    // A null account shows "none" after the account label.
                    if (item.getAccount() != null) {
                        helper.setText(R.id.item_steam_account, "Steam账号:" + item.getAccount());
                    } else {
                        helper.setText(R.id.item_steam_account, "Steam账号: 无");
                    }
                    helper.setText(R.id.item_steam_price, "金额: ￥" + item.getTxPrice());

                    Button item_login_btn = helper.getView(R.id.item_login_btn);
                    TextView item_state = helper.getView(R.id.item_state);
                    // Only status "02" shows the login button and hides the state label. "20"
                    // shows trade complete, "40" payment timeout, "01" paying, "06" waiting to be
                    // collected, "90" contact the administrator, and any other code shows
                    // "failed:" followed by the code.
                    if (item.getTxStatus().equals("02")) {
                        item_login_btn.setVisibility(View.VISIBLE);
                        item_state.setVisibility(View.GONE);
                        item_state.setText("已支付,未登记账号");
                    } else if (item.getTxStatus().equals("20")) {
                        //交易完成
                        item_login_btn.setVisibility(View.GONE);
                        item_state.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_state, "交易完成");
                    } else if (item.getTxStatus().equals("40")) {
                        item_login_btn.setVisibility(View.GONE);
                        item_state.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_state, "支付超时");
                    } else if (item.getTxStatus().equals("01")) {
                        item_login_btn.setVisibility(View.GONE);
                        item_state.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_state, "支付中");
                    } else if (item.getTxStatus().equals("06")) {
                        item_login_btn.setVisibility(View.GONE);
                        item_state.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_state, "待领取中");
                    } else if (item.getTxStatus().equals("90")) {
                        item_login_btn.setVisibility(View.GONE);
                        item_state.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_state, "联系管理员");
                    } else {
                        item_login_btn.setVisibility(View.GONE);
                        item_state.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_state, "失败:" + item.getTxStatus());
                    }

                    // Listeners are set again on each bind, and the position is read at click
                    // time, so a recycled row reports its current position.
                    helper.getView(R.id.item_login_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onLoginClick(helper.getAdapterPosition());
                        }
                    });

                    // Tapping anywhere on the row asks the listener to copy the order id.
                    helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCopyClick(helper.getAdapterPosition());
                        }
                    });
                } catch (Exception e) {
                    // A failure here, such as a null status, is printed and leaves the row partly
                    // bound.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows server-provided payment instructions, opens a confirm dialog on the pay button, and
     * turns the presenter's order response into either a direct jump to the login screen or an
     * Alipay payment.
     */
    public static class CollectInfoFragment extends BaseFragment implements View.OnClickListener, AccountPayView {

        private Button payButton;
        private TextView contentView;
        private LayoutDialog dialog;
        private PayHandler handler;
        private String type;
        private String price;
        private CollectGiftAccountPresenter presenter;
        /**
         * Notice text shown in the pay dialog; it stays null until showNotice gets a successful
         * result.
         */
        private String payInfo;
        /**
         * Set when an order is created and read later by PayHandler to open the login screen after
         * a successful payment.
         */
        private String orderId;
        /**
         * Mirrors the dialog's checkbox; the pay button sends "useBalance" when it is true and
         * Config.EMPTY otherwise.
         */
        private boolean useBalance = false;

        @Override
        protected RxLifecycleBase createPresenter() {
            return newPresenter();
        }

        public static CollectInfoFragment newInstance(String type, String price) {
            CollectInfoFragment fragment = new CollectInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("price", price);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_detail_collect, container, false);
            contentView = view.findViewById(R.id.content);
            payButton = view.findViewById(R.id.receiveBtn);
            payButton.setOnClickListener(this);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initArgs();
        }

        protected CollectGiftAccountPresenter newPresenter() {
            return new CollectGiftAccountPresenter(this);
        }

        private void initArgs() {
            presenter = newPresenter();
            // Created on the main thread here, so the payment result sent from the worker thread
            // is handled on the main thread.
            handler = new PayHandler(getActivity());
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getString("type");
                price = bundle.getString("price");
            }
            // Starts the loads whose callbacks fill in the tip text, the notice and the cached
            // balance.
            presenter.queryAccount("GETGIFT");
            presenter.loadAccountList();
            presenter.loadBalance();
        }

        @Override
        public void showNetError() {
            if (isAdded())
                toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void showPayResult(BaseModel<PayAccountModel> model) {
            if (model.isSuccess()) {
                final String alipayInfo = model.getResult().getForm();
                orderId = model.getResult().getOrderId();
                // A pay price of 0 means nothing is left to pay, so the login screen opens at once
                // with the order id and type; otherwise the form string goes to Alipay.
                if (model.getResult().getPayPrice() == 0) {
                    Intent intent = new Intent(getActivity(), CollectLoginActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    startAlipay(alipayInfo);
                }
            } else {
                toastShow(model.getMessage());
            }
        }

        @Override
        public void showTipInfo(BaseModel<TipInfoNetModel> model) {
            try {
                if (model.isSuccess()) {
                    // Replaces the "****" placeholder with the value from Config.getQQ() before
                    // rendering the text as HTML.
                    Spanned spanned = Html.fromHtml(model.getResult().getContext().replace("****", Config.getQQ()));
                    contentView.setText(spanned);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showNotice(BaseModel<String> model) {
            if (model.isSuccess()) {
                payInfo = model.getResult();
            }
        }

        @Override
        public void showBalance(BanlanceModel model) {
            // The balance is stored as a string in Config, where the dialog and the checkbox
            // listener read it back.
            if (model.isSuccess() && model.getResult() != null)
                //直接设置
                Config.setPYBalance(String.valueOf(model.getResult().getBalance()));
        }

        @Override
        public void onClick(View v) {
            showPayDialog();
        }

        private void showPayDialog() {
            // The dialog is built once and reused; its views are looked up and its listeners set
            // again on every show.
            if (dialog == null) {
                dialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm_collect_gift);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Button payBtn = (Button) dialog.findViewById(R.id.payBtn);
            TextView payType = (TextView) dialog.findViewById(R.id.payType);
            TextView payAmount = (TextView) dialog.findViewById(R.id.payAmount);
            TextView payInfoTxt = dialog.findViewById(R.id.payInfo);
            ImageView cancel = dialog.findViewById(R.id.cancel);
            TextView balance = dialog.findViewById(R.id.py_balance);
            CheckBox checkbox = dialog.findViewById(com.sfyc.ctpv.R.id.checkbox);
            payType.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "支付宝"));
            // Each open shows the full price; the checkbox listener rewrites it when the balance
            // option changes.
            payAmount.setText(Config.MONEY + price);
            payInfoTxt.setText(payInfo);
            balance.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(Config.getPYBalance())));
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The type picks which presenter call creates the order; for any other
                        // type no request is sent, yet the dialog still closes.
                        if (type.equals("collect")) {
                            presenter.updateAccount("AA", useBalance ? "useBalance" : Config.EMPTY);
                        } else if (type.equals("ruCollect")) {
                            presenter.removeAccount("AA", useBalance ? "useBalance" : Config.EMPTY);
                        } else if (type.equals("tlCollect")) {
                            presenter.addAccount("AA", useBalance ? "useBalance" : Config.EMPTY);
                        }
                        // Unchecking fires the listener, which resets useBalance and the amount
                        // text, so the next open starts without the balance option.
                        checkbox.setChecked(false);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox.setChecked(false);
                    dialog.dismiss();
                }
            });
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Price and balance must parse as numbers here, since BigDecimal throws
                    // otherwise. With price "50" and balance "20.5" the amount due is 50 - 20.5 =
                    // "29.50". A balance of "80" covers the price, giving "0", and an empty or
                    // zero balance leaves the full price.
                    useBalance = checked;
                    // Amount still to pay once the balance is deducted
                    String amountDue = price;
                    if (checked) {
                        if (!TextUtils.isEmpty(Config.getPYBalance())) {
                            if (new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                                if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(price)) < 0) {
                                    amountDue = new BigDecimal(price).subtract(new BigDecimal(Config.getPYBalance())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                } else {
                                    amountDue = BigDecimal.ZERO.toString();
                                }
                            }
                        }
                    } else {
                        amountDue = price;
                    }
                    payAmount.setText(Config.MONEY + amountDue);
                }
            });
        }

        private void startAlipay(final String alipayInfo) {
            // payV2 blocks until the payment flow returns, so it runs on a new thread and passes
            // its result map to the handler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay.payV2(alipayInfo, true);
                        Message msg = new Message();
                        // what 0 is the only case PayHandler acts on.
                        msg.what = 0;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } else {
                        // Shows a message asking the user to leave the page and retry the payment
                        // when the fragment has no activity.
                        toastShow("支付宝启动加载异常,请退出当前页面重新启动支付");
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * An inner class, so it reads the fragment's current orderId and type when the result
         * arrives.
         */
        private class PayHandler extends Handler {

            /**
             * Holds the activity weakly and ignores results once that activity is gone.
             */
            WeakReference<Activity> activityRef = new WeakReference<>(getActivity());

            public PayHandler(Activity activity) {

            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (activityRef.get() == null)
                    return;
                Activity activity = activityRef.get();
                switch (msg.what) {
                    case 0:
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();
                        // The code treats status "9000" as success: it shows "payment successful"
                        // and opens the login screen for this order. Any other status shows
                        // "payment failed".
                        if (payResult.getResultStatus().equals("9000")) {
                            toastShow("支付成功");
                            Intent intent = new Intent(activity, CollectLoginActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        } else {
                            toastShow("支付失败");
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public BaseFragment<CollectGiftAccountPresenter> getFragmentObject() {
            return this;
        }
    }
}
