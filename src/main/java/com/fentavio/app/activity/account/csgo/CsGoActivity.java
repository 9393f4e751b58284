/*
 * Shows a two-tab screen for one account purchase: the first tab is an AccountInfoFragment given
 * the type and price extras from the launching Intent, and the second is a CsGoOrderFragment
 * listing orders of that type. A MagicIndicator tab strip is bound to the ViewPager, and an
 * EventBus message moves the pager to the orders tab. The order fragment asks CsGoOrderPresenter
 * for pages of orders. It tracks the page number and whether each reply should replace or extend
 * the list, and routes row taps to token fetches, status checks or clipboard copies. The nested
 * adapter turns each order into a row whose action buttons appear only for status "20".
 */
package com.fentavio.app.activity.account.csgo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.accountdetail.AccountInfoFragment;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CsGoActivity extends BaseActivity implements CdkSellListView {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Both extras are read once in initTabs and passed on to the child fragments; either is null
     * when the Intent lacks it.
     */
    private String type;
    private String price;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Builds the activity's own lifecycle presenter, passing this activity as both constructor
     * arguments.
     */
    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_detail_csgo);
        initViews();
        initTabs();
    }

    private void initViews() {
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Builds both pages and the tab strip; it must run after initViews because it uses
     * magicIndicator and viewPager.
     */
    private void initTabs() {
        // Any exception while reading the extras is printed and leaves type and price null, and
        // both tabs are still built.
        try {
            type = getIntent().getStringExtra("type");
            price = getIntent().getStringExtra("price");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add("支付说明");
        titles.add("订单");
        // The info tab receives type and price through its arguments Bundle.
        AccountInfoFragment accountInfoFragment = new AccountInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("price", price);
        accountInfoFragment.setArguments(bundle);
        fragments.add(accountInfoFragment);
        CsGoOrderFragment csGoOrderFragment = new CsGoOrderFragment();
        // The orders tab gets only the type, through newInstance, and reads it back in initArgs.
        fragments.add(CsGoOrderFragment.newInstance(type));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // node  自定义tab显示
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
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
                // Tapping a title moves the pager, and ViewPagerHelper.bind below feeds pager
                // scrolls back to the indicator, so the two stay in step either way.
                simplePagerTitleView.setOnClickListener(view -> selectTab(index, view));
                return simplePagerTitleView;
            }

            private void selectTab(int index, View view) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a fixed 30dp by 4dp black line with 1dp rounded corners; its start edge
                // accelerates and its end edge decelerates as it slides between titles.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        // node 关联viewPager与indicator
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With two titles this is 1, so the page not on screen keeps its view instead of having it
        // torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        FixedFragmentPagerAdapter pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        // Opens on index 0, the info tab.
        viewPager.setCurrentItem(0);
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. Any message other than
     * ACCOUNT_DETAIL_PAY_BY_BALANCE is ignored, and that one switches the pager to index 1, the
     * orders tab.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("ACCOUNT_DETAIL_PAY_BY_BALANCE")) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initViews, so EventBus no longer holds this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A paged order list for one type. loadMode records whether the pending request is a refresh
     * (1), whose reply replaces the list, or a load-more (2), whose reply is appended. pageNum is
     * the page last requested, and it is stepped back when a load-more fails or comes back empty.
     */
    public static class CsGoOrderFragment extends BaseFragment implements
            com.chad.library.adapter.base.listener.OnItemChildClickListener,
            OnLoadMoreListener,
            OnRefreshListener,
            CsGoOrderView {
        private SmartRefreshLayout refreshLayout;
        private LinearLayout emptyView;
        private List<AccountOrderModel.ContentBean> orders;
        private CsGoOrderAdapter adapter;
        private String type;
        private CsGoOrderPresenter presenter;
        private LayoutDialog dialog;
        private int loadMode = 1; //1-refresh,2-load
        /**
         * Starts at 1; refresh and onResume reset it to 1, and onLoadMore raises it before sending
         * its request.
         */
        private int pageNum = 1;
        @Override
        protected RxLifecycleBase createPresenter() {
            return newPresenter();
        }

        public CsGoOrderFragment() {
        }

        /**
         * The type travels in the arguments Bundle rather than a field, so it is restored when
         * Android recreates the fragment.
         */
        public static CsGoOrderFragment newInstance(String type) {
            CsGoOrderFragment instance = new CsGoOrderFragment();
            Bundle args = new Bundle();
            args.putString("type", type);
            instance.setArguments(args);
            return instance;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_csgo_order, container, false);
            RecyclerView recyclervView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.refresh_layout);
            emptyView = view.findViewById(R.id.list_empty_layout);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadMoreListener(this);
            // orders starts empty here; after a refresh it points at the list handed to the
            // adapter.
            orders = new ArrayList<>();
            // The layout manager and adapter are built with the application context rather than
            // the activity.
            LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getInstance());
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclervView.setLayoutManager(manager);
            adapter = new CsGoOrderAdapter(BaseApplication.getInstance());
            recyclervView.setAdapter(adapter);
            // Registers the two buttons and the three text views whose taps reach
            // onItemChildClick; a view left out of this list sends no child click.
            adapter.addChildClickViewIds(R.id.item_btn_token, R.id.item_btn_okPrice, R.id.item_order_id,R.id.item_steam_account,R.id.item_steam_pass);
            adapter.setOnItemChildClickListener(this);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // initArgs runs here, so presenter and type are set before onResume issues the first
            // load.
            initArgs();
        }

        protected CsGoOrderPresenter newPresenter() {
            return new CsGoOrderPresenter(this);
        }

        private void initArgs() {
            // Every request goes through the presenter stored here; createPresenter builds a
            // separate instance for the base class.
            presenter = newPresenter();
            type = getArguments().getString("type");
            LogUtil.getInstance().e(type);
        }

        /**
         * Every resume reloads from page 1 in refresh mode, so returning to the tab or the screen
         * drops any pages loaded before.
         */
        @Override
        public void onResume() {
            super.onResume();
            loadMode = 1;
            pageNum = 1;
            presenter.loadOrders(pageNum, type);
        }

        /**
         * Undoes the pageNum++ from onLoadMore when that request fails, so the next pull asks for
         * the same page again. For example, pageNum 3 falls back to 2, and the next load-more
         * requests 3 again.
         */
        @Override
        public void onOrdersNetError() {
            if (loadMode == 2) {
                pageNum--;
            }
            onNetError();
        }

        @Override
        public void onNetError() {
            // The isAdded guard matters because getResources on a detached fragment throws, and a
            // late network error can arrive after the fragment is gone.
            if (isAdded()) {
                hideLoading();
                toastShow(getResources().getString(R.string.net_error));
            }
        }

        @Override
        public BaseFragment<CsGoOrderPresenter> getFragmentObject() {
            return this;
        }

        @Override
        public void onOrdersLoaded(BaseModel<AccountOrderModel> baseModel) {
            // Any exception while applying the reply is printed and the reply is otherwise
            // dropped.
            try {
                if (baseModel.isSuccess() && baseModel.getResult() != null) {
                    // loadMode is read when the reply arrives, so it reflects the most recently
                    // started request, not necessarily the one that produced this reply.
                    if (loadMode == 1) {
                        orders.clear();
                        // The reply's content, or a new empty list when content is null, becomes
                        // orders. With zero rows, the refresh layout is hidden and the empty view
                        // is shown instead.
                        orders = baseModel.getResult().getContent() != null ? baseModel.getResult().getContent() : new ArrayList<>();
                        if (orders.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setList(orders);
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else if (loadMode == 2) {
                        // An empty page appends nothing, and pageNum goes back so the next
                        // load-more retries the same page number.
                        if (baseModel.getResult().getContent().size() > 0) {
                            adapter.addData(baseModel.getResult().getContent());
                        } else {
                            pageNum--;
                        }
                    }
                } else {
                    // A failed reply shows the server message and steps pageNum back after a
                    // load-more.
                    toastShow(baseModel.getMessage());
                    if (loadMode == 2) {
                        pageNum--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread from fetchToken's observer. It closes the loading indicator
         * shown in onItemChildClick and opens the token dialog only on success.
         */
        @Override
        public void onTokenLoaded(BaseModel<String> baseModel) {
            hideLoading();
            if (baseModel.isSuccess()) {
                showTokenDialog(baseModel.getResult());
            } else {
                toastShow("获取Token失败");
            }
        }

        @Override
        public void onStatusUpdated(BaseModel<String> baseModel) {
            // Only reports the outcome; the list is not reloaded, so the user has to pull to
            // refresh to see the new state.
            hideLoading();
            if (baseModel.isSuccess()) {
                toastShow("状态获取成功，下拉刷新订单列表查看");
            } else {
                toastShow("状态获取失败");
            }
        }

        private void showTokenDialog(String token) {
            // The dialog is created on first use and then reused. Each call resets its texts and
            // both listeners, so the copy button copies the token passed to this call.
            if (dialog == null) {
                dialog = new LayoutDialog(getActivity(), R.style.customDialog,
                        R.layout.dialog_blind_box_showkey);
            }
            // Touching outside does not close it; the two buttons below dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            TextView titleView = dialog.findViewById(R.id.title);
            titleView.setText("账号Token");
            TextView contentTv = dialog.findViewById(R.id.content);
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setText(token);
            TextView okTv = dialog.findViewById(R.id.ok);
            okTv.setText("复制");
            TextView cancelTv = dialog.findViewById(R.id.cancel);
            okTv.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick() {
                    //获取剪贴板管理器
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText(null, token);
                    // The clip has a null label and the token as plain text, and the dialog closes
                    // after copying.
                    cm.setPrimaryClip(mClipData);
                    toastShow("复制Token成功");
                    dialog.dismiss();
                }
            });
            cancelTv.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onSafeClick() {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The loading footer closes after 1000 ms, however the request ends.
            refreshLayout.finishLoadMore(1000);
            // pageNum rises before the request is sent; onOrdersNetError, an empty page or a
            // failed reply steps it back.
            pageNum++;
            loadMode = 2;
            presenter.loadOrders(pageNum, type);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Refresh always restarts at page 1 in replace mode, like onResume.
            refreshLayout.finishRefresh(1000);
            loadMode = 1;
            pageNum = 1;
            presenter.loadOrders(pageNum, type);
        }

        /**
         * Util.isFastDoubleClick drops rapid repeat taps before any work is done.
         */
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            //快速点击
            if (Util.isFastDoubleClick()) {
                return;
            }
            // A negative position or an empty data list ends the tap with no effect.
            if (position < 0) {
                return;
            }
            List<AccountOrderModel.ContentBean> datas = adapter.getData();
            if (datas.isEmpty()) {
                return;
            }
            // The row's order is looked up by position in the adapter's current data, which
            // includes pages appended by load-more.
            AccountOrderModel.ContentBean bean = datas.get(position);
            if (view.getId() == R.id.item_btn_token) {

                // Only orders with status "20" request a token, matching the adapter, which shows
                // this button only for that status. A tap on any other status does nothing.
                if (bean.getTxStatus().equals("20")) {
                    showLoading();
                    presenter.fetchToken(bean.getId());
                }
            } else if (view.getId() == R.id.item_btn_okPrice) {
                // The loading indicator shown here is closed in onStatusUpdated or in onNetError.
                showLoading();
                presenter.fetchStatus(bean.getId());
            }else if (view.getId() == R.id.item_order_id) {
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, bean.getId());
                // The order id is copied as plain text with a null label, with no empty check.
                cm.setPrimaryClip(mClipData);
                toastShow("复制订单号成功");
            }
            else if (view.getId() == R.id.item_steam_account) {
                // An empty or null account copies nothing and shows no toast; the password branch
                // below behaves the same way.
                if(TextUtils.isEmpty(bean.getAccount())){
                    return;
                }
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, bean.getAccount());
                cm.setPrimaryClip(mClipData);
                toastShow("复制Steam账号成功");
            }
            else if (view.getId() == R.id.item_steam_pass) {
                if(TextUtils.isEmpty(bean.getPass())){
                    return;
                }
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, bean.getPass());
                cm.setPrimaryClip(mClipData);
                toastShow("复制Steam密码成功");
            }
        }

        public static class CsGoOrderAdapter extends BaseQuickAdapter<AccountOrderModel.ContentBean, BaseViewHolder> {

            private Context context;

            public CsGoOrderAdapter(Context context) {
                // Starts with no rows; rows arrive through setList on refresh and addData on
                // load-more.
                super(R.layout.item_csgo_order_layout, null);
                this.context = context;
            }

            @Override
            protected void convert(BaseViewHolder helper, AccountOrderModel.ContentBean item) {
                // Any exception while binding, such as a null txStatus reaching equals, is
                // printed, and the row keeps whatever was set before it.
                try {
                    //订单号
                    TextView orderNum = ((TextView) helper.getView(R.id.item_order_id));
                    // The order id, account and password are underlined, and these are the three
                    // texts that copy on tap in onItemChildClick.
                    orderNum.setText("订单号: " + item.getId());
                    // 划 线
                    orderNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // 设置抗锯齿
                    orderNum.getPaint().setAntiAlias(true);

                    //购买时间
                    helper.setText(R.id.item_steam_time, "购买时间: " + item.getCreateTime());
                    //账号
                    TextView object = ((TextView) helper.getView(R.id.item_steam_account));
                    // A null account shows only the label, while an empty string gets the label
                    // and underline but its tap is ignored.
                    if(item.getAccount()!=null){
                        object.setText("Steam账号: " + item.getAccount());
                        object.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        // 设置抗锯齿
                        object.getPaint().setAntiAlias(true);
                    }else {
                        object.setText("Steam账号: ");
                    }
                    //密码
                    TextView pass = ((TextView) helper.getView(R.id.item_steam_pass));
                    // A null password hides the whole line, unlike the account, which keeps its
                    // label.
                    if(item.getPass()!=null){
                        pass.setVisibility(View.VISIBLE);
                        pass.setText("Steam密码: " + item.getPass());
                        pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        // 设置抗锯齿
                        pass.getPaint().setAntiAlias(true);
                    }else {
                        pass.setVisibility(View.GONE);
                    }
                    //金额
                    helper.setText(R.id.item_steam_price, "金额: ￥" + StringUtil.subZeroAndDot(item.getTxPrice() + ""));
                    //处理结果
                    helper.setText(R.id.item_steam_result, "上次确认结果: " + (TextUtils.isEmpty(item.getRemark()) ? "暂无" : item.getRemark()));
                    // Every status branch below sets both buttons and the status text, so a
                    // recycled row never keeps values from an earlier order.
                    Button btnToken = ((Button) helper.getView(R.id.item_btn_token));
                    Button btnOkPriceBtn = ((Button) helper.getView(R.id.item_btn_okPrice));
                    TextView statusTv = ((TextView) helper.getView(R.id.item_steam_status));

                    // Status codes map to labels: "02" paid and awaiting an account, "01" paying,
                    // "40" payment timed out and "51" refunded. "20" (trade complete) is the only
                    // code that shows the token and status buttons. Any other code shows a failure
                    // label with the raw code appended; for example "99" gives 状态: 失败99.
                    if (item.getTxStatus().equals("02")) {
                        btnToken.setVisibility(View.GONE);
                        btnOkPriceBtn.setVisibility(View.GONE);
                        statusTv.setText("状态: 已支付,待分配账号");
                    } else if (item.getTxStatus().equals("20")) {
                        btnToken.setVisibility(View.VISIBLE);
                        btnOkPriceBtn.setVisibility(View.VISIBLE);
                        statusTv.setText("状态: 交易完成");
                    } else if (item.getTxStatus().equals("40")) {
                        btnToken.setVisibility(View.GONE);
                        btnOkPriceBtn.setVisibility(View.GONE);
                        statusTv.setText("状态: 支付超时");
                    } else if (item.getTxStatus().equals("01")) {
                        btnToken.setVisibility(View.GONE);
                        btnOkPriceBtn.setVisibility(View.GONE);
                        statusTv.setText("状态: 支付中");
                    } else if (item.getTxStatus().equals("51")) {
                        btnToken.setVisibility(View.GONE);
                        btnOkPriceBtn.setVisibility(View.GONE);
                        statusTv.setText("状态: 已退款");
                    } else {
                        btnToken.setVisibility(View.GONE);
                        btnOkPriceBtn.setVisibility(View.GONE);
                        statusTv.setText("状态: 失败" + item.getTxStatus());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }



    }
}
