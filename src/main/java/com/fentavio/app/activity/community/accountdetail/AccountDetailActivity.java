/*
 * Shows an account detail screen with two tabs, payment instructions and orders, both driven by
 * the "type" and "price" intent extras. The activity builds a MagicIndicator title bar, binds it
 * to a ViewPager, and fills the pager with two nested fragments. The info fragment loads tip text
 * and payment text from its presenter. On confirm it asks the presenter to create an order, hands
 * the returned form string to the Alipay PayTask on a worker thread, and receives the result back
 * on the main thread through a Handler. The order fragment pages the purchased-account list with
 * pull-to-refresh and load-more, using a page counter and a shared action flag that decides
 * whether a response replaces or extends the list.
 */
package com.fentavio.app.activity.community.accountdetail;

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

//账号详情页面：支付说明和订单两个标签页
public class AccountDetailActivity extends BaseActivity implements CommonEmptyView {
    private LogUtil log = LogUtil.getInstance();
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private ViewPager viewpager;
    /**
     * Tab titles; the navigator's getCount reads its size and the offscreen limit is derived from
     * it, so its order must match fragmentData index for index.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    /**
     * Pager pages, in the same order as mDataList: index 0 is the info fragment and index 1 is the
     * order fragment.
     */
    private ArrayList<Fragment> fragmentData= new ArrayList<>();
    private FixedFragmentPagerAdapter mPagerAdapter;
    /**
     * Read from the "type" extra and passed unchanged to both fragments, which test it with
     * contains("CUST"), so a caller is expected to supply it.
     */
    private String type;
    private String price;
    private String subTitle;

    @Override
    protected CommonEmptyPresenter createPresenter() {
        // The activity is passed both as the context and as the CommonEmptyView the presenter
        // reports to.
        return new CommonEmptyPresenter(this,this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up views by id and would
        // otherwise get null.
        setContentView(R.layout.activity_me_account_detail);

        initView();
        // Runs after initView because it binds the navigator and the adapter to magicIndicator and
        // viewpager, which initView assigns.
        initData();
    }

    private void initView() {
        magicIndicator = findViewById(R.id.magic_indicator5);
        viewpager = findViewById(R.id.viewpager);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        try {
            // getStringExtra returns null for a missing extra rather than throwing, so the catch
            // does not stand in for absent values.
            type = getIntent().getStringExtra("type");
            price = this.getIntent().getStringExtra("price");
            subTitle = this.getIntent().getStringExtra("subTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化tabLayout所需的数据
        mDataList.add("支付说明");
        mDataList.add("订单");

        // The fragments receive their arguments here, at creation, through their static create
        // factories.
        fragmentData.add(AccountInfoFragment.create(type,price));
        fragmentData.add(AccountOrderFragment.create(type));

        commonNavigator = new CommonNavigator(this);
        // Sets where the selected title is kept horizontally when the navigator scrolls, as a
        // fraction of its width.
        commonNavigator.setScrollPivotX(0.35f);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reading the list size on every call keeps the title count in step with
                // mDataList.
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
                        // Title taps drive the pager, while the bind call further down drives the
                        // indicator from pager swipes.
                        viewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the underline exactly the width given by setLineWidth instead
                // of following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // dip2px converts dp to pixels for the current screen density; for example, 4 dp
                // on a density-3 screen gives 12 px.
                indicator.setLineHeight(UIUtil.dip2px(context, 4));// 	设置线段高度
                indicator.setLineWidth(UIUtil.dip2px(context, 50));// 	设置线段宽度（单位px）
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));// 	设置线段圆角半径（单位px）
                // Separate start and end interpolators make the two ends of the line move at
                // different rates while swiping between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so swiping moves the
        // underline and the title colours.
        ViewPagerHelper.bind(magicIndicator, viewpager);
        // With two titles this gives a limit of 1, so the page not on screen stays alive and
        // neither fragment loses its state or pending network callbacks when switching tabs.
        viewpager.setOffscreenPageLimit(mDataList.size()-1);

        //初始化viewPager相關
        mPagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mPagerAdapter);
        mPagerAdapter.setFragments(fragmentData);
        // Opens on the payment-instructions tab.
        viewpager.setCurrentItem(0);
    }

