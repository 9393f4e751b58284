/*
 * Shows a two-page screen for one type value: a page with tip text loaded from the server and an
 * order button, and a paged list of orders. The activity reads type, price and subTitle from its
 * launching intent and passes them into each fragment through argument bundles, so the fragments
 * read them back only after they are created. Both fragments use NrkAccountPresenter through the
 * NrkAccountView callbacks; each builds its own presenter and leaves empty the callback it does
 * not need. Tab titles, indicator and pager are bound together, so tapping a title and swiping
 * move the same page.
 */
package com.fentavio.app.activity.account.nrkbox.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.nrkbox.order.BoxOrderActivity;
import com.fentavio.app.activity.account.nrkbox.orderinfo.SendBoxInfoActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NrkAccountBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;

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

/**
 * The presenter handed to BaseActivity is a CdkSellListPresenter built with this activity as both
 * of its arguments.
 */
public class NrkAccountActivity extends BaseActivity implements CdkSellListView {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FixedFragmentPagerAdapter pagerAdapter;
    /**
     * titles and fragments are index-aligned: entry i of titles labels the tab for entry i of
     * fragments. Both must be filled before the navigator adapter and pager adapter are attached
     * in initTabs.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Launch extras, copied into the first fragment's arguments; each stays null when the intent
     * lacks that key.
     */
    private String type;
    private String price;
    private String subTitle;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_detail_nrk);
        initViews();
        // initViews must run first, because initTabs binds to the magicIndicator and viewPager
        // found there.
        initTabs();
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void initTabs() {
        // getStringExtra returns null for an absent key, so a missing extra leaves its field null
        // rather than reaching the catch.
        try {
            type = getIntent().getStringExtra("type");
            price = getIntent().getStringExtra("price");
            subTitle = getIntent().getStringExtra("subTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        titles.add("支付说明");
        titles.add("订单");
        // The fragment that is added is the one returned by the static newInstance, with type,
        // price and subTitle in its arguments.
        fragments.add(new AccountInfoFragment().newInstance(type, price, subTitle));
        // withType returns a separate fragment whose arguments hold only type, and that returned
        // fragment is the one the pager shows.
        fragments.add(new AccountOrderFragment().withType(type));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Read on each call, so the count follows titles as filled above; here it is 2.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // index is captured per title view, so tapping the title at index 1 moves the
                // pager to page 1, and the binding below then moves the indicator to match.
                simplePagerTitleView.setOnClickListener(v -> selectTab(index, v));
                return simplePagerTitleView;
            }

            private void selectTab(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width set next, whatever the width
                // of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so swipes
        // keep the line and the title colours in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With two titles the limit is 1, so both pages stay alive once created and the order list
        // is not torn down when the first tab is shown.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    /**
     * First page. It loads tip text for the type once lazy loading runs loadData, and its button
     * opens BoxOrderActivity. Its fields are filled in initArgs, not when the fragment is created.
     */
    public static class AccountInfoFragment extends LazyLoadFragments implements View.OnClickListener, NrkAccountView{
        private NrkAccountPresenter presenter;
        private TextView contentView;
        private String type;
        private String price;
        private String subTitle;

        @Override
        protected RxLifecycleBase createPresenter() {
            return newPresenter();
        }

		/**
		 * The values travel in the argument Bundle, so initArgs reads them back from getArguments.
		 */
		public static AccountInfoFragment newInstance(String type, String price, String subTitle) {
            AccountInfoFragment fragment = new AccountInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("price", price);
            bundle.putString("subTitle", subTitle);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        protected void initView(View view) {
            contentView = view.findViewById(R.id.content);
            Button stateButton = view.findViewById(R.id.btn_state);
            stateButton.setText("下单");

            // The fragment handles the click itself; onClick picks the action by view id.
            stateButton.setOnClickListener(this);
        }

        @Override
        protected void loadData() {
            // The presenter and the fields are set up here, on lazy load, not in initView, so
            // until this has run presenter is null.
            initArgs();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_account_detail_nrk;
        }
        protected NrkAccountPresenter newPresenter() {
            return new NrkAccountPresenter(this);
        }

        private void initArgs() {
            // Each run builds a new presenter, replacing any earlier one.
            presenter = newPresenter();

			Bundle bundle = getArguments();
            // Without arguments no request is made and the three fields stay null.
            if (bundle != null) {
                type = bundle.getString("type");
                price = bundle.getString("price");
                subTitle = bundle.getString("subTitle");
                presenter.loadTipInfo(type);
            }
        }

        @Override
        public void showNetError() {
            // isAdded guards getResources, which needs an attached context; a reply that arrives
            // after detach shows nothing.
            if (isAdded()) toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void showTipInfo(BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel) {
            try {
                // A failed response or a null result leaves the text already on screen unchanged.
                if (tipInfoNetModelBaseModel.isSuccess()&&tipInfoNetModelBaseModel.getResult()!=null){
                    // Every **** in the returned HTML is replaced with Config.getQQ() before
                    // parsing. A null content string throws, and the catch below leaves the text
                    // as it was.
                    Spanned spanned = Html.fromHtml(tipInfoNetModelBaseModel.getResult().getContext().replace("****",Config.getQQ()));
                    contentView.setText(spanned);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Orders belong to the second page, so this page leaves the callback empty.
         */
        @Override
        public void showOrders(NrkAccountBean accountBean) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_state:
                    // Passes on the values read in initArgs, so they are null if initArgs has not
                    // yet run.
                    Intent intent = new Intent(getActivity(), BoxOrderActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("price", price);
                    intent.putExtra("subTitle", subTitle);
                    startActivity(intent);
                    break;
            }
        }

    }

    /**
     * Second page: a list that reloads on pull-down and appends on pull-up, one page per request,
     * with an empty view in place of the list when page 1 has no rows. pageMode and pageNum are
     * set before each request so that showOrders knows whether to replace or append.
     */
    public static class AccountOrderFragment extends BaseFragment<NrkAccountPresenter> implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, NrkAccountView {

        private SmartRefreshLayout refreshLayout;
        private RecyclerView recyclerView;
        private LinearLayout emptyView;
        // 1 = first page / refresh, 2 = appending the next page
        private int pageMode = 1;
        /**
         * Page last requested. It starts at 1 and is stepped back when a later page comes back
         * empty or unsuccessful.
         */
        private int pageNum = 1;
        /**
         * Built in initArgs from onViewCreated, so it is set before onResume first uses it.
         */
        private NrkAccountPresenter presenter;

        @Override
        protected RxLifecycleBase createPresenter() {
            return newPresenter();
        }

        /**
         * Holds the page-1 list. showOrders swaps it for the list in the response, and later pages
         * are added through the adapter instead of here.
         */
        private List<NrkAccountBean.ResultBean.ContentBean> orders;
        private BoxOrderAdapter adapter;

        private String type;

        /**
         * Does not touch the instance it is called on; it returns a new fragment whose arguments
         * hold only type.
         */
        public AccountOrderFragment withType(String type) {
            AccountOrderFragment fragment = new AccountOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_order_nrk, container, false);
            recyclerView = view.findViewById(R.id.recyclerview);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            emptyView = view.findViewById(R.id.emptyview);
            // The fragment serves as both listeners; the casts select the refresh and load-more
            // interfaces.
            refreshLayout.setOnRefreshListener((OnRefreshListener) this);
            refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
            orders = new ArrayList<>();
            // The layout manager and the adapter both use the application context from
            // BaseApplication.a().
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(BaseApplication.a());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLinearLayoutManager);
            // The adapter starts with no rows; the first successful page-1 reply fills it through
            // setList.
            adapter = new BoxOrderAdapter(BaseApplication.a());
            recyclerView.setAdapter(adapter);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // initArgs runs once the views exist and before onResume, which needs both presenter
            // and type.
            initArgs();
        }

        protected NrkAccountPresenter newPresenter() {
            return new NrkAccountPresenter(this);
        }

        private void initArgs() {
            presenter = newPresenter();

            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getString("type");
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Page 1 is reloaded on every resume, so coming back from another screen refreshes the
            // list. A null type, or one containing CUST, makes no request here, but the pull
            // gestures below still request orders whatever the type.
            if (type != null && !type.contains("CUST")) {
                pageMode = 1;
                pageNum = 1;
                // loadOrders sends no type; the page number is the only argument that varies.
                presenter.loadOrders(pageNum);
            }
        }

        @Override
        public void showNetError() {
            if (isAdded()) toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void showTipInfo(BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel) {

        }

        /**
         * pageMode decides whether the response replaces the list or is appended to it. On page 1,
         * an empty result hides the refresh layout and shows the empty view. On later pages, an
         * empty result steps pageNum back, so the next pull-up asks for the same page again. An
         * unsuccessful response shows the server message and, on later pages, also steps pageNum
         * back. Exceptions are printed and ignored.
         */
        @Override
        public void showOrders(NrkAccountBean accountBean) {
            try {
                if (accountBean.isSuccess()) {
                    if (pageMode == 1) {
                        orders.clear();
                        // clear() empties the previous list before orders is pointed at the
                        // response's own list, which the adapter then shows.
                        orders = accountBean.getResult().getContent();
                        // A null result or content list throws here; the catch below swallows it
                        // and the screen stays as it was.
                        if (orders.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setList(orders);
                        } else {
                            // The adapter keeps its old rows; they are hidden together with the
                            // refresh layout.
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else if (pageMode == 2) {
                        if (accountBean.getResult().getContent().size() > 0) {
                            adapter.addData(accountBean.getResult().getContent());
                        } else {
                            // With pageNum at 3, an empty reply sets it back to 2, and the next
                            // onLoadMore raises it to 3 and asks for that page again.
                            pageNum -= 1;
                        }
                    }
                } else {
                    // In page-1 mode a failure only shows the message; the list and pageNum are
                    // kept.
                    toastShow(accountBean.getMessage());
                    if (pageMode == 2) {
                        pageNum -= 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The spinner closes after 1000 ms whatever the reply, so it does not wait for
            // showOrders.
            refreshLayout.finishLoadMore(1000);
            // Incremented before the request, so after the first page a pull-up asks for page 2.
            pageNum++;
            pageMode = 2;
            presenter.loadOrders(pageNum);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Refresh goes back to page 1 in replace mode, so the reply swaps out the whole list.
            refreshLayout.finishRefresh(1000);
            pageNum = 1;
            pageMode = 1;
            presenter.loadOrders(pageNum);
        }

        @Override
        public BaseFragment<NrkAccountPresenter> getFragmentObject() {
            return this;
        }


        /**
         * Binds one order per row and sets two click actions: tapping the row area copies the
         * order id, and the upload button opens SendBoxInfoActivity for that order.
         */
        public class BoxOrderAdapter extends BaseQuickAdapter<NrkAccountBean.ResultBean.ContentBean, BaseViewHolder> {

            private Context context;

            public BoxOrderAdapter(Context mContext) {
                // The null data list makes the adapter start empty.
                super(R.layout.item_box_order_layout, null);
                this.context = mContext;
            }

            @Override
            protected void convert(BaseViewHolder helper, NrkAccountBean.ResultBean.ContentBean item) {
                try {
                    helper.setText(R.id.item_order_id, "订单号: " + item.getId());
                    // A missing buyer id or name is shown as ~.
                    helper.setText(R.id.item_user_id, "玩家ID: " + (item.getBuyerId() != null ? item.getBuyerId() : "~"));
                    helper.setText(R.id.item_user_name, "玩家昵称: " + (item.getNrkName() != null ? item.getNrkName() : "~"));
                    helper.setText(R.id.item_info, "日期: " + item.getCreateTime());
                    // The amount is prefixed with Config.MONEY and printed as getPayPrice returns
                    // it.
                    helper.setText(R.id.item_money, "订单金额: " + Config.MONEY + item.getPayPrice());
                    Button button = helper.getView(R.id.btn_item_upload);
                    TextView weiwan = helper.getView(R.id.txt_item_status);
                    // Only status "02" shows the upload button. Every other status hides it and
                    // shows a label; unknown or missing codes show the raw code after a failure
                    // prefix.
                    if ("02".equals(item.getTxStatus())) {
                        button.setVisibility(View.VISIBLE);
                        weiwan.setVisibility(View.GONE);
                    } else  if ("20".equals(item.getTxStatus())) {
                        button.setVisibility(View.GONE);
                        weiwan.setVisibility(View.VISIBLE);
                        weiwan.setText("交易完成");
                    } else  if ("40".equals(item.getTxStatus())) {
                        button.setVisibility(View.GONE);
                        weiwan.setVisibility(View.VISIBLE);
                        weiwan.setText("支付超时");
                    } else  if ("01".equals(item.getTxStatus())) {
                        button.setVisibility(View.GONE);
                        weiwan.setVisibility(View.VISIBLE);
                        weiwan.setText("支付中");
                    } else  if ("06".equals(item.getTxStatus())) {
                        button.setVisibility(View.GONE);
                        weiwan.setVisibility(View.VISIBLE);
                        weiwan.setText("处理中");
                    } else if ("50".equals(item.getTxStatus())) {
                        button.setVisibility(View.GONE);
                        weiwan.setVisibility(View.VISIBLE);
                        weiwan.setText("退款中");
                    } else if ("51".equals(item.getTxStatus())) {
                        button.setVisibility(View.GONE);
                        weiwan.setVisibility(View.VISIBLE);
                        weiwan.setText("已退款");
                    } else {
                        button.setVisibility(View.GONE);
                        weiwan.setVisibility(View.VISIBLE);
                        weiwan.setText("失败:"+item.getTxStatus());
                    }
                    // A new listener is set on every bind, so a recycled row copies the id of the
                    // item bound to it last.
                    helper.getView(R.id.tab).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int currentapiVersion = Util.getSDKVersionNumber();
                            // Branches on Util.getSDKVersionNumber(): at 11 and above it calls
                            // setText on the clipboard; below that it passes a ClipData with no
                            // label to setPrimaryClip. The toast follows either branch.
                            if (currentapiVersion >= 11) {
                                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The id is turned into text with toString, so it must be non-null
                                // when the row is tapped.
                                cm.setText(item.getId().toString());
                            } else {
                                ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getId().toString());
                                cmb.setPrimaryClip(clip);
                            }
                            toastShow("复制订单号成功");
                        }
                    });
                    // Rebound on each bind like the row click, so the button always opens the info
                    // screen for the item now in the row.
                    button.setOnClickListener(v -> openSendBoxInfo(item,v));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openSendBoxInfo(NrkAccountBean.ResultBean.ContentBean item, View v) {
                // orderId carries the item's id exactly as getId returns it.
                startActivity(new Intent(context, SendBoxInfoActivity.class).putExtra("orderId",item.getId()));
            }
        }

    }
}
