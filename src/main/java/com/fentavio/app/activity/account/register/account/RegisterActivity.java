/*
 * Shows a two-tab screen for buying a registration order and following its progress: a
 * payment-info tab and an order-list tab, switched by a MagicIndicator title bar bound to a
 * ViewPager. The activity reads its intent extras and hands them to both fragments through
 * argument bundles. The info fragment loads tip text, an order number and the stored balance
 * through AccountPresenter. Its buy button leads through a notice dialog and a detail dialog to
 * loadPayAccount. The reply either opens SteamRegisterActivity directly or starts an Alipay
 * payment whose result comes back through PayHandler. The order fragment pages through past orders
 * with pull-to-refresh and load-more, replacing or appending rows depending on loadMode.
 */
package com.fentavio.app.activity.account.register.account;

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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.register.login.RegisterAreaActivity;
import com.fentavio.app.activity.account.register.steamWeb.SteamRegisterActivity;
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
 * Hosts the two tabs; its own presenter comes from buildPresenter, while each fragment builds a
 * separate AccountPresenter for the registration requests.
 */
public class RegisterActivity extends BaseActivity implements CdkSellListView {
    private MagicIndicator magicIndicator;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private FixedFragmentPagerAdapter pagerAdapter;
    /**
     * These four values are copied from the intent extras "type", "price", "subTitle" and "ava"
     * and passed on to the info fragment; any extra that is missing stays null.
     */
    private String type;
    private String price;
    private String subTitle;
    private String avatarUrl;
    private Activity activity;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    /**
     * The activity passes itself both as the context and as the CdkSellListView that receives
     * results.
     */
    protected CdkSellListPresenter buildPresenter() {
        return new CdkSellListPresenter(this, this);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_detail_register);
        // initViews must come first, because initData binds the indicator and pager that it looks
        // up.
        initViews();
        initData();
    }

    private void initViews() {
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.icon_back).setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initData() {
        // A failure while reading the intent is only printed, and the fragments below are still
        // built from whatever fields were set before it.
        try {
            type = getIntent().getStringExtra("type");
            price = getIntent().getStringExtra("price");
            subTitle = getIntent().getStringExtra("subTitle");
            avatarUrl = getIntent().getStringExtra("ava");
            activity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Titles and fragments are added in the same order, so title i always matches page i: the
        // payment info first, then the order list.
        titles.add("支付说明");
        titles.add("订单");

        // The info fragment reads these values back from its argument bundle in initData; the
        // order tab needs only the type.
        fragments.add(new AccountInfoFragment().newInstance(type,price,subTitle,avatarUrl,activity));
        fragments.add(new AccountOrderFragment().newInstance(type));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets the scroll pivot of the title bar to 0.35 of its width, which positions the
        // selected title when the bar scrolls.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(i));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // A title tap moves the pager to that page; ViewPagerHelper.bind below covers the
                // other direction, so page swipes move the highlighted title.
                simplePagerTitleView.setOnClickListener(v -> selectTab(i,v));
                return simplePagerTitleView;
            }
            private void selectTab(int i, View v) {
                viewPager.setCurrentItem(i);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 20dp width set below rather than
                // at the title's width; the accelerating start and decelerating end make the line
                // stretch and then catch up during a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // With two titles the limit is 1, which keeps both pages alive, so switching tabs does not
        // rebuild the other fragment.
        viewPager.setOffscreenPageLimit(titles.size() - 1);
        pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The fragment list is handed to the adapter after the adapter is attached, and the pager
        // then starts on the payment-info tab.
        pagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    /**
     * Shows the product image, price and tip text and runs the purchase flow. loadData calls
     * initData, which fills type, price and area from the arguments and starts three presenter
     * requests. A tap on the buy button goes through the notice dialog and then the detail dialog.
     * The detail dialog calls loadPayAccount, and showPayAccount then either opens the register
     * screen or calls startPay, whose result reaches PayHandler.
     */
    public static class AccountInfoFragment extends LazyLoadFragments implements View.OnClickListener, RegisterAccountView {

        private String type;
        private String price;
        private String subTitle;
        private String avatarUrl;
        private TextView contentView;
        private ImageView accountImage;
        private Button buyButton;
        private String orderId;
        private TextView priceView;
        /**
         * "other" means no region; onClick refuses to continue while area is empty or "other", and
         * initData replaces it with the lower-cased suffix of the type.
         */
        private String area = "other";
        private AccountPresenter presenter;
        /**
         * Mirrors the balance checkbox in the detail dialog; the pay request sends "useBalance"
         * when it is true and Config.EMPTY otherwise.
         */
        private boolean useBalance = false;
        private Activity activity;
        private  LayoutDialog noticeDialog ;
        private  LayoutDialog detailDialog;
        /**
         * Created in initData and used by startPay's background thread to carry the Alipay result
         * back.
         */
        private PayHandler handler;
        /**
         * Filled by showMessage and only displayed in the detail dialog; orderId, in contrast,
         * comes from showPayAccount and is passed to the register screen.
         */
        private String orderNo;

        @Override
        protected RxLifecycleBase createPresenter() {
            return buildPresenter();
        }

        /**
         * The bundle keys used here must match the keys initData reads back.
         */
        public AccountInfoFragment newInstance(String type, String price, String subTitle, String ava, Activity activity) {
            AccountInfoFragment fragment = new AccountInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("price", price);
            bundle.putString("subTitle", subTitle);
            bundle.putString("ava", ava);
            this.activity = activity;
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        protected void initView(View rootView) {
            contentView = rootView.findViewById(R.id.content);
            accountImage = rootView.findViewById(R.id.img_account);
            buyButton = rootView.findViewById(R.id.buy_button);
            buyButton.setText("购买支付");
            buyButton.setOnClickListener(this);
            priceView = rootView.findViewById(R.id.price);

        }

        @Override
        protected void loadData() {
            initData();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_auto_account_detail;
        }


        protected AccountPresenter buildPresenter() {
            return new AccountPresenter(this);
        }
        /**
         * Builds a new handler and presenter on each call. Without arguments nothing is loaded and
         * area stays "other", so the buy button only shows the region toast.
         */
        private void initData() {
            handler=new PayHandler(getActivity());
            presenter=buildPresenter();
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getString("type");
                price = bundle.getString("price");
                subTitle = bundle.getString("subTitle");
                avatarUrl = bundle.getString("ava");
                // the region code follows the first three characters of the type
                area = type.substring(3).toLowerCase();
                GlideManager glideManager = new GlideManager(BaseApplication.getContext());
                glideManager.loadUrlImage(avatarUrl, accountImage);
                priceView.setText(price);
                // The three requests are independent, and their results arrive in showTipInfo,
                // showMessage and showBalance.
                presenter.loadTipInfo(type);
                presenter.loadMessage();
                presenter.loadBalance();
            }
        }

        @Override
        public void showError() {
            if (isAdded())
                toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void showRegisterAccounts(RegisterAccountBean bean) {

        }

        @Override
        public void showTipInfo(BaseModel<TipInfoNetModel> m) {
            try {
                if (m.isSuccess()) {
                    if (m.getResult() != null) {
                        // The server text is HTML; each "****" in it is replaced by Config.getQQ()
                        // before rendering. Any exception, for example a null context string, is
                        // printed and leaves the previous text in place.
                        Spanned spanned = Html.fromHtml(m.getResult().getContext().replace("****", Config.getQQ()));
                        contentView.setText(spanned);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void showMessage(BaseModel<String> m) {
            if(m.isSuccess()){
                // A failed reply leaves orderNo as it was, which is null before the first success.
                orderNo=m.getResult();
            }
        }

        @Override
        public void showBalance(BanlanceModel m) {
            if(m.isSuccess()){
                if(m.getResult()!=null){
                    // The balance is stored in Config as a string so that the detail dialog and
                    // the checkbox listener can read it back later.
                    Config.setPYBalance(String.valueOf(m.getResult().getBalance()));
                }
            }
        }

        @Override
        public void showPayAccount(BaseModel<PayAccountModel> m) {
            // On a failed reply only the server message is shown. On success, a pay price of
            // exactly 0.00 skips Alipay: a type containing "REG" goes straight to
            // SteamRegisterActivity, and any other type does nothing. Any other price sends the
            // form to startPay.
            if (m.isSuccess()) {
                String form = m.getResult().getForm();
                orderId = m.getResult().getOrderId();
                if(m.getResult().getPayPrice()==0.00){
                    if (type.contains("REG")) {
                        startActivity(new Intent(getActivity(), SteamRegisterActivity.class).putExtra("orderId", orderId).putExtra("area", area).putExtra("type", type));
                    }
                }else{
                    startPay(form);
                }
            } else {
                toastShow(m.getMessage());
            }
        }
        // runs the Alipay payment off the main thread and posts the result to the handler
        private void startPay(final String form) {
            // PayTask needs an Activity; when the fragment has no activity, the flow stops with a
            // toast asking the user to reopen the page.
            if(getActivity()==null){
                toastShow("支付宝调用异常,退出当前页面重新尝试");
                return;
            }
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    // payV2 blocks until the user finishes in Alipay, which is why it cannot run
                    // on the calling thread; true asks the SDK to show its loading view.
                    Map<String, String> result = alipay.payV2(form, true);
                    Message msg = new Message();
                    // what = 0 is the only case handleMessage acts on; the result map travels in
                    // obj.
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The region check comes before any dialog, so a missing region never reaches the
            // payment request.
            if (id == R.id.buy_button) {
                if (TextUtils.isEmpty(area) || "other".equals(area)) {
                    toastShow("请选择注册地区");
                    return;
                }
                showVpnDialog();

            }
        }

        /**
         * The dialog instance is reused across taps, but the confirm listener is attached again on
         * every show.
         */
        public void showVpnDialog() {
            if(noticeDialog==null){
                noticeDialog=new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_notice_open_vpn_confirm);
            }
            noticeDialog. setCanceledOnTouchOutside(false);
            noticeDialog.show();
            LinearLayout ok = noticeDialog.findViewById(R.id.ok);
            ok.setOnClickListener(v -> onVpnConfirm(v));

        }

        private void onVpnConfirm(View v) {
            try {
                // Returns early when Util.isFastDoubleClick reports true, so a rapid second tap
                // does not open the detail dialog twice.
                boolean doubleClick = Util.isFastDoubleClick();
                if (doubleClick) {
                    return;
                }
                noticeDialog.dismiss();
                showDetailDialog();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Creates the dialog once and reuses it, but sets every text and listener again on each
         * show, so pay type, amount, order number and balance reflect the current field values.
         */
        private void showDetailDialog() {
            if(detailDialog==null){
                detailDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm_register);
            }
            detailDialog.setCanceledOnTouchOutside(false);
            detailDialog.show();
            Button payBtn = detailDialog.findViewById(R.id.payBtn);
            TextView payType=detailDialog.findViewById(R.id.payType);
            TextView payAmount=detailDialog.findViewById(R.id.payAmount);
            TextView no=detailDialog.findViewById(R.id.text_no);
            ImageView cancel=detailDialog.findViewById(R.id.cancel);
            TextView balance=detailDialog.findViewById(R.id.account_balance);
            CheckBox checkbox=detailDialog.findViewById(com.sfyc.ctpv.R.id.checkbox);

            payType.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type),"支付宝"));
            // The amount starts at the full price; the checkbox listener rewrites it when the
            // balance option changes.
            payAmount.setText(Config.MONEY+price);
            no.setText(orderNo);
            balance.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(Config.getPYBalance())));
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (type.contains("REG")){
                            // Only types containing "REG" send a pay request; other types just
                            // close the dialog. useBalance is read here before the checkbox is
                            // reset below, so the request carries the user's choice.
                            presenter.loadPayAccount("AA", type,useBalance?"useBalance": Config.EMPTY,area);
                        }
                        // Unchecking fires the change listener, which sets useBalance back to
                        // false and restores the full price, so the next opening starts clean.
                        checkbox.setChecked(false);
                        detailDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox.setChecked(false);
                    detailDialog.dismiss();
                }
            });

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    useBalance = isChecked;
                    // amount left to pay after the balance is deducted
                    String text = price;
                    if (isChecked) {
                        if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                            // For example, price "30" and balance "12.5" give 30 − 12.5 = 17.50 to
                            // pay; a balance of "40" gives "0". An empty or non-positive balance
                            // leaves the full price. A non-numeric price or balance makes
                            // BigDecimal throw.
                            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(price)) < 0) {
                                text = new BigDecimal(price).subtract(new BigDecimal(Config.getPYBalance())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            } else {
                                text = BigDecimal.ZERO.toString();
                            }
                        }
                    } else {
                        text = price;
                    }
                    payAmount.setText(Config.MONEY + text);
                }
            });
        }
        /**
         * Uses the no-argument Handler constructor, so messages are handled on the looper of the
         * thread that ran initData. It keeps only a weak reference to the activity taken when it
         * is built, and drops the message once that activity is gone.
         */
        private class PayHandler extends Handler {
            WeakReference<Activity> mAct = new WeakReference<Activity>(getActivity());

            public PayHandler(Activity act) {

            }
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(mAct.get()==null){
                    return;
                }
                Activity act = mAct.get();
                switch (msg.what) {
                    case 0:
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // Only status "9000" counts as success; every other status just shows the
                        // failure toast. A successful payment for a "REG" type opens the register
                        // screen with the orderId saved by showPayAccount.
                        if (resultStatus.equals("9000")) {
                            toastShow("支付成功");
                            if (type.contains("REG")) {
                                startActivity(new Intent(getActivity(), SteamRegisterActivity.class).putExtra("orderId", orderId).putExtra("area", area).putExtra("type", type));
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
        }

    /**
     * Shows the user's registration orders as a paged list. onCreateView builds the views and the
     * adapter, onViewCreated reads the type and presenter, and onResume reloads page 1.
     * Pull-to-refresh and load-more set page and loadMode before each request, and
     * showRegisterAccounts uses loadMode to replace or append the rows.
     */
    public static class AccountOrderFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, RegisterAccountView {
        private RecyclerView recyclerView;
        private SmartRefreshLayout refreshLayout;
        private LinearLayout emptyView;
        private List<RegisterAccountBean.ResultDTO.ContentDTO> orders;
        private AutoRegisterOrderAdapter adapter;
        private String type;
        private AccountPresenter presenter;
        /**
         * 1 means replace the list (first page or refresh) and 2 means append (load more); page
         * counts from 1.
         */
        private int loadMode = 1;
        private int page = 1;
        /**
         * Derived from the type the same way as area in the info fragment, and sent as the filter
         * of every list request.
         */
        private String typeCode="";


        @Override
        protected RxLifecycleBase createPresenter() {
            return buildPresenter();
        }

        /**
         * Binds one order per row; the list starts with no data and is filled through setList and
         * addData.
         */
        public class AutoRegisterOrderAdapter extends BaseQuickAdapter<RegisterAccountBean.ResultDTO.ContentDTO, BaseViewHolder> {
            private Context context;

            public AutoRegisterOrderAdapter(Context context) {
                super(R.layout.item_box_order_layout_register, null);
                this.context = context;
            }

            @Override
            protected void convert(BaseViewHolder helper, final RegisterAccountBean.ResultDTO.ContentDTO item) {
                try {
                    helper.setText(R.id.order_id,"订单号: "+item.getId());
                    helper.setText(R.id.item_user_id,"玩家ID: "+(item.getBuyerId() != null?item.getBuyerId():"~"));
                    helper.setText(R.id.item_user_name,"steam账号: "+(item.getSteamAccount() != null?item.getSteamAccount():"~"));
                    helper.setText(R.id.order_time,"日期: "+item.getCreateTime());
                    helper.setText(R.id.item_money,"订单金额: "+ Config.MONEY+item.getPayPrice().toString());
                    Button regBut = helper.getView(R.id.reg_bin);
                    TextView statusView=helper.getView(R.id.status);
                    // Status "02" shows a register button and "03" or "04" an area button; every
                    // other status hides the button and shows a label instead, and an unknown code
                    // is shown after a failure prefix. A null status throws, and the catch leaves
                    // the row only partly bound.
                    if(item.getTxStatus().equals("02")){
                        regBut.setVisibility(View.VISIBLE);
                        regBut.setText("进行注册");
                        statusView.setVisibility(View.GONE);
                    }else if(item.getTxStatus().equals("03")||item.getTxStatus().equals("04")){
                        regBut.setText("进行定区");
                        regBut.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                    }else if(item.getTxStatus().equals("20")){
                        regBut.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("交易完成");
                    }else if(item.getTxStatus().equals("40")){
                        regBut.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("支付超时");
                    }else if(item.getTxStatus().equals("01")){
                        regBut.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("支付中");
                    }else if(item.getTxStatus().equals("30")){
                        regBut.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("处理失败");
                    }else if(item.getTxStatus().equals("05")){
                        regBut.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("处理中");
                    }else if(item.getTxStatus().equals("50")){
                        regBut.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("退款中");
                    }else if(item.getTxStatus().equals("51")){
                        regBut.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("已退款");
                    }else{
                        regBut.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText("失败:"+item.getTxStatus());
                    }
                    // Tapping the row puts the order id on the clipboard in either branch and then
                    // confirms with a toast.
                    helper.getView(R.id.tab).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getId().toString());
                            } else {
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText(null, item.getId().toString());
                                cmb.setPrimaryClip(clipData);
                            }
                            toastShow("复制订单号成功");
                        }
                    });
                    // Listeners are attached again on every bind because rows are recycled;
                    // openRegister decides what to open from the label that convert just set.
                    regBut.setOnClickListener(v -> openRegister(regBut,item,v));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            private void openRegister(Button button, RegisterAccountBean.ResultDTO.ContentDTO item, View view) {
                // The label encodes the status: rows with "03" or "04" go to RegisterAreaActivity
                // with the account name, password and area, and "02" rows go to
                // SteamRegisterActivity. The Intent is built with the adapter's application
                // context and started by the enclosing fragment.
                if("进行定区".equals(button.getText())){
                    startActivity(new Intent(context,RegisterAreaActivity.class).putExtra("orderId",item.getId()).putExtra("name",item.getSteamAccount()).putExtra("type",item.getType()).putExtra("pwd",item.getSteamPwd()).putExtra("area",item.getArea()));
                }else{
                    startActivity(new Intent(context,SteamRegisterActivity.class).putExtra("type",item.getType()).putExtra("orderId",item.getId()).putExtra("area",item.getArea()));
                }
            }
        }
        public AccountOrderFragment newInstance(String type) {
            AccountOrderFragment fragment = new AccountOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public BaseFragment<AccountPresenter> getFragmentObject() {
            return this;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View inflate = inflater.inflate(R.layout.fragment_account_order_register, container, false);
            recyclerView = inflate.findViewById(R.id.recycler);
            refreshLayout = inflate.findViewById(R.id.refreshLayout);
            emptyView = inflate.findViewById(R.id.empty_view2);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadMoreListener(this);
            // Starting with an empty list lets the first showRegisterAccounts clear it without a
            // null check.
            orders = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AutoRegisterOrderAdapter(BaseApplication.getContext());
            recyclerView.setAdapter(adapter);
            return inflate;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initArguments();
        }

        protected AccountPresenter buildPresenter() {
            return new AccountPresenter(this);
        }

        /**
         * Creates the presenter that onResume uses, which is safe because onViewCreated runs
         * before onResume. The type argument must be non-null and at least three characters long,
         * or substring throws here.
         */
        private void initArguments() {
            presenter = buildPresenter();
            Bundle bundle = getArguments();
            if (bundle != null) {
                type = bundle.getString("type");
            }
            typeCode=type.substring(3).toLowerCase();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The list reloads from page 1 on every resume, for example on returning from a
            // register screen, so order statuses are current; types containing "CUST" never load.
            if (type!= null && !type.contains("CUST")) {
                loadMode = 1;
                page = 1;
                presenter.loadRegisterAccounts(page,typeCode );

            }
        }

        @Override
        public void showError() {
            if(isAdded())
                toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void showRegisterAccounts(RegisterAccountBean bean) {
            try {
                if (bean.getSuccess()) {
                    if (loadMode == 1) {
                        orders.clear();
                        // The field is replaced by the reply's list, which then becomes the
                        // adapter's data.
                        this.orders = bean.getResult().getContent();
                        if (this.orders.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setList(this.orders);
                        } else {
                            // Hiding the refresh layout also removes pull-to-refresh, so the empty
                            // view stays until the next resume reloads the list.
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else if (loadMode == 2) {
                        if (bean.getResult().getContent().size() > 0) {
                            adapter.addData(bean.getResult().getContent());
                        } else {
                            // Undoes the increment from onLoadMore. For example, if page 3 comes
                            // back empty, page returns to 2 and the next load-more asks for page 3
                            // again.
                            page = page - 1;
                        }
                    }
                } else {
                    toastShow(bean.getMessage());
                    if (loadMode == 2) {
                        // A failed load-more is rolled back the same way; a failed refresh keeps
                        // page at 1.
                        page = page - 1;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The spinner is closed after 1000 ms whatever the reply, and the page is advanced
            // before the request is sent.
            refreshLayout.finishLoadMore(1000);
            page = page + 1;
            loadMode = 2;
            presenter.loadRegisterAccounts(page,typeCode);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Refresh always restarts at page 1 in replace mode, which discards the rows that
            // load-more had appended.
            refreshLayout.finishRefresh(1000);
            page = 1;
            loadMode = 1;
            presenter.loadRegisterAccounts(page,typeCode);
        }

        /**
         * This fragment only requests the order list, so the remaining view callbacks do nothing.
         */
        @Override
        public void showBalance(BanlanceModel m) {

        }

        @Override
        public void showTipInfo(BaseModel<TipInfoNetModel> m) {

        }

        @Override
        public void showMessage(BaseModel<String> m) {

        }

        @Override
        public void showPayAccount(BaseModel<PayAccountModel> m) {

        }
    }
}