    /**
     * Shows the payment instructions for a type, and on submit runs a confirm dialog, then order
     * creation, then the Alipay payment, then result handling.
     */
    public static class AccountInfoFragment extends BaseFragment<AccountInfoPresenter> implements AccountInfoView,View.OnClickListener{

        private String type;
        private String price;

        /**
         * The values go into the arguments Bundle, not fields, so the framework restores them when
         * it re-creates the fragment; initData reads them back.
         */
        public static AccountInfoFragment create(String type,String price) {
            AccountInfoFragment fragment = new AccountInfoFragment();
            Bundle args = new Bundle();
            args.putString("type",type);
            args.putString("price",price);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view =  inflater.inflate(R.layout.fragment_account_detail, container, false);
            // content receives the tip HTML in getTipSuccess, and submit is the only view
            // registered with this fragment's onClick.
            content = (TextView) view.findViewById(R.id.content);
            submit = (Button) view.findViewById(R.id.submit);
            submit.setOnClickListener(this);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // initData runs after the views exist, so a fast network response can write into
            // content safely.
            initData();
        }

        @Override
        protected AccountInfoPresenter createPresenter() {
            return new AccountInfoPresenter(this);
        }

        private AccountInfoPresenter presenter;
        private ArrayList<String> list;
        private InfoAdapter adapter;
        private RecyclerView recyclerView;
        private void initData() {
            // All network calls in this fragment go through this presenter instance.
            presenter = createPresenter();
            // A Handler created here, on the main thread, is bound to the main looper, so payment
            // results posted from the worker thread are handled on the UI thread.
            mHandler = new MyHandler(getActivity());
            Bundle bundle = getArguments();
            type = bundle.getString("type");
            price = bundle.getString("price");
            //获取网络
            presenter.getNetInfo(type+"ACC");
            // Fetched in advance and cached in payInfoStr for the confirm dialog; if the dialog
            // opens before the reply, setText receives null and the field shows empty.
            presenter.getAliPayInfo();
        }

        @Override
        public void getError() {
            // isAdded guards getResources, which requires the fragment to be attached to an
            // activity when the callback arrives.
            if (isAdded())
                toastShow(getResources().getString(R.string.net_error));
        }


        private String orderId;
        @Override
        public void payAccountSuccess(BaseModel<PayAccountModel> model) {
            if (model.isSuccess()) {
                // The form string is the order info handed to PayTask. The order id is kept so the
                // result handler can open CustAccountActivity with it after a successful payment.
                String orderId_ = model.getResult().getForm();
                orderId = model.getResult().getOrderId();
                payOrderInfo(orderId_);
            } else {
                toastShow(model.getMessage());
            }
        }

