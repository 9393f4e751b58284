/*
 * Runs a two-tab purchase screen for registration cards: one tab explains the purchase, shows
 * price and region and walks the user through a VPN notice and a confirmation dialog to a payment
 * request, and the other lists the user's paged orders. The activity reads its intent extras and
 * hands them to both fragments as arguments, then binds a MagicIndicator tab strip to a ViewPager.
 * Both fragments send requests through AccountInfoPresenter and receive results through
 * AccountInfoView callbacks. The payment tab either opens RegisterCardAutoActivity directly when
 * the price due is zero or hands the returned form to Alipay on a worker thread, whose result
 * comes back through a Handler. The order tab keeps pageNo and pageMode between a request and its
 * response so that each response knows whether to replace or append rows.
 */
package com.fentavio.app.activity.account.register.account;

import android.app.Activity;
import android.content.ClipData;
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
import android.widget.RelativeLayout;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.register.login.RegisterAreaActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.RegisterAccountBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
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
 * Host activity that owns only the tab strip and pager; all purchase and order logic lives in the
 * two nested fragments.
 */
public class RegisterCardActivity extends BaseActivity implements CdkSellListView {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FixedFragmentPagerAdapter pagerAdapter;


    @Override
    protected RxLifecycleBase createPresenter() {
        // Delegates to the protected factory so that a subclass can swap in another presenter
        // without touching the lifecycle hook.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_detail_register_card);
        initViews();
        initData();
    }

    protected CdkSellListPresenter newPresenter() {
        return new CdkSellListPresenter(this, this);
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.magic_indicator2);
        viewPager = findViewById(R.id.view_pager2);
        // The top back control only finishes this activity; the fragments get no other notice.
        findViewById(R.id.top_back).setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Filled from intent extras in initData and forwarded unchanged to the payment tab; a missing
     * extra leaves the field null.
     */
    private String orderType;
    private String price;
    private String subTitle;
    private String avatar;
    private Activity activity;

