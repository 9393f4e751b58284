/*
 * Shows a two-tab screen for the purchase type passed in the launching Intent. One tab shows
 * payment notes and starts an Alipay payment; the other pages through past orders. The activity
 * reads "type", "price" and "subTitle" from its extras, builds both fragments with those values as
 * arguments, and binds a MagicIndicator title strip to the ViewPager that hosts them.
 * AccountInfoFragment creates an order on confirmation, runs PayTask.payV2 on a worker thread and
 * posts the result back to the main thread through MyHandler. AccountOrderFragment reloads page
 * one on every resume and appends later pages on load-more, and AccountOrderAdapter renders each
 * order's credentials and status.
 */
package com.fentavio.app.activity.community.custaccountdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.community.custaccount.CustAccountActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.adapter.InfoAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CustomerDialog;

import java.lang.ref.WeakReference;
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
 * Implements CommonEmptyView so that createPresenter can hand the activity itself to
 * CommonEmptyPresenter.
 */
public class CUSTAccountDetailActivity extends BaseActivity implements CommonEmptyView {

    private CommonNavigator commonNavigator;
    private MagicIndicator magicIndicator;
    private ViewPager viewpager;
    /**
     * Tab titles. The navigator's getCount and the offscreen page limit are both derived from this
     * list, so it must stay the same length and order as fragmentData.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private FixedFragmentPagerAdapter mPagerAdapter;
    /**
     * Pages for the ViewPager, aligned by index with mDataList: index 0 is the payment tab and
     * index 1 is the order tab.
     */
    private ArrayList<Fragment> fragmentData = new ArrayList<>();
    private LogUtil log = LogUtil.getInstance();
    /**
     * Filled once in initData. type picks the order flow in both fragments, and price is shown in
     * the payment dialog.
     */
    private String type;
    private String price;
    private String subTitle;