        @Override
        public void getTipSuccess(BaseModel<TipInfoNetModel> model) {
            try {
                if (model.isSuccess()) {
                    String data = model.getResult().getContext();
                    // String.replace swaps every literal "****" in the text for the value of
                    // Config.getQQ() before the HTML is parsed.
                    data = data.replace("****", Config.getQQ());
                    // Html.fromHtml turns the server's markup into styled text for the TextView.
                    Spanned spanned = Html.fromHtml(data);
                    content.setText(spanned);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private String payInfoStr;
        @Override
        public void getPayInfoSuccess(BaseModel<String> model) {
            if (model.isSuccess()) {
                // A failed reply leaves payInfoStr unchanged, null if nothing ever arrived.
                payInfoStr = model.getResult();
            }
        }

        @Override
        public void onClick(View v) {
            // Only the submit button is registered with this listener, so every click here opens
            // the confirm dialog.
            showPayConfirmDialog();
        }

        private MyHandler mHandler;
        /**
         * The message code that tags PayTask results; handleMessage only acts on this value.
         */
        private static final int SDK_PAY_FLAG = 0;
        private CustomerDialog dialogPay;
        private TextView content;
        private Button submit;

        private void showPayConfirmDialog() {
            // The dialog is built once and reused. Its listeners are set again on each show,
            // replacing the earlier ones, so they always use the current fields.
            if (null == dialogPay)
                dialogPay = new CustomerDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm);
            dialogPay.setCanceledOnTouchOutside(false);
            dialogPay.show();
            Button payBtn = dialogPay.findViewById(R.id.payBtn);
            TextView payType = dialogPay.findViewById(R.id.payType);
            TextView moneyType = dialogPay.findViewById(R.id.payAmount);
            ImageView cancel = dialogPay.findViewById(R.id.cancel);
            TextView payInfo = dialogPay.findViewById(R.id.pay_info);

            // Fills the resource's format pattern with the payment method name.
            payType.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "支付宝"));
            // The amount is Config.MONEY followed by the raw price string; for example, price "30"
            // shows Config.MONEY + "30".
            moneyType.setText(Config.MONEY + price);

            payInfo.setText(payInfoStr);

            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the request, and the reply is handled in
                    // payAccountSuccess.
                    dialogPay.dismiss();
                    //调用支付接口
                    try {
                        // Types containing "CUST" go to the CUST order call and all others to the
                        // regular one; both pass "AA" and the type.
                        if (type.contains("CUST")) {
                            presenter.payCUSTAccountOrder("AA",type);
                        } else {
                            presenter.payAccountOrder("AA",type);
                        }
                    } catch (Exception e) {
                        // An exception here, for example from a null type, is printed, so the
                        // click does nothing further instead of crashing.
                        e.printStackTrace();
                    }

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogPay.dismiss();
                }
            });
        }

        /**
         * Third step of the payment flow: payV2 blocks until the payment UI finishes, so it runs
         * on a new thread and its result map is posted to mHandler.
         */
        private void payOrderInfo(final String orderInfo) {
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // sendMessage queues the result on the looper the handler was created with in
                    // initData, and handleMessage runs there.
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Hands the base class this fragment instance.
         */
        @Override
        public BaseFragment<AccountInfoPresenter> getFragmentObject() {
            return this;
        }

        /**
         * A non-static inner class, so it can read type and orderId and call toastShow and
         * startActivity on the fragment.
         */
        private class MyHandler extends android.os.Handler {
            /**
             * A weak reference, so a queued payment result does not keep the activity alive;
             * handleMessage returns early once it is collected.
             */
            WeakReference<Activity> mActivityReference;

            public MyHandler(Activity activity) {
                // The reference is taken from the fragment's current getActivity().
                mActivityReference = new WeakReference<Activity>(getActivity());
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final Activity activity = mActivityReference.get();
                if (null == activity)
                    return;
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (resultStatus.equals("9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            toastShow("支付成功");
                            // Only CUST types open CustAccountActivity with the order id that
                            // payAccountSuccess stored before the payment started; other types
                            // only show the toast.
                            if (type.contains("CUST")) {
                                //跳转到结果页面
                                startActivity(new Intent(activity, CustAccountActivity.class).putExtra("orderId",orderId));
                            }
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            toastShow("支付失败");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Lists the user's purchased accounts for one type. Pull-to-refresh reloads page 1 and
     * load-more appends the next page.
     */
    public static class AccountOrderFragment extends BaseFragment<AccountOrderPresenter> implements AccountOrderView, OnRefreshListener, OnLoadMoreListener {


        /**
         * Only the type is stored; initData reads it back from the arguments.
         */
        public static AccountOrderFragment create(String type) {
            AccountOrderFragment fragment = new AccountOrderFragment();
            Bundle args = new Bundle();
            args.putString("type",type);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view =  inflater.inflate(R.layout.fragment_account_order, container, false);
            // Views, listeners and the adapter are all set up here, so the refresh callbacks and
            // listAccountSuccess can assume they exist.
            recyclerView = view.findViewById(R.id.recycler);
            refreshLayout = view.findViewById(R.id.smartRefreshLayout);
            noData = view.findViewById(R.id.ll_no_data);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadMoreListener(this);
            list = new ArrayList<>();
            // The application context is used for the layout manager and the adapter; the adapter
            // keeps it to reach the clipboard service.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.get());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter starts with no data and receives rows through setNewData or addData in
            // listAccountSuccess.
            adapter = new AccountOrderAdapter(BaseApplication.get());
            recyclerView.setAdapter(adapter);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The type is read here, before onResume uses it.
            initData();
        }

        @Override
        protected AccountOrderPresenter createPresenter() {
            return new AccountOrderPresenter(this);
        }

        private String type;
        private AccountOrderPresenter presenter;
        private LinearLayout noData;
        private List<AccountOrderModel.ContentBean> list;
        private SmartRefreshLayout refreshLayout;
        /**
         * One-based page number. Refresh and resume reset it to 1, load-more raises it, and empty
         * or failed load-more replies step it back.
         */
        private int page = 1;
        /**
         * Because it is static, this flag is shared by every AccountOrderFragment instance;
         * whichever call set it last decides how the next response is applied.
         */
        private static int action = 1;//下啦刷新为1 加载更多为2 默认为1
        private RecyclerView recyclerView;
        private AccountOrderAdapter adapter;
        private void initData() {
            presenter = createPresenter();
            Bundle bundle = getArguments();
            type = bundle.getString("type");
        }

        @Override
        public void onResume() {
            super.onResume();
            // Orders load on every resume only for non-CUST types; for CUST types the list stays
            // empty until a pull-to-refresh, which does not check the type.
            if (!type.contains("CUST")) {
                //获取订单
                action = 1;
                page = 1;
                // Resetting to page 1 with action 1 makes the reply replace the list, so returning
                // to the screen shows fresh data.
                presenter.buyAccountList(page,type);
            }
        }

        @Override
        public void getError() {
            if (isAdded())
                toastShow(getResources().getString(R.string.net_error));
        }

        @Override
        public void listAccountSuccess(BaseModel<AccountOrderModel> model) {
            try {
                if (model.isSuccess()) {
                    // Action 1 replaces the rows with the server's first page: the old list is
                    // cleared and the field then points to the new list.
                    if (action == 1) {
                        list.clear();
                        list = model.getResult().getContent();
                        // An empty first page hides the refresh layout and shows the no-data view;
                        // a non-empty one reverses that.
                        if (list.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            // setNewData hands the adapter the new list, and notifyDataSetChanged
                            // redraws all rows.
                            adapter.setNewData(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }

                    } else if (action ==2) {
                        // Action 2 appends a non-empty page. An empty page steps the counter back,
                        // so if page 3 comes back empty, page becomes 2 and the next load-more
                        // asks for page 3 again.
                        if (model.getResult().getContent().size() > 0) {
                            adapter.addData(model.getResult().getContent());
                        } else {
                            page = page -1;
                        }
                    }
                } else {
                    toastShow(model.getMessage());
                    // After a failed load-more the counter also steps back, so the next load-more
                    // retries the page that failed.
                    if (action == 2) {
                        page = page -1;
                    }
                }
            } catch (Exception e) {
                // An exception here, for example from a null result content, is printed and
                // swallowed; the page counter is then not stepped back.
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The loading indicator closes after 1000 ms whatever the response, and the list
            // updates later in listAccountSuccess.
            refreshLayout.finishLoadMore(1000);
            // The counter rises before the request, for example from 1 to 2, and
            // listAccountSuccess undoes it if the page is empty or fails.
            page++;
            action = 2;
            presenter.buyAccountList(page,type);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            refreshLayout.finishRefresh(1000);
            // Refresh resets to page 1 with action 1, so its reply replaces the list.
            page = 1;
            action = 1;
            presenter.buyAccountList(page,type);
        }

        @Override
        public BaseFragment<AccountOrderPresenter> getFragmentObject() {
            return this;
        }

        /**
         * Binds one purchased-account record per row, with a copy-to-clipboard button for each
         * credential that is present.
         */
        public class AccountOrderAdapter extends BaseQuickAdapter<AccountOrderModel.ContentBean, BaseViewHolder> {
            private Context mContext;
            private LogUtil log = LogUtil.getInstance();
            public AccountOrderAdapter(Context context) {
                // The initial data is null; rows arrive later through setNewData or addData.
                super(R.layout.item_account_order_layout ,null);
                this.mContext = context;
            }
            @Override
            protected void convert(BaseViewHolder helper, AccountOrderModel.ContentBean item) {
                try {
                    // The four copy buttons correspond, in order, to account, password, email and
                    // email password.
                    Button btn1 = (Button)helper.getView(R.id.item_copy1);
                    Button btn2 = (Button)helper.getView(R.id.item_copy2);
                    Button btn3 = (Button)helper.getView(R.id.item_copy3);
                    Button btn4 = (Button)helper.getView(R.id.item_copy4);
                    helper.setText(R.id.tv_ordernum,"订单号:"+item.getId());
                    helper.setText(R.id.tv_createTime,item.getCreateTime());
                    //判斷是否能夠點擊復制那些信息 和顯示出信息;
                    if (item.getAccount() != null) {
                        helper.setText(R.id.item_steam_account,"Steam账号:" + item.getAccount());
                        btn1.setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.item_steam_account,"无");
                        btn1.setVisibility(View.GONE);
                    }

                    if (item.getPass() != null) {
                        helper.setText(R.id.item_steam_password,"Steam密码:" + item.getPass());
                        btn2.setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.item_steam_password,"无");
                        btn2.setVisibility(View.GONE);
                    }

                    if (item.getEmail() != null) {
                        helper.setText(R.id.item_email_account,"邮箱账号:" + item.getEmail());
                        btn3.setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.item_email_account,"无");
                        btn3.setVisibility(View.GONE);
                    }

                    if (item.getEmailPass() != null) {
                        helper.setText(R.id.item_email_password,"邮箱密码:" + item.getEmailPass());
                        btn4.setVisibility(View.VISIBLE);
                    } else {
                        helper.setText(R.id.item_email_password,"无");
                        btn4.setVisibility(View.GONE);
                    }

                    // The status code maps to a label: "02" paid and waiting, "20" complete, "40"
                    // timed out, "01" paying. Any other code, including null, shows "失败:" followed
                    // by the raw code, so null shows as "失败:null".
                    if ("02".equals(item.getTxStatus())) {
                        helper.setText(R.id.tv_status,"已支付,请等待");
                    } else if ("20".equals(item.getTxStatus())) {
                        helper.setText(R.id.tv_status,"交易完成");
                    } else if ("40".equals(item.getTxStatus())) {
                        helper.setText(R.id.tv_status,"支付超时");
                    } else if ("01".equals(item.getTxStatus())) {
                        helper.setText(R.id.tv_status,"支付中");
                    } else {
                        helper.setText(R.id.tv_status,"失败:"+item.getTxStatus());
                    }

                    // Listeners are set on every bind because row views are recycled; each
                    // listener captures the item bound to that row.
                    helper.getView(R.id.item_copy1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获取剪贴板管理器：
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getAccount().toString());
                            } else {
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setPrimaryClip(ClipData.newPlainText(null, item.getAccount().toString()));
                            }
                            toastShow("复制Steam账号成功");
                        }
                    });

                    helper.getView(R.id.item_copy2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获取剪贴板管理器：
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getPass().toString());
                            } else {
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setPrimaryClip(ClipData.newPlainText(null, item.getPass().toString()));
                            }
                            toastShow("复制Steam密码成功");
                        }
                    });

                    helper.getView(R.id.item_copy3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获取剪贴板管理器：
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getEmail().toString());
                            } else {
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setPrimaryClip(ClipData.newPlainText(null, item.getEmail().toString()));
                            }
                            toastShow("复制初始邮箱成功");
                        }
                    });

                    helper.getView(R.id.item_copy4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获取剪贴板管理器：
                            if (Util.getSDKVersionNumber() >= 11) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getEmailPass().toString());
                            } else {
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // 将文本内容放到系统剪贴板里。
                                cm.setPrimaryClip(ClipData.newPlainText(null, item.getEmailPass().toString()));
                            }
                            toastShow("复制邮箱密码成功");
                        }
                    });



                } catch (Exception e) {
                    // Any exception while binding is printed and the row keeps whatever was bound
                    // before the failure.
                    e.printStackTrace();
                }
            }
        }
    }

}