    private void initData() {
        // A missing extra only yields null, so the order tab skips its automatic load in onResume,
        // and the payment tab's pay button fails inside its own try block.
        try {
            orderType = getIntent().getStringExtra("type");
            price = getIntent().getStringExtra("price");
            subTitle = getIntent().getStringExtra("subTitle");
            avatar = getIntent().getStringExtra("ava");
            activity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Titles and fragments are added in the same order, so index 0 is the payment tab and
        // index 1 is the order list; the title click handler relies on that to pick a page.
        titles.add("支付说明");
        titles.add("订单");
        // newInstance builds and returns a fresh fragment that carries the extras in its
        // arguments; the instance it is called on is thrown away.
        fragments.add(new AccountInfoFragment().newInstance(orderType, price, subTitle, avatar, activity));
        fragments.add(new AccountOrderFragment().newInstance(orderType));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets the horizontal pivot at 0.35 of the width that the navigator scrolls toward when a
        // title is selected.
        commonNavigator.setScrollPivotX((float) 0.35);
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
                // A click on a title moves the pager, and ViewPagerHelper.bind below carries pager
                // swipes back to the tab strip, so both stay in step.
                simplePagerTitleView.setOnClickListener(view -> {
                    viewPager.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20dp width set below instead of
                // matching each title's width.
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
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With two titles this keeps one page off screen, so both fragments stay alive while the
        // user switches tabs and neither reloads its views.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }


    /**
     * Order-history tab: a pull-to-refresh list of registration orders, reloaded from page 1 each
     * time the fragment resumes, with one row per order and an action button whose target depends
     * on the order status.
     */
    public static class AccountOrderFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, AccountInfoView {
        private RecyclerView recyclerView;
        private SmartRefreshLayout refreshLayout;
        private LinearLayout emptyView;
        private List<RegisterAccountBean.ResultDTO.ContentDTO> orders;
        private AutoRegisterOrderAdapter adapter;
        private String oderType;
        private int pageMode = 1; //默认1刷新，2加载更多
        /**
         * The last page number requested. Load-more raises it before the request, and an empty or
         * failed load-more lowers it again so that the next attempt asks for the same page.
         */
        private int pageNo = 1;
        private AccountInfoPresenter presenter;

        @Override
        protected RxLifecycleBase createPresenter() {
            return newPresenter();
        }

        /**
         * Stores only the order type; the presenter and the type are read back in loadArguments
         * once the view exists.
         */
        public AccountOrderFragment newInstance(String orderType) {
            AccountOrderFragment accountInfoFragment = new AccountOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", orderType);
            accountInfoFragment.setArguments(bundle);
            return accountInfoFragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_order_register_card, container, false);
            recyclerView = view.findViewById(R.id.rv_register_order);
            refreshLayout = view.findViewById(R.id.sfl_register_order);
            emptyView = view.findViewById(R.id.ll_empty_view);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadMoreListener(this);
            // Starts empty and is later replaced by the list reference taken from the first
            // refresh response.
            orders = new ArrayList<>();
            // The layout manager and the adapter both get the application context, so rows hold no
            // reference to the activity.
            LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getInstance());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new AutoRegisterOrderAdapter(BaseApplication.getInstance());
            recyclerView.setAdapter(adapter);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The arguments are read here, after the view is built and before onResume, so that
            // the presenter and the type already exist when the first load is issued.
            loadArguments();
        }

        protected AccountInfoPresenter newPresenter() {
            return new AccountInfoPresenter(this);
        }


        private void loadArguments() {
            presenter = newPresenter();
            Bundle bundle = getArguments();
            if (bundle != null) {
                oderType = bundle.getString("type");
            }
        }


        @Override
        public void onResume() {
            super.onResume();
            // Each resume, for example after returning from a registration screen, reloads page 1.
            // A null type, or a type containing "CUST", skips this automatic load, but
            // pull-to-refresh still requests the page.
            if (oderType != null && !oderType.contains("CUST")) {
                pageMode = 1;
                pageNo = 1;
                presenter.loadRegisterPage(pageNo, oderType);
            }
        }

        @Override
        public void onRequestFailed() {
            // getResources throws once the fragment is detached, so a late network failure is
            // dropped without a toast.
            if (isAdded()) {
                toastShow(getResources().getString(R.string.net_error));
            }
        }

        @Override
        public void onAccountInfo(BaseModel<String> baseModel) {
        }

        @Override
        public void onPayResult(BaseModel<PayAccountModel> baseModel) {

        }

        @Override
        public void onBalance(BanlanceModel baseModel) {

        }

        /**
         * Reads pageMode to decide what to do with the response: refresh mode replaces the list or
         * shows the empty view, and load-more mode appends rows. For example, a load-more for page
         * 3 that returns no rows sets pageNo back to 2.
         */
        @Override
        public void onRegisterPage(RegisterAccountBean registerAccountBean) {
            try {
                if (registerAccountBean.getSuccess()) {
                    if (pageMode == 1) {
                        // Clears the current list, then points orders at the server's content
                        // list, which becomes the adapter's data through setList.
                        orders.clear();
                        orders = registerAccountBean.getResult().getContent();
                        if (orders.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setList(orders);
                        } else {
                            // A first page with no rows hides the whole refresh layout, so the
                            // empty view replaces the list.
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else if (pageMode == 2) {
                        if (registerAccountBean.getResult().getContent().size() > 0) {
                            adapter.addData(registerAccountBean.getResult().getContent());
                        } else {
                            // A page with no rows means the end of the data, so the increment from
                            // onLoadMore is undone.
                            pageNo--;
                        }
                    }

                } else {
                    toastShow(registerAccountBean.getMessage());
                    // A server-side failure on a load-more also rolls pageNo back. In refresh mode
                    // pageNo stays at 1, so the following load-more requests page 2.
                    if (pageMode == 2) {
                        pageNo--;
                    }
                }
            } catch (Exception e) {
                // A null result or content, or any other failure while binding, is only logged;
                // the list and pageNo keep their previous state.
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The spinner is closed after one second whatever the response, and pageNo is raised
            // before the request so that the response handler can undo it.
            refreshLayout.finishLoadMore(1000);
            pageNo += 1;
            pageMode = 2;
            presenter.loadRegisterPage(pageNo, oderType);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A refresh always restarts at page 1 in replace mode, which drops any rows appended
            // by earlier load-more calls once the response arrives.
            refreshLayout.finishRefresh(1000);
            pageNo = 1;
            pageMode = 1;
            presenter.loadRegisterPage(pageNo, oderType);
        }

        @Override
        public void onTipInfo(BaseModel<TipInfoNetModel> baseModel) {
        }

        @Override
        public void onAreaSelected(String areaType) {

        }

        @Override
        public BaseFragment<AccountInfoPresenter> getFragmentObject() {
            return this;
        }

        /**
         * Binds one order per row, turns txStatus into either an action button or a status label,
         * and routes a button tap to the matching screen.
         */
        public class AutoRegisterOrderAdapter extends BaseQuickAdapter<RegisterAccountBean.ResultDTO.ContentDTO, BaseViewHolder> {

            private Context context;

            public AutoRegisterOrderAdapter(Context context) {
                // Starts with no data; rows arrive through setList on refresh and addData on
                // load-more.
                super(R.layout.item_box_order_layout_register_card, null);
                this.context = context;
            }

            @Override
            protected void convert(BaseViewHolder helper, RegisterAccountBean.ResultDTO.ContentDTO item) {
                try {
                    helper.setText(R.id.item_order_num, "订单号: " + item.getId());
                    // A null buyer id or a null account name is shown as "~" instead of the word
                    // null.
                    helper.setText(R.id.item_user_id, "玩家ID: " + (item.getBuyerId() != null ? item.getBuyerId() : "~"));
                    helper.setText(R.id.item_user_name, "steam账号: " + (item.getSteamAccount() != null ? item.getSteamAccount() : "~"));
                    helper.setText(R.id.item_datetime, "日期: " + item.getCreateTime());
                    // A null pay price throws here, and the catch at the end leaves the row only
                    // partly bound.
                    helper.setText(R.id.item_money, "订单金额: " + Config.MONEY + item.getPayPrice().toString());
                    final Button tipBtn = helper.getView(R.id.item_btn_tip);
                    TextView textView = helper.getView(R.id.item_wait_pingjia);
                    //待注册
                    if (item.getTxStatus().equals("02") || "31".equals(item.getTxStatus()) || "32".equals(item.getTxStatus())) {
                        tipBtn.setVisibility(View.VISIBLE);
                        tipBtn.setText("进行注册");
                        textView.setVisibility(View.GONE);
                    } else if (item.getTxStatus().equals("03") || item.getTxStatus().equals("04")) {
                        //待选择区
                        tipBtn.setText("进行定区");
                        tipBtn.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                    } else if (item.getTxStatus().equals("20")) {
                        tipBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("交易完成");
                    } else if (item.getTxStatus().equals("40")) {
                        tipBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("支付超时");
                    } else if (item.getTxStatus().equals("01")) {
                        tipBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("支付中");
                    } else if (item.getTxStatus().equals("30")) {
                        tipBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("处理失败");
                    } else if (item.getTxStatus().equals("05")) {
                        tipBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("处理中");
                    } else if (item.getTxStatus().equals("50")) {
                        tipBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("退款中");
                    } else if (item.getTxStatus().equals("51")) {
                        tipBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("已退款");
                    } else {
                        tipBtn.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("失败:" + item.getTxStatus());
                    }

                    // Tapping the row copies the order id to the clipboard as plain text; both
                    // branches copy the same id and then show the same toast.
                    helper.getView(R.id.tab).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboardManager.setText(item.getId().toString());
                            } else {
                                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText(null, item.getId().toString());
                                clipboardManager.setPrimaryClip(clipData);
                            }
                            toastShow("复制订单号成功");
                        }
                    });

                    // The target screen is chosen from the button's current label, so the labels
                    // set in the status branches above decide where it goes. The region label
                    // opens RegisterAreaActivity, and any other label opens
                    // RegisterCardAutoActivity, which also receives the status.
                    tipBtn.setOnClickListener(view -> {
                        if ("进行定区".equals(tipBtn.getText())) {
                            startActivity(new Intent(context, RegisterAreaActivity.class)
                                    .putExtra("orderId", item.getId())
                                    .putExtra("name", item.getSteamAccount())
                                    .putExtra("type", item.getType())
                                    .putExtra("pwd", item.getSteamPwd())
                                    .putExtra("area", item.getArea()));
                        } else {
                            startActivity(new Intent(context, RegisterCardAutoActivity.class)
                                    .putExtra("orderId", item.getId())
                                    .putExtra("name", item.getSteamAccount())
                                    .putExtra("type", item.getType())
                                    .putExtra("pwd", item.getSteamPwd())
                                    .putExtra("area", item.getArea())
                                    .putExtra("txStatus", item.getTxStatus()));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Purchase tab, loaded lazily: it shows help text, the price and a region picker, loads the
     * account amount and the balance, and goes from the buy button through the VPN dialog and the
     * confirmation dialog to submitPayment and then to Alipay.
     */
    public static class AccountInfoFragment extends LazyLoadFragments implements View.OnClickListener, AccountInfoView {
        private String orderType;
        private String price;
        private String subTitle;
        private String avatar;
        private TextView content;
        private TextView priceText;
        private ImageView accountImage;
        private Button buyButton;
        private RelativeLayout regionLayout;
        private TextView regionText;
        private LayoutDialog detailDialog;
        private LayoutDialog vpnDialog;
        /**
         * The default "cn" matches the label set in initView. onAreaSelected replaces it, and it
         * is sent with the payment and passed on to the registration screen.
         */
        private String region = "cn";//定区
        /**
         * Mirrors the balance checkbox in the pay dialog and is read when the payment is
         * submitted.
         */
        private boolean useBalance = false;
        /**
         * Text from onAccountInfo shown as-is in the pay dialog; it stays null if that request
         * fails or has not returned.
         */
        private String payAmount;
        /**
         * Set from the payment response and passed to RegisterCardAutoActivity after a zero-price
         * order or a successful Alipay payment.
         */
        private String orderId;
        private AccountInfoPresenter presenter;
        private PayHandler payHandler;
        private Activity activity;

        @Override
        protected RxLifecycleBase createPresenter() {
            return newPresenter();
        }

        /**
         * Packs the four strings into the new fragment's arguments, which bindArguments reads once
         * the tab is first loaded.
         */
        public AccountInfoFragment newInstance(String orderType, String price, String subTitle, String avatar, Activity activity) {
            AccountInfoFragment accountInfoFragment = new AccountInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", orderType);
            bundle.putString("price", price);
            bundle.putString("subTitle", subTitle);
            bundle.putString("ava", avatar);
            this.activity = activity;
            accountInfoFragment.setArguments(bundle);
            return accountInfoFragment;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_register_card;
        }

        @Override
        protected void initView(View view) {
            content = view.findViewById(R.id.content);
            accountImage = view.findViewById(R.id.img_account);
            buyButton = view.findViewById(R.id.buy_action);
            buyButton.setText("购买支付");
            buyButton.setOnClickListener(this);
            priceText = view.findViewById(R.id.btn_price);
            regionLayout = view.findViewById(R.id.region_layout);
            regionText = view.findViewById(R.id.btn_region_price);
            regionText.setText("中国区");
            // The presenter shows the area dialog, and the chosen code comes back through
            // onAreaSelected.
            regionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showAreaDialog(getActivity());
                }
            });
        }

        @Override
        protected void loadData() {
            // Called by the lazy-load base, so the network requests start only when this tab is
            // loaded, not when the fragment is created.
            bindArguments();
        }

        protected AccountInfoPresenter newPresenter() {
            return new AccountInfoPresenter(this);
        }


        private void bindArguments() {
            // The handler must exist before startAlipay's worker thread posts to it, so a payment
            // can only complete after this method has run.
            payHandler = new PayHandler(getActivity());
            presenter = newPresenter();
            Bundle bundle = getArguments();
            if (bundle != null) {
                orderType = bundle.getString("type");
                price = bundle.getString("price");
                subTitle = bundle.getString("subTitle");
                avatar = bundle.getString("ava");
                // The three requests below run independently, and their replies arrive in any
                // order through onTipInfo, onAccountInfo and onBalance.
                new GlideManager(BaseApplication.getInstance()).loadUrlImage(avatar, accountImage);
                priceText.setText(price);
                presenter.loadTipInfo(orderType);
                presenter.loadAccountInfo();
                presenter.loadBalance();
            }
        }

        @Override
        public void onRequestFailed() {
            if (isAdded()) {
                toastShow(getResources().getString(R.string.net_error));
            }
        }

        @Override
        public void onTipInfo(BaseModel<TipInfoNetModel> baseModel) {
            try {
                if (baseModel.isSuccess()) {
                    if (baseModel.getResult() == null) return;
                    // The "****" token in the server's HTML is replaced with Config.getQQ() before
                    // the text is rendered into the content view.
                    Spanned spanned = Html.fromHtml(baseModel.getResult().getContext().replace("****", Config.getQQ()));
                    content.setText(spanned);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccountInfo(BaseModel<String> baseModel) {
            if (baseModel.isSuccess()) {
                payAmount = baseModel.getResult();
            }
        }

        @Override
        public void onBalance(BanlanceModel baseModel) {
            if (baseModel.isSuccess()) {
                if (baseModel.getResult() == null) return;
                // The balance is stored globally as a string, and the pay dialog and the checkbox
                // listener read it back from Config.
                Config.setPYBalance(String.valueOf(baseModel.getResult().getBalance()));
            }
        }

        /**
         * A pay price of zero skips Alipay and, only for "REGCard", opens the registration screen
         * at once; other types with zero price do nothing more. Any other price passes the
         * returned form string to startAlipay.
         */
        @Override
        public void onPayResult(BaseModel<PayAccountModel> baseModel) {
            if (baseModel.isSuccess()) {
                String payCod = baseModel.getResult().getForm();
                orderId = baseModel.getResult().getOrderId();
                if (baseModel.getResult().getPayPrice() == 0) {
                    if ("REGCard".equals(orderType)) {
                        startActivity(new Intent(getActivity(), RegisterCardAutoActivity.class).putExtra("orderId", orderId).putExtra("area", region).putExtra("type", orderType));
                    }
                } else {
                    startAlipay(payCod);
                }
            } else {
                toastShow(baseModel.getMessage());
            }
        }

        @Override
        public void onRegisterPage(RegisterAccountBean registerAccountBean) {

        }

        @Override
        public void onAreaSelected(String areaType) {
            // region is updated even for codes without a label here, in which case the previous
            // label stays on screen. onClick blocks purchase only for "other".
            region = areaType;
            if ("cn".equals(region)) {
                regionText.setText("中国区");
            } else if ("ars".equals(region)) {
                regionText.setText("阿根廷区");
            } else if ("tl".equals(region)) {
                regionText.setText("土耳其区");
            }
        }

        /**
         * PayTask.payV2 blocks while Alipay runs, so it runs on a new thread, and its result map
         * is posted back with what 0 for PayHandler to read.
         */
        private void startAlipay(final String payInfo) {
            if (getActivity() == null) {
                toastShow("支付宝调用异常,退出当前页面重新尝试");
                return;
            }
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Turns the Alipay result map into a PayResult and acts on it. The weak reference is taken
         * from getActivity() when the handler is created, and a message is ignored once that
         * activity has been collected.
         */
        private class PayHandler extends Handler {
            WeakReference<Activity> weakReference = new WeakReference<>(getActivity());

            public PayHandler(Activity activity) {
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
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String result = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // Only result status "9000" counts as success; on success a "REGCard"
                        // order opens registration with the orderId and region saved from
                        // onPayResult.
                        if (resultStatus.equals("9000")) {
                            toastShow("支付成功");
                            if ("REGCard".equals(orderType)) {
                                startActivity(new Intent(getActivity(), RegisterCardAutoActivity.class).putExtra("orderId", orderId).putExtra("area", region).putExtra("type", orderType));
                            }
                        } else {
                            toastShow("支付失败");
                        }
                        break;
                }
            }
        }

        /**
         * The dialog is created once and reused, and its confirm listener is set again on every
         * show.
         */
        public void showVpnDialog() {
            if (vpnDialog == null) {
                vpnDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
            }
            vpnDialog.setCanceledOnTouchOutside(false);
            vpnDialog.show();
            LinearLayout ok = vpnDialog.findViewById(R.id.ok);
            ok.setOnClickListener(view -> onVpnConfirm(view));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buy_action) {
                // "other" can only arrive through onAreaSelected, and it blocks the purchase until
                // a concrete region is chosen.
                if ("other".equals(region)) {
                    toastShow("请选择注册地区");
                    return;
                }
                showVpnDialog();
            }
        }

        private void onVpnConfirm(View view) {
            try {
                // Ignores rapid repeated taps so that one confirmation opens only one pay dialog.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                vpnDialog.dismiss();
                showPayDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The pay dialog is reused, but its views are looked up and its listeners rebound on every
         * show, so each listener sees that show's views and the current field values.
         */
        private void showPayDialog() {
            if (detailDialog == null) {
                detailDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm_register_card);
            }
            detailDialog.setCanceledOnTouchOutside(false);
            detailDialog.show();
            Button payBtn = detailDialog.findViewById(R.id.payBtn);
            TextView payType = detailDialog.findViewById(R.id.payType);
            TextView pricePay = detailDialog.findViewById(R.id.payAmount);
            // This local TextView hides the payAmount field, which is why the next lines use
            // this.payAmount for the text.
            TextView payAmount = detailDialog.findViewById(R.id.pay_amount);
            ImageView cancel = detailDialog.findViewById(R.id.cancel);
            TextView pyBalancePay = detailDialog.findViewById(R.id.py_balance);
            CheckBox checkBox = detailDialog.findViewById(com.sfyc.ctpv.R.id.checkbox);

            payType.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "支付宝"));
            pricePay.setText(Config.MONEY + price);
            payAmount.setText(this.payAmount);
            pyBalancePay.setText(String.format(this.getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(Config.getPYBalance())));

            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Submits only for types containing "REG", sending balance use as a flag.
                        // submitPayment reads useBalance before the checkbox is cleared below,
                        // since clearing a checked box fires the listener and resets useBalance to
                        // false.
                        if (orderType.contains("REG")) {
                            presenter.submitPayment("AA", orderType, useBalance ? "useBalance" : Config.EMPTY, region);
                        }
                        checkBox.setChecked(false);
                        detailDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the box on cancel makes the next open start without the balance,
                    // and the listener puts the full price back in the label.
                    checkBox.setChecked(false);
                    detailDialog.dismiss();
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    useBalance = isChecked;
                    String money = price;
                    if (isChecked) {
                        // Balance is deducted only when both strings are non-empty and the balance
                        // is above zero. For example, price 30 and balance 12.5 show 17.50, while
                        // a balance of 50 shows 0. Otherwise the label keeps the full price.
                        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(price)) < 0) {
                                money = new BigDecimal(price).subtract(new BigDecimal(Config.getPYBalance())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            } else {
                                money = BigDecimal.ZERO.toString();
                            }
                        }
                    } else {
                        money = price;
                    }
                    pricePay.setText(Config.MONEY + money);
                }
            });
        }
    }
}
