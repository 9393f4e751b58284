/*
 * Shows a two-tab screen: a payment page that builds a pay confirmation dialog and starts an
 * Alipay payment, and a paged list of past orders whose credential fields can be copied. The
 * activity reads type, price and subTitle from its launch extras, passes type and price into the
 * two fragments, and links a MagicIndicator tab strip to a ViewPager. Each fragment builds its own
 * presenter and gets results back through view callbacks such as showOrders, showPayAccount,
 * showTipInfo, showStatus and showBalance. Payment runs on a worker thread and reports to a
 * Handler, which opens CustAccountActivity with the order id on success. A reply whose pay price
 * is zero opens that activity directly.
 */
package com.fentavio.app.activity.account.custaccountdetail;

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
import com.fentavio.app.R;
import com.fentavio.app.activity.account.custaccount.CustAccountActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BanlanceModel;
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
 * Sets up its pages once, in onCreate. Its presenter comes from createPresenter, which delegates
 * to buildPresenter.
 */
public class CUSTAccountDetailActivity extends BaseActivity implements CdkSellListView {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigator navigator;
    private FixedFragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Filled from the launch extras in initData. type and price are passed on to the fragments.
     */
    private String type, subTitle, price;
    /**
     * Kept in the same order as fragments, so title i labels page i.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private LogUtil logUtil = LogUtil.getInstance();

    @Override
    protected RxLifecycleBase createPresenter() {
        // Delegates to the protected buildPresenter, so a subclass can supply its presenter by
        // overriding that one method.
        return buildPresenter();
    }

    protected CdkSellListPresenter buildPresenter() {
        return new CdkSellListPresenter(this, this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_detail_cust);
        // initViews must run first, because initData uses magicIndicator and viewPager right away.
        initViews();
        initData();
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewPage);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // getExtras() must be non-null here, or this line throws. A missing "type" key gives null,
        // and AccountInfoFragment.initData then fails on type.contains.
        type = getIntent().getExtras().getString("type");
        price = getIntent().getExtras().getString("price");
        subTitle = getIntent().getExtras().getString("subTitle");
        // The titles and fragments are added in matching order, so tab 0 is the payment page and
        // tab 1 is the order list.
        titles.add("支付说明");
        titles.add("订单");

        // newInstance is static, so only the returned fragment is used, along with its argument
        // bundle.
        fragments.add(new AccountInfoFragment().newInstance(type, price));
        fragments.add(new AccountOrderFragment().newInstance(type));
        navigator = new CommonNavigator(this);
        // Sets where the selected title sits, as a fraction of the strip width, when the strip
        // scrolls.
        navigator.setScrollPivotX(0.35f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 50dp width set below, not at the
                // width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Forwards ViewPager scroll and selection events to the indicator, so the underline
        // follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With two titles the limit is 1, so both pages stay alive and switching tabs keeps the
        // other page's view and loaded data.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    /**
     * Lists the user's orders page by page. loadMode says whether the next reply replaces the list
     * (1) or appends to it (2). pageIndex is raised before a load-more request and lowered again
     * if that page comes back empty or fails.
     */
    public static class AccountOrderFragment extends BaseFragment implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
            com.scwang.smartrefresh.layout.listener.OnRefreshListener, AccountOrderView {
        private RecyclerView recyclerView;
        private SmartRefreshLayout refreshLayout;
        private AccountOrderAdapter adapter;
        private AccountOrderPresenter presenter;
        private LinearLayout emptyView;
        /**
         * A 1-based page number, sent with every loadOrders call.
         */
        private int pageIndex = 1;
        /**
         * Static, so every instance of this fragment shares one value. It is set just before each
         * request and read when the reply arrives in showOrders.
         */
        private static int loadMode = 1;
        private List<AccountOrderModel.ContentBean> orders;
        private String type;

        @Override
        protected RxLifecycleBase createPresenter() {
            return buildPresenter();
        }

        /**
         * Stores type in the argument bundle, which initData reads back later.
         */
        public static AccountOrderFragment newInstance(String type) {
            AccountOrderFragment fragment = new AccountOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_order_cust, container, false);
            recyclerView = view.findViewById(R.id.recyclerview);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            emptyView = view.findViewById(R.id.empty);
            // The casts pick the SmartRefresh listener interfaces, which this fragment implements
            // itself.
            refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
            refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
            orders = new ArrayList<>();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.a());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new AccountOrderAdapter(BaseApplication.a());
            recyclerView.setAdapter(adapter);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // initData runs after the view exists and before onResume, so presenter and type are
            // set when onResume makes the first request.
            initData();
        }

        protected AccountOrderPresenter buildPresenter() {
            return new AccountOrderPresenter(this);
        }

        private void initData() {
            presenter = buildPresenter();
            type = getArguments().getString("type");
        }

        @Override
        public void onResume() {
            super.onResume();
            // Every resume reloads page 1 in replace mode. Returning from CustAccountActivity
            // therefore refreshes the list.
            loadMode = 1;
            pageIndex = 1;
            presenter.loadOrders(pageIndex, type);
        }

        @Override
        public void showError() {
            if (isAdded()) {
                toastShow(getResources().getString(R.string.net_error));
            }
        }

        @Override
        public void showOrders(BaseModel<AccountOrderModel> content) {
            try {
                if (content.isSuccess()) {
                    if (loadMode == 1) {
                        orders.clear();
                        // orders now points at the reply's list, which is the list handed to the
                        // adapter just below.
                        orders = content.getResult().getContent();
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
                        if (content.getResult().getContent().size() > 0) {
                            adapter.addData(content.getResult().getContent());
                        } else {
                            pageIndex--;
                        }
                    }
                } else {
                    toastShow(content.getMessage());
                    // A failed load-more reply also rolls pageIndex back. A failed first-page
                    // load leaves it at 1.
                    if (loadMode == 2) pageIndex--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The footer is closed after 1000 ms, whenever the reply arrives. The page number and
            // mode are set before the request, so showOrders knows to append.
            refreshLayout.finishLoadMore(1000);
            pageIndex++;
            loadMode = 2;
            presenter.loadOrders(pageIndex, type);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Resets to page 1 in replace mode, the same state that onResume uses.
            refreshLayout.finishRefresh(1000);
            pageIndex = 1;
            loadMode = 1;
            presenter.loadOrders(pageIndex, type);
        }

        @Override
        public BaseFragment<AccountOrderPresenter> getFragmentObject() {
            return this;
        }

        /**
         * Binds one order per row. Each credential field shows a labelled value with its copy
         * button, or the placeholder 无 with the button hidden. Passing null data to super starts
         * the list empty until showOrders supplies one.
         */
        public class AccountOrderAdapter extends BaseQuickAdapter<AccountOrderModel.ContentBean, BaseViewHolder> {
            private Context context;
            private LogUtil logUtil = LogUtil.getInstance();

            public AccountOrderAdapter(Context context) {
                super(R.layout.item_cust_account_order_layout, null);
                this.context = context;
            }

            @Override
            protected void convert(BaseViewHolder helper, final AccountOrderModel.ContentBean item) {
                try {
                    Button itemCopy1 = helper.getView(R.id.item_copy1);
                    Button itemCopy2 = helper.getView(R.id.item_copy2);
                    Button itemCopy3 = helper.getView(R.id.item_copy3);
                    Button itemCopy4 = helper.getView(R.id.item_copy4);
                    // The order id and creation time are shown on every row, whatever its status.
                    helper.setText(R.id.item_orderId, "订单号:" + item.getId());
                    helper.setText(R.id.item_date, item.getCreateTime());

                    //地区
                    if (item.getCountry() != null) {
                        helper.setText(R.id.item_account_region, item.getCountry());
                    } else {
                        helper.setText(R.id.item_account_region, "无");
                    }
                    //Steam账号
                    if (item.getAccount() != null) {
                        helper.setText(R.id.item_steam_account, "Steam账号:" + item.getAccount());
                        itemCopy1.setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.item_steam_account, "无");
                        itemCopy1.setVisibility(View.GONE);
                    }
                    //Steam密码
                    if (item.getPass() != null) {
                        helper.setText(R.id.item_steam_password, "Steam密码:" + item.getPass());
                        itemCopy2.setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.item_steam_password, "无");
                        itemCopy2.setVisibility(View.GONE);
                    }
                    //邮箱账号
                    if (item.getEmail() != null) {
                        helper.setText(R.id.item_email_account, "邮箱账号:" + item.getEmail());
                        itemCopy3.setVisibility(View.VISIBLE);
                    } else {
                          helper.setText(R.id.item_email_account, "无");
                        itemCopy3.setVisibility(View.GONE);
                    }
                    //邮箱密码
                    if (item.getEmailPass() != null) {
                        helper.setText(R.id.item_email_password, "邮箱密码:" + item.getEmailPass());
                        itemCopy4.setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.item_email_password, "无");
                        itemCopy4.setVisibility(View.GONE);
                    }

                    TextView itemStatus = helper.getView(R.id.item_status);
                    Button itemRewrite = helper.getView(R.id.item_rewrite);
                    // Rows are recycled, so the label is made visible and the rewrite button
                    // hidden first. Without this, a row reused from a "02" order would keep the
                    // button.
                    itemStatus.setVisibility(View.VISIBLE);
                    itemRewrite.setVisibility(View.GONE);
                    // Status "02" hides the label and shows the rewrite button. Each listed code
                    // maps to a fixed label. Any other code is shown after a failure prefix, so
                    // "33" appears as 失败:33.
                    if ("02".equals(item.getTxStatus())) {
                        itemStatus.setVisibility(View.GONE);
                        itemRewrite.setVisibility(View.VISIBLE);
                    } else if ("20".equals(item.getTxStatus())) {
                        helper.setText(R.id.item_status, "交易完成");
                    } else if ("40".equals(item.getTxStatus())) {
                        helper.setText(R.id.item_status, "支付超时");
                    } else if ("01".equals(item.getTxStatus())) {
                        helper.setText(R.id.item_status, "支付中");
                    } else if ("06".equals(item.getTxStatus())) {
                        helper.setText(R.id.item_status, "处理中");
                    } else if ("90".equals(item.getTxStatus())) {
                        helper.setText(R.id.item_status, "联系管理员");
                    } else if ("51".equals(item.getTxStatus())) {
                        helper.setText(R.id.item_status, "已退款");
                    } else {
                        helper.setText(R.id.item_status, "失败:" + item.getTxStatus());
                    }

                    // The listeners are re-set on each bind, so they capture the current row's
                    // item. A copy button is visible only when its field is non-null, so
                    // item.getAccount() holds a value when this runs. Both branches put the text
                    // on the system clipboard, then a toast is shown.
                    helper.getView(R.id.item_copy1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getAccount().toString());
                            } else {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getAccount().toString());
                                cmb.setPrimaryClip(clip);
                            }
                            toastShow("复制充值码成功");
                        }
                    });
                    // Same pattern as the first copy button, applied to the password field.
                    helper.getView(R.id.item_copy2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getPass().toString());
                            } else {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getPass().toString());
                                cmb.setPrimaryClip(clip);
                            }
                            toastShow("复制Steam密码成功");
                        }
                    });
                    // Same pattern again, for the email field.
                    helper.getView(R.id.item_copy3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getEmail().toString());
                            } else {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getEmail().toString());
                                cmb.setPrimaryClip(clip);
                            }
                            toastShow("复制初始邮箱成功");
                        }
                    });
                    // Same pattern, for the email password field.
                    helper.getView(R.id.item_copy4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getEmailPass().toString());
                            } else {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getEmailPass().toString());
                                cmb.setPrimaryClip(clip);
                            }
                            toastShow("复制邮箱密码成功");
                        }
                    });
                    // Reachable only on "02" rows, where the button is shown. Opens
                    // CustAccountActivity with this order's id as the "orderId" extra.
                    helper.getView(R.id.item_rewrite).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CustAccountActivity.class);
                            intent.putExtra("orderId",item.getId().toString());
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows tip text for the account type and loads the status text and balance that the confirm
     * dialog displays. The pay button opens that dialog, and confirming calls loadPayAccount.
     * showPayAccount then either opens CustAccountActivity, when the pay price is zero, or starts
     * Alipay.
     */
    public static class AccountInfoFragment extends BaseFragment implements View.OnClickListener, AccountDetailView {
        private Button payButton;
        private PayHandler handler;
        private LayoutDialog dialog;
        private AccountDetailPresenter presenter;
        private String price;
        private String type;
        private TextView contentView;
        /**
         * Set by each successful showPayAccount reply, and read by PayHandler when a payment
         * succeeds.
         */
        private String orderId;
        /**
         * The result of loadStatus, shown in the dialog's amount view. It stays null until a
         * successful reply arrives.
         */
        private String amountText;
        /**
         * Mirrors the dialog checkbox. It is reset to false each time the dialog opens, and it
         * picks the third loadPayAccount argument.
         */
        private boolean useBalance = false;

        @Override
        protected RxLifecycleBase createPresenter() {
            return buildPresenter();
        }

        public static AccountInfoFragment newInstance(String type, String price) {
            AccountInfoFragment fragment = new AccountInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("price", price);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_detail, container, false);
            contentView = view.findViewById(R.id.content);
            payButton = view.findViewById(R.id.pay);
            payButton.setOnClickListener(this);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initData();
        }

        protected AccountDetailPresenter buildPresenter() {
            return new AccountDetailPresenter(this);
        }

        private void initData() {
            presenter = buildPresenter();
            // Created during onViewCreated on the main thread, so the Handler is tied to the main
            // looper. Results posted from the pay thread are therefore handled on the main thread.
            handler = new PayHandler(getActivity());
            Bundle bundle = getArguments();
            type = bundle.getString("type");
            price = bundle.getString("price");
            // Only types containing "CUST" load tip text, using the key type + "ACC"; type "CUST"
            // requests "CUSTACC".
            if (type.contains("CUST")) {
                presenter.loadTipInfo(type + "ACC");
            }
            // These two requests are independent. Their results land in amountText and in the
            // balance stored in Config, which the dialog reads when it opens.
            presenter.loadStatus();
            presenter.loadBalance();
        }

        @Override
        public void showError() {
            if (isAdded()) {
                toastShow(getResources().getString(R.string.net_error));
            }
        }

        @Override
        public void showPayAccount(BaseModel<PayAccountModel> accountBaseModel) {
            if (accountBaseModel.isSuccess()) {
                // form is passed unchanged to the payment SDK as orderInfo. orderId is kept for
                // the success path in PayHandler.
                String form = accountBaseModel.getResult().getForm();
                orderId = accountBaseModel.getResult().getOrderId();
                if (accountBaseModel.getResult().getPayPrice() == 0) { //余额支付或免费订单
                    if (type.contains("CUST")) {
                        startActivity(new Intent(getActivity(), CustAccountActivity.class).putExtra("orderId", orderId));
                    }
                } else {
                    startAlipay(form);
                }
            } else {
                toastShow(accountBaseModel.getMessage());
            }
        }

        @Override
        public void showTipInfo(BaseModel<TipInfoNetModel> accountBaseModel) {
            try {
                if (accountBaseModel.isSuccess()) {
                    // Every "****" in the returned text is replaced with Config.getQQ() before the
                    // HTML is parsed. Any exception, such as a null text, is printed, and the
                    // previous content stays.
                    Spanned spanned = Html.fromHtml(accountBaseModel.getResult().getContext().replace("****", Config.getQQ()));
                    contentView.setText(spanned);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showStatus(BaseModel<String> stringBaseModel) {
            if (stringBaseModel.isSuccess()) {
                // Only a successful reply overwrites amountText. A failed one keeps the earlier
                // value.
                amountText = stringBaseModel.getResult();
            }
        }

        @Override
        public void showBalance(BanlanceModel stringBaseModel) {
            if (stringBaseModel.isSuccess()) {
                if (stringBaseModel.getResult() != null) {
                    // Saved to Config as a string. The dialog's balance line and the checkbox
                    // calculation both read it from there.
                    Config.setPYBalance(String.valueOf(stringBaseModel.getResult().getBalance()));
                }
            }
        }

        /**
         * Holds the activity through a WeakReference and returns early once that reference is
         * cleared. Its one handled message, what 0, is the one startAlipay posts.
         */
        private class PayHandler extends Handler {
            WeakReference<Activity> weakReference;

            public PayHandler(Activity activity) {
                weakReference = new WeakReference<>(activity);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (weakReference.get() == null) {
                    return;
                }
                Activity activity = weakReference.get();
                switch (msg.what) {
                    case 0:
                        // msg.obj is the Map returned by payV2, as set in startAlipay.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // "9000" is the only status treated as success. Every other status shows
                        // the failure toast and opens nothing.
                        if (resultStatus.equals("9000")) {
                            toastShow("支付成功");
                            if (type.contains("CUST")) {
                                activity.startActivity(new Intent(activity, CustAccountActivity.class).putExtra("orderId", orderId));
                            }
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
        public void onClick(View v) {
            showConfirmDialog();
        }

        private void showConfirmDialog() {
            // The dialog is built once and reused. Its views are looked up again each time after
            // show().
            if (dialog == null) {
                dialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm_cust);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Button payBtn = dialog.findViewById(R.id.payBtn);
            TextView payTypeView = dialog.findViewById(R.id.payType);
            TextView payAmountView = dialog.findViewById(R.id.payAmount);
            TextView amountView = dialog.findViewById(R.id.amount);
            final ImageView cancel = dialog.findViewById(R.id.cancel);
            TextView balanceTv = dialog.findViewById(R.id.py_balance_tv);
            CheckBox checkBox = dialog.findViewById(R.id.checkbox);
            // The checkbox and useBalance are reset on every open, so a reused dialog does not
            // keep the last choice.
            checkBox.setChecked(false);
            useBalance = false;

            payTypeView.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "支付宝"));
            // The checkbox starts unchecked, so the first amount shown is the full price.
            payAmountView.setText(Config.MONEY + price);
            amountView.setText(amountText);

            balanceTv.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(Config.getPYBalance()))); //余额

            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (type.contains("CUST")) {
                            // Only "CUST" types send a request. Others just dismiss the dialog.
                            // The third argument is "useBalance" when the box is ticked, and
                            // Config.EMPTY otherwise.
                            presenter.loadPayAccount("AA", type, useBalance ? "useBalance" : Config.EMPTY);
                        }
                        checkBox.setChecked(false);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(false);
                    dialog.dismiss();
                }
            });

            //使用余额
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    useBalance = isChecked;
                    String amount = "0";
                    if (isChecked) {
                        if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) { //有余额
                            amount = new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(price)) < 0 ? new BigDecimal(price).subtract(new BigDecimal(Config.getPYBalance())).setScale(2, BigDecimal.ROUND_HALF_UP).toString() : BigDecimal.ZERO.toString();
                             }
                        else { //无余额
                            amount = price;
                        }
                    }
                    else { //取消勾选
                        amount = price;
                    }

                    payAmountView.setText(Config.MONEY + amount);
                }
            });
        }

        private void startAlipay(final String orderInfo) {
            // getActivity() returns null once the fragment is detached, so the payment is
            // abandoned with a toast.
            if (getActivity() == null) {
                toastShow("支付宝调用异常,退出当前页面重新尝试");
                return;
            }
            // payV2 blocks until the payment flow ends, so it runs on a new thread. Its result is
            // posted to handler as message 0.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @Override
        public BaseFragment<AccountDetailPresenter> getFragmentObject() {
            return this;
        }
    }

}