    @Override
    protected CommonEmptyPresenter createPresenter() {
        return new CommonEmptyPresenter(this,this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views in it, and initView must run
        // before initData, which uses magicIndicator and viewpager.
        setContentView(R.layout.activity_me_account_detail);
        initView();
        initData();
    }

    private void initView() {
        magicIndicator = findViewById(R.id.magic_indicator);
        viewpager = findViewById(R.id.viewpager);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // getExtras() returns null for an Intent without extras, so the launcher must supply at
        // least these keys in a Bundle or this line throws.
        type = getIntent().getExtras().getString("type");
        price = getIntent().getExtras().getString("price");
        subTitle = getIntent().getExtras().getString("subTitle");
        mDataList.add("支付说明");
        mDataList.add("订单");
        // The add order must match the title order above, because a tap on title N selects pager
        // item N.
        fragmentData.add(AccountInfoFragment.create(type,price));
        fragmentData.add(AccountOrderFragment.create(type));

        //---------MagicIndicator-----------------
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        // The adapter is built from mDataList, so the strip shows one title per entry, in list
        // order.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width from setLineWidth (50dp)
                // instead of the width of the title text.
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
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline and title colours follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewpager);
        //---------MagicIndicator-----------------
        viewpager.setOffscreenPageLimit(mDataList.size() - 1);
        mPagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mPagerAdapter);
        mPagerAdapter.setFragments(fragmentData);
        // Opens on the payment tab.
        viewpager.setCurrentItem(0);
    }

    /**
     * Payment tab: shows server-provided tip text, stores the payment notice, and on confirmation
     * creates an order whose form string goes to the Alipay SDK.
     */
    public static class AccountInfoFragment extends BaseFragment<AccountInfoPresenter> implements AccountInfoView, View.OnClickListener {
        private RecyclerView recyclerView;
        private TextView content;
        private Button submit;
        private InfoAdapter adapter;
        private ArrayList<String> list;

        private String type;
        private String price;

        /**
         * Set by getPayInfoSuccess. Until that response arrives it stays null, and a dialog opened
         * earlier shows an empty notice.
         */
        private String payInfoStr;
        private AccountInfoPresenter presenter;
        /**
         * Taken from the create-order response before payment starts, then read by MyHandler to
         * open CustAccountActivity once payment succeeds.
         */
        private String orderId;

        /*支付宝支付业务*/
        private static final int SDK_PAY_FLAG = 0;
        /**
         * Created in initData on the main thread; payOrderInfo's worker thread posts the payment
         * result through it.
         */
        private MyHandler mHandler;
        @SuppressLint("HandlerLeak")
        private class MyHandler extends Handler {
            /**
             * Held weakly so that a pending payment result does not keep the activity alive.
             * handleMessage returns early once the reference has been cleared.
             */
            WeakReference<Activity> mActivityReference;

            public MyHandler(Activity activity) {
                mActivityReference = new WeakReference<>(getActivity());
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mActivityReference.get() == null) {
                    return;
                }
                final Activity activity = mActivityReference.get();
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // msg.obj is the Map returned by payV2. The unchecked cast holds because
                        // payOrderInfo is the only sender of SDK_PAY_FLAG shown here.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus.equals("9000")) {
                            toastShow("支付成功");
                            // Only CUST types go on to the account form, carrying the orderId
                            // stored by payAccountSuccess.
                            if (type.contains("CUST")){
                                startActivity(new Intent(activity, CustAccountActivity.class).putExtra("orderId",orderId));
                            }
                        } else {
                            toastShow("支付失败");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        private CustomerDialog dialogPay;

        /**
         * Values travel in the arguments Bundle so that they survive when the framework recreates
         * the fragment.
         */
        public static AccountInfoFragment create(String type,String price) {
            AccountInfoFragment fragment = new AccountInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type",type);
            bundle.putString("price",price);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_detail, container, false);
            content = view.findViewById(R.id.content);
            submit = view.findViewById(R.id.submit);
            // The fragment itself is the click listener. Submit is the only view registered with
            // it, so any call to onClick opens the confirmation dialog.
            submit.setOnClickListener(this);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Runs after onCreateView has bound content, so getTipSuccess always has a TextView to
            // fill.
            initData();
        }

        @Override
        protected AccountInfoPresenter createPresenter() {
            return new AccountInfoPresenter(this);
        }

        private void initData() {
            // Keeps its own presenter instance; every request below and in the dialog goes through
            // this field.
            presenter = createPresenter();
            mHandler = new MyHandler(getActivity());
            Bundle bundle = getArguments();
            type = bundle.getString("type");
            price = bundle.getString("price");
            // Tip text is requested, with the key "DIYACC", only for types containing "CUST". The
            // payment notice is requested for every type.
            if (type.contains("CUST")) {
                presenter.getNetInfo("DIYACC");
            }
            presenter.getAliPayInfo();
        }

        @Override
        public void getError() {
            // The isAdded check matters because getResources throws IllegalStateException if the
            // fragment has been detached before the error callback arrives.
            if (isAdded()) toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void payAccountSuccess(BaseModel<PayAccountModel> model) {
            // On success the result holds the order form and order id. orderId is stored before
            // payOrderInfo starts the thread so that the handler can read it afterwards.
            if (model.isSuccess()){
                String form = model.getResult().getForm();
                orderId = model.getResult().getOrderId();
                payOrderInfo(form);
            }else{
                toastShow(model.getMessage());
            }
        }

        @Override
        public void getTipSuccess(BaseModel<TipInfoNetModel> model) {
            if (model.isSuccess()){
                // String.replace swaps every "****" in the server text for Config.getQQ(), and the
                // result is then rendered as HTML; a failed response leaves content unchanged.
                Spanned tipInfo = Html.fromHtml(model.getResult().getContext().replace("****", Config.getQQ()));
                content.setText(tipInfo);
            }
        }

        @Override
        public void getPayInfoSuccess(BaseModel<String> model) {
            if (model.isSuccess()){
                payInfoStr = model.getResult();
            }
        }

        @Override
        public void onClick(View v) {
            showPayConfirmDialog();
        }

        /*显示支付确认*/
        private void showPayConfirmDialog() {
            // The dialog is built once and reused. Its views are looked up and their listeners set
            // again on every show, so price and payInfoStr are refreshed each time it opens.
            if (dialogPay == null) {
                dialogPay = new CustomerDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm);
            }
            dialogPay.setCanceledOnTouchOutside(false);
            dialogPay.show();

            Button confirmPay = dialogPay.findViewById(R.id.payBtn);
            TextView payType = dialogPay.findViewById(R.id.payType);
            TextView payAmount = dialogPay.findViewById(R.id.payAmount);
            TextView payNotice = dialogPay.findViewById(R.id.payNotice);

            ImageView cancel = dialogPay.findViewById(R.id.cancel);

            // Fills the verify_pay_type format string with the name of the payment method.
            payType.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "支付宝"));
            payAmount.setText("￥" + price);
            payNotice.setText(payInfoStr);

            confirmPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the request, so it closes even if the request
                    // throws. For types without "CUST" nothing is requested at all.
                    dialogPay.dismiss();
                    try {
                        if (type.contains("CUST")) {
                            presenter.payCUSTAccountOrder("AA",type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPay.dismiss();
                }
            });
        }

        /**
         * 支付宝支付业务
         */
        private void payOrderInfo(String str) {
            // getActivity() is null once the fragment is detached, and PayTask needs an Activity,
            // so the method shows a toast and returns without paying.
            if (getActivity() == null) {
                toastShow("支付宝调用异常,退出当前页面重新尝试");
                return;
            }
            final String orderInfo = str;
            // payV2 blocks until the payment UI finishes, so it runs on a new thread rather than
            // the main thread. Its second argument asks the SDK to show its loading indicator.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    // The result map goes back through mHandler, because the worker thread must
                    // not touch views or show toasts.
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @Override
        public BaseFragment<AccountInfoPresenter> getFragmentObject() {
            return this;
        }
    }

    /**
     * Orders tab: a paged list with pull-to-refresh and load-more, reloaded from page one whenever
     * the fragment resumes.
     */
    public static class AccountOrderFragment extends BaseFragment<AccountOrderPresenter> implements AccountOrderView, OnRefreshListener, OnLoadMoreListener{
        private RecyclerView recyclerView;
        private SmartRefreshLayout refreshLayout;
        private LinearLayout noData;
        private AccountOrderAdapter adapter;
        /**
         * Replaced by the response's content on every page-one load, so it refers to the most
         * recent first page.
         */
        private List<AccountOrderModel.ContentBean> list;
        /**
         * 1-based page number sent to buyCUSTAccountList. It is raised before a load-more request
         * and lowered again when that page comes back empty or fails.
         */
        private int page = 1;
        /**
         * 1 means replace the list with the response and 2 means append it. The field is static,
         * so its value is shared by every instance of this fragment.
         */
        private static int action = 1;


        private String type;
        private AccountOrderPresenter presenter;

        public static AccountOrderFragment create(String type) {
            AccountOrderFragment fragment = new AccountOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type",type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_order, container, false);
            recyclerView = view.findViewById(R.id.recycler_view);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            noData = view.findViewById(R.id.ll_noData);

            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadMoreListener(this);
            list = new ArrayList<>();
            // The adapter gets the application context from BaseApplication.get(), and its copy
            // buttons use that context for the clipboard service.
            LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.get());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new AccountOrderAdapter(BaseApplication.get());
            recyclerView.setAdapter(adapter);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initData();
        }

        @Override
        protected AccountOrderPresenter createPresenter() {
            return new AccountOrderPresenter(this);
        }

        /**
         * Only reads type. The first request is made in onResume, which runs after onViewCreated,
         * so presenter and type are both set by then.
         */
        private void initData() {
            presenter = createPresenter();
            Bundle bundle = getArguments();
            type = bundle.getString("type");
        }

        @Override
        public void onResume() {
            super.onResume();
            // Every resume resets to a page-one replace, so returning from CustAccountActivity
            // shows current order statuses.
            action = 1;
            page = 1;
            presenter.buyCUSTAccountList(page,type);
        }

        @Override
        public void getError() {
            if (isAdded()) toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void listAccountSuccess(BaseModel<AccountOrderModel> model) {
            try {
                if (model.isSuccess()){
                    // Page-one load. An empty result hides the refresh layout and shows the
                    // no-data view; a non-empty one swaps the adapter's data and shows the list.
                    if (action == 1){
                        list.clear();
                        list = model.getResult().getContent();
                        if (list.size() > 0){
                            refreshLayout.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            adapter.setNewData(list);
                            adapter.notifyDataSetChanged();
                        }else{
                            refreshLayout.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }
                    }else if (action == 2){
                        // Load-more with an empty page rolls page back. For example, page 3
                        // returns nothing, page drops to 2, and the next load-more asks for 3
                        // again.
                        if (model.getResult().getContent().size() > 0){
                            adapter.addData(model.getResult().getContent());
                        }else{
                            page--;
                        }
                    }
                }else{
                    toastShow(model.getMessage());
                    // A failed load-more response also undoes the last page increment, so a retry
                    // requests the same page number.
                    if (action == 2) page--;
                }
            } catch (Exception e) {
                // Exceptions here, such as a response with a null result, are printed and the
                // current list is left as it was.
                e.printStackTrace();
            }

        }


        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The loading animation ends after 1000 ms whether or not the response has arrived.
            refreshLayout.finishLoadMore(1000);
            page++;
            action = 2;
            presenter.buyCUSTAccountList(page,type);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Same fixed 1000 ms finish as load-more; the reload resets page to 1 and action to
            // replace.
            refreshLayout.finishRefresh(1000);
            page = 1;
            action = 1;
            presenter.buyCUSTAccountList(page,type);
        }

        /**
         * A non-static inner class, so toastShow and startActivity inside convert resolve to the
         * enclosing fragment.
         */
        public class AccountOrderAdapter extends BaseQuickAdapter<AccountOrderModel.ContentBean,BaseViewHolder> {
            private Context mContext;
            private LogUtil log = LogUtil.getInstance();

            public AccountOrderAdapter( Context context) {
                // Passing null data starts the adapter empty; listAccountSuccess fills it later
                // through setNewData or addData.
                super(R.layout.item_cust_account_order_layout, null);
                this.mContext = context;
            }

            @Override
            protected void convert(BaseViewHolder helper, AccountOrderModel.ContentBean item) {
                try {
                    Button item_copy1 = (Button) helper.getView(R.id.item_copy1);
                    Button item_copy2 = (Button) helper.getView(R.id.item_copy2);
                    Button item_copy3 = (Button) helper.getView(R.id.item_copy3);
                    Button item_copy4 = (Button) helper.getView(R.id.item_copy4);


                    helper.setText(R.id.order_id, "订单号:" + item.getId());
                    helper.setText(R.id.order_time, item.getCreateTime());
                    // Each credential field shows "无" and hides its copy button when the value is
                    // null, so a copy listener can only be reached through a visible button for a
                    // non-null field.
                    if (item.getCountry()!=null){
                        helper.setText(R.id.nation,item.getCountry());
                    }else{
                        helper.setText(R.id.nation,"无");
                    }
                    if (item.getAccount()!=null){
                        helper.setText(R.id.item_steam_account, "Steam账号:" + item.getAccount());
                        item_copy1.setVisibility(View.VISIBLE);
                    }else{
                        helper.setText(R.id.item_steam_account, "无");
                        item_copy1.setVisibility(View.GONE);
                    }
                    if (item.getPass()!=null){
                        helper.setText(R.id.item_steam_password, "Steam密码:" + item.getPass());
                        item_copy2.setVisibility(View.VISIBLE);
                    }else{
                        helper.setText(R.id.item_steam_password, "无");
                        item_copy2.setVisibility(View.GONE);
                    }
                    if (item.getEmail()!=null){
                        helper.setText(R.id.item_email_account, "邮箱账号:" + item.getEmail());
                        item_copy3.setVisibility(View.VISIBLE);
                    }else{
                        helper.setText(R.id.item_email_account,"无");
                        item_copy3.setVisibility(View.GONE);
                    }
                    if (item.getEmailPass()!=null){
                        helper.setText(R.id.item_email_password, "邮箱密码:" + item.getEmailPass());
                        item_copy4.setVisibility(View.VISIBLE);
                    }else{
                        helper.setText(R.id.item_email_password,"无");
                        item_copy4.setVisibility(View.GONE);
                    }

                    TextView commentState = (TextView) helper.getView(R.id.order_status);
                    Button commentButton = (Button) helper.getView(R.id.item_rewrite);
                    // Reset for every bind: the status text is shown and the rewrite button
                    // hidden. Only code "02" reverses this.
                    commentState.setVisibility(View.VISIBLE);
                    commentButton.setVisibility(View.GONE);
                    // A null txStatus matches no listed code and falls through to the last branch,
                    // so the listeners below are still set.
                    if ("02".equals(item.getTxStatus())) {
                        commentState.setVisibility(View.GONE);
                        commentButton.setVisibility(View.VISIBLE);
                    }else if ("20".equals(item.getTxStatus())) {
                        // Each known status code maps to a fixed label, and any other code shows
                        // the failure label followed by the raw code.
                        helper.setText(R.id.order_status, "交易完成");
                    } else if("40".equals(item.getTxStatus())) {
                        helper.setText(R.id.order_status, "支付超时");
                    } else if("01".equals(item.getTxStatus())) {
                        helper.setText(R.id.order_status, "支付中");
                    } else if("06".equals(item.getTxStatus())) {
                        helper.setText(R.id.order_status, "处理中");
                    } else if("90".equals(item.getTxStatus())) {
                        helper.setText(R.id.order_status, "联系管理员");
                    } else {
                        helper.setText(R.id.order_status, "失败:"+item.getTxStatus());
                    }

                    // Each copy button branches on Util.getSDKVersionNumber(). One path uses
                    // ClipboardManager.setText; the other sets a plain-text ClipData with no label
                    // as the primary clip.
                    helper.getView(R.id.item_copy1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                copy.setText(item.getAccount().toString());
                            } else {
                                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getAccount().toString());
                                copy.setPrimaryClip(clip);
                            }
                            toastShow("复制Steam账号成功");
                        }
                    });

                    helper.getView(R.id.item_copy2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                copy.setText(item.getPass().toString());
                            } else {
                                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getPass().toString());
                                copy.setPrimaryClip(clip);
                            }
                            toastShow("复制Steam密码成功");
                        }
                    });

                    helper.getView(R.id.item_copy3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                copy.setText(item.getEmail().toString());
                            } else {
                                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getEmail().toString());
                                copy.setPrimaryClip(clip);
                            }
                            toastShow("复制初始邮箱成功");
                        }
                    });

                    helper.getView(R.id.item_copy4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                copy.setText(item.getEmailPass().toString());
                            } else {
                                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, item.getEmailPass().toString());
                                copy.setPrimaryClip(clip);
                            }
                            toastShow("复制邮箱密码成功");
                        }
                    });

                    // Opens CustAccountActivity with this order's id as a string, under the same
                    // "orderId" extra that MyHandler uses after a successful payment.
                    helper.getView(R.id.item_rewrite).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mContext,CustAccountActivity.class).putExtra("orderId",item.getId().toString()));
                        }
                    });
                } catch (Exception e) {
                    // An exception while binding is printed, and the row keeps whatever was set
                    // before it was thrown.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public BaseFragment<AccountOrderPresenter> getFragmentObject() {
            return this;
        }
    }
}
