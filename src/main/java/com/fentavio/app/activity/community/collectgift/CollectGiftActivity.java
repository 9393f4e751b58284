/*
 * Runs a two-tab screen for buying a gift collection: one tab shows payment instructions and takes
 * payment, the other lists the user's orders. The activity reads "type" and "price" from its
 * intent extras and passes them to the two nested fragments. A magic indicator is bound to a
 * ViewPager to switch between them. Both fragments use type to choose one of three presenter call
 * families ("collect", "ruCollect", "tlCollect"). The info fragment ends with a blocking Alipay
 * call whose result returns to the main thread through a Handler, and a successful payment opens
 * CollectLoginActivity. The order fragment pages through results with pull-to-refresh and
 * load-more.
 */
package com.fentavio.app.activity.community.collectgift;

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
import com.fentavio.app.activity.community.accountdetail.AccountInfoView;
import com.fentavio.app.activity.community.collectlogin.CollectLoginActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CommonEmptyView;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.adapter.InfoAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CollectOrderModel;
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
 * The activity's own presenter is a CommonEmptyPresenter built with this activity as both context
 * and view; all network work happens in the two nested fragments.
 */
public class CollectGiftActivity extends BaseActivity implements CommonEmptyView {
    private MagicIndicator magicIndicator;
    private ViewPager viewpager;
    private FixedFragmentPagerAdapter mPagerAdapter;
    private CommonNavigator commonNavigator;
    private LogUtil log = LogUtil.getInstance();
    /**
     * mDataList holds the tab titles and fragmentData the matching pages. Both must stay the same
     * length and in the same order, because tapping title i moves the pager to page i.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private ArrayList<Fragment> fragmentData = new ArrayList<>();

    /**
     * type and price are filled from intent extras in initData and handed to the fragments'
     * factory methods.
     */
    private String type, price,subTitle;

    @Override
    protected CommonEmptyPresenter createPresenter() {
        return new CommonEmptyPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the magic_indicator, viewpager and ivBack ids that initView
        // looks up.
        setContentView(R.layout.activity_me_account_detail);
        // initView must run first, because initData binds the indicator and pager adapter to the
        // views it finds.
        initView();
        initData();
    }

    private void initView() {
        magicIndicator = findViewById(R.id.magic_indicator);
        viewpager = findViewById(R.id.viewpager);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        // Callers must launch with extras that include a non-null "type", since both fragments
        // call type.equals(...) on it.
        type = getIntent().getExtras().getString("type");
        price = getIntent().getExtras().getString("price");
        // The two titles are "payment instructions" and "orders", in the same order as the
        // fragments added below.
        mDataList.add("支付说明");
        mDataList.add("订单");

        // Page 0 needs price for its confirm dialog, while page 1 needs only type.
        fragmentData.add(CollectInfoFragment.create(type,price));
        fragmentData.add(CollectOrderFragment.create(type));

        commonNavigator = new CommonNavigator(this);
        // A scroll pivot of 0.35 keeps the selected title at about 35% of the strip's width when
        // the strip scrolls.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows mDataList, so there is one title per page.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // Titles are grey when idle and black when selected; index is final so the click
                // listener can capture it.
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
                // MODE_EXACTLY draws the underline at the fixed 50dp width set below instead of
                // the title's width, with a height of 4dp and a corner radius of 1dp.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // The two interpolators time the line's start and end edges differently while the
                // user swipes between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, so the underline
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewpager);

        // With two tabs the limit is 2 - 1 = 1, so both fragments stay created. Each keeps its
        // loaded state when the user switches tabs.
        viewpager.setOffscreenPageLimit(mDataList.size() - 1);

        mPagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mPagerAdapter);
        mPagerAdapter.setFragments(fragmentData);
        viewpager.setCurrentItem(0);
    }

    /**
     * Lists the user's orders for one type. action records what the pending request is for: 1
     * means refresh, which replaces the list, and 2 means load-more, which appends. page is the
     * 1-based page last requested. Both are set before every presenter call and read in
     * listCollectSuccess when the reply arrives.
     */
    public static class CollectOrderFragment extends BaseFragment<CollectOrderPresenter> implements CollectOrderView, OnRefreshListener, OnLoadMoreListener {
        private SmartRefreshLayout refreshLayout;
        private RecyclerView recyclerView;
        private CollectOrderAdapter adapter;
        private List<CollectOrderModel.ContentBean> list;
        /**
         * presenter is assigned in initData, so it exists only after onViewCreated. onResume and
         * both refresh listeners depend on that order.
         */
        private CollectOrderPresenter presenter;
        private LinearLayout noData;
        private String type;
        private int action = 1;
        private int page = 1;

        @Override
        public BaseFragment<CollectOrderPresenter> getFragmentObject() {
            return this;
        }

        /**
         * type is stored in the fragment arguments so it survives fragment recreation; initData
         * reads it back.
         */
        public static CollectOrderFragment create(String type) {
            CollectOrderFragment fragment = new CollectOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_order, container, false);
            recyclerView = view.findViewById(R.id.rv);
            refreshLayout = view.findViewById(R.id.refresh);
            noData = view.findViewById(R.id.noData);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setOnLoadMoreListener(this);
            // list starts empty, so the click handlers' size guard holds before the first reply.
            list = new ArrayList<CollectOrderModel.ContentBean>();

            LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.get());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);

            // The adapter and layout manager are built with the application context, not the
            // hosting activity.
            adapter = new CollectOrderAdapter(BaseApplication.get());
            recyclerView.setAdapter(adapter);

            adapter.setListener(new CollectOrderAdapter.OnGameItemClickListener() {
                @Override
                public void onItemPay(int position) {
                    // Both callbacks get the adapter position but index into the list field, which
                    // each refresh replaces with the first page's content.
                    if (list.size() > 0) {
                        // The pay button shows only for status "02". This opens
                        // CollectLoginActivity for that order with its id and the current type.
                        Intent intent = new Intent(getActivity(), CollectLoginActivity.class);
                        intent.putExtra("orderId", list.get(position).getId());
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                }

                @Override
                public void onItem(int position) {
                    if (list.size() > 0) {
                        // Copies the order id as plain text; Util.getSDKVersionNumber decides
                        // which clipboard call is used.
                        if (Util.getSDKVersionNumber() >= 11) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(list.get(position).getId().toString());
                        } else {
                            ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                            ClipData mClipData = ClipData.newPlainText(null, list.get(position).getId().toString());
                            clip.setPrimaryClip(mClipData);
                        }
                        // The toast says the order number was copied.
                        toastShow("复制订单号成功");
                    }
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Only setup happens here; the first request is sent from onResume.
            initData();
        }

        @Override
        protected CollectOrderPresenter createPresenter() {
            return new CollectOrderPresenter(this);
        }

        private void initData() {
            presenter = createPresenter();
            // type comes from the arguments written by create; the next line logs it at error
            // level.
            type = getArguments().getString("type");
            LogUtil.getInstance().e(type);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Every resume reloads from page 1, so coming back from CollectLoginActivity shows
            // fresh statuses. An unknown type sends no request and leaves the list empty.
            if (type.equals("collect")) {
                action = 1;
                page = 1;
                presenter.buyCollectList(page);
            } else if (type.equals("ruCollect")) {
                action = 1;
                page = 1;
                presenter.buyRUCollectList(page);
            } else if (type.equals("tlCollect")) {
                action = 1;
                page = 1;
                presenter.buyTLCollectList(page);
            }
        }

        @Override
        public void getError() {
            // The isAdded check matters because getResources needs an attached fragment and throws
            // once it is detached.
            if (isAdded()) {
                toastShow(getResources().getString(R.string.net_error));
            }
        }

        @Override
        public void listCollectSuccess(BaseModel<CollectOrderModel> model) {
            try {
                if (model.isSuccess()) {
                    if (action == 1) {
                        // The old list object is emptied before the field is pointed at the new
                        // content list.
                        list.clear();
                        list = model.getResult().getContent();
                        if (list.size() > 0) {
                            // Visibility is reset here because an earlier empty reply may have
                            // hidden the refresh layout.
                            refreshLayout.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            adapter.setNewData(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Hiding refreshLayout also removes pull-to-refresh, so the empty view
                            // stays until onResume sends a new request.
                            refreshLayout.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }

                    } else if (action == 2) {
                        if (model.getResult().getContent().size() > 0) {
                            adapter.addData(model.getResult().getContent());
                        } else {
                            page = page - 1;
                        }
                    }
                } else {
                    toastShow(model.getMessage());
                    // A failed load-more response rolls page back too. A failed refresh or resume
                    // leaves page at 1.
                    if (action == 2) {
                        page = page - 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // The loading animation ends after a fixed one-second delay, whenever the reply
            // actually arrives.
            refreshLayout.finishLoadMore(1000);
            if (type.equals("collect")) {
                // page goes up before the request; listCollectSuccess rolls it back if that page
                // is empty or the call fails.
                page = page + 1;
                action = 2;
                presenter.buyCollectList(page);
            } else if (type.equals("ruCollect")) {
                page = page + 1;
                action = 2;
                presenter.buyRUCollectList(page);
            } else if (type.equals("tlCollect")) {
                page = page + 1;
                action = 2;
                presenter.buyTLCollectList(page);
            }
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Refresh ends its animation after the same fixed delay and, like onResume, restarts
            // from page 1.
            refreshLayout.finishRefresh(1000);

            if (type.equals("collect")) {
                action = 1;
                page = 1;
                presenter.buyCollectList(page);
            } else if (type.equals("ruCollect")) {
                action = 1;
                page = 1;
                presenter.buyRUCollectList(page);
            } else if (type.equals("tlCollect")) {
                action = 1;
                page = 1;
                presenter.buyTLCollectList(page);
            }
        }

        /**
         * Binds each ContentBean into item_collect_order_layout. setListener must be called before
         * any row can be clicked, since the click handlers call listener directly.
         */
        public static class CollectOrderAdapter extends BaseQuickAdapter<CollectOrderModel.ContentBean, BaseViewHolder> {
            private Context mContext;
            private LogUtil log = LogUtil.getInstance();
            private OnGameItemClickListener listener;

            public CollectOrderAdapter(Context mContext) {
                // Passing null supplies no starting data; rows arrive through setNewData and
                // addData.
                super(R.layout.item_collect_order_layout, null);
                this.mContext = mContext;
            }

            public void setListener(OnGameItemClickListener listener) {
                this.listener = listener;
            }


            @Override
            protected void convert(BaseViewHolder helper, CollectOrderModel.ContentBean item) {

                try {
                    // The labels read "order number", "Steam account" and "amount" in front of
                    // each value.
                    helper.setText(R.id.item_order_id, "订单号:" + item.getId());
                    helper.setText(R.id.item_order_time, item.getCreateTime());
                    // A null account is shown with the word for "none".
                    if (item.getAccount() != null) {
                        helper.setText(R.id.item_steam_account, "Steam账号:" + item.getAccount());
                    } else {
                        helper.setText(R.id.item_steam_account, "Steam账号: 无");
                    }
                    helper.setText(R.id.item_steam_price, "金额: ￥" + item.getTxPrice());
                    Button btn = helper.getView(R.id.item_steam_action);
                    TextView payStatus = helper.getView(R.id.item_order_status);
                    // Status "02" (paid, account not yet registered) shows the action button and
                    // hides the status text. The other branches hide the button and show 20 done,
                    // 40 timed out, 01 paying, 06 awaiting collection, 90 contact admin, or
                    // "failed:" plus the code. Each branch sets both views' visibility because
                    // recycled rows would otherwise keep the previous row's state.
                    if (item.getTxStatus().equals("02")) {
                        btn.setVisibility(View.VISIBLE);
                        payStatus.setVisibility(View.GONE);
                        payStatus.setText("已支付,未登记账号");
                    } else {
                        if (item.getTxStatus().equals("20")) {
                            btn.setVisibility(View.GONE);
                            payStatus.setVisibility(View.VISIBLE);
                            helper.setText(R.id.item_order_status, "交易完成");
                        } else if (item.getTxStatus().equals("40")) {
                            btn.setVisibility(View.GONE);
                            payStatus.setVisibility(View.VISIBLE);
                            helper.setText(R.id.item_order_status, "支付超时");
                        } else if (item.getTxStatus().equals("01")) {
                            btn.setVisibility(View.GONE);
                            payStatus.setVisibility(View.VISIBLE);
                            helper.setText(R.id.item_order_status, "支付中");
                        } else if (item.getTxStatus().equals("06")) {
                            btn.setVisibility(View.GONE);
                            payStatus.setVisibility(View.VISIBLE);
                            helper.setText(R.id.item_order_status, "待领取中");
                        } else if (item.getTxStatus().equals("90")) {
                            btn.setVisibility(View.GONE);
                            payStatus.setVisibility(View.VISIBLE);
                            helper.setText(R.id.item_order_status, "联系管理员");
                        } else {
                            btn.setVisibility(View.GONE);
                            payStatus.setVisibility(View.VISIBLE);
                            helper.setText(R.id.item_order_status, "失败:" + item.getTxStatus());
                        }
                    }
                    // Listeners are attached again on every bind. getAdapterPosition is read when
                    // the click happens, so it reflects the current position rather than the one
                    // at bind time.
                    helper.getView(R.id.item_steam_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemPay(helper.getAdapterPosition());
                        }
                    });

                    helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItem(helper.getAdapterPosition());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * onItemPay is for the action button and onItem is for a tap anywhere on the row.
             */
            public interface OnGameItemClickListener {
                void onItemPay(int position);

                void onItem(int position);
            }

        }
    }

    /**
     * Shows the payment instructions and starts a purchase. After the view is created it requests
     * tip text and the payment info string. Submit opens a confirm dialog whose pay button asks
     * the presenter to create an order for the type. payAccountSuccess then receives the Alipay
     * form and order id and passes the form to payOrderInfo. The result comes back through
     * MyHandler.
     */
    public static class CollectInfoFragment extends BaseFragment<CollectInfoPresenter> implements AccountInfoView, View.OnClickListener{
        private TextView contents;
        private Button submit;
        private InfoAdapter adapter;
        private ArrayList<String> list;
        private RecyclerView recyclerView;
        private CollectInfoPresenter presenter;
        /**
         * payInfoStr arrives asynchronously; if the dialog opens first, its info line is empty
         * until the next time it is shown.
         */
        private String payInfoStr,orderId,price,type;
        private MyHandler mHandler;

        private CustomerDialog dialogPay;
        /**
         * SDK_PAY_FLAG tags the message from the pay thread so handleMessage knows msg.obj holds
         * the Alipay result map.
         */
        private static final int SDK_PAY_FLAG = 0;
        @Override
        public BaseFragment<CollectInfoPresenter> getFragmentObject() {
            return this;
        }

        public static CollectInfoFragment create(String type,String price) {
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
            View view = inflater.inflate(R.layout.fragment_account_detail, container, false);
            contents = view.findViewById(R.id.content);
            submit = view.findViewById(R.id.submit);
            submit.setOnClickListener(this);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initData();
        }

        @Override
        protected CollectInfoPresenter createPresenter() {
            return new CollectInfoPresenter(this);
        }

        private void initData() {
            presenter = createPresenter();
            // The handler is built on the main thread here, so handleMessage runs on the main
            // looper even though the message is sent from the pay thread.
            mHandler = new MyHandler(getActivity());
            Bundle bundle = getArguments();
            type = bundle.getString("type");
            price = bundle.getString("price");
            // These two requests are independent and fill different state, so the order of their
            // replies does not matter.
            presenter.getNetInfo("GETGIFT");
            presenter.getAliPayInfo();
        }

        @Override
        public void getError() {
            if (isAdded()) {
                toastShow(getResources().getString(R.string.net_error));
            }
        }

        @Override
        public void payAccountSuccess(BaseModel<PayAccountModel> model) {
            if (model.isSuccess()) {
                String formInfo = model.getResult().getForm();
                // orderId is kept so the success branch in MyHandler can pass it to
                // CollectLoginActivity.
                orderId = model.getResult().getOrderId();
                payOrderInfo(formInfo);
            } else {
                toastShow(model.getMessage());
            }
        }

        @Override
        public void getTipSuccess(BaseModel<TipInfoNetModel> model) {
            if (model.isSuccess()) {
                // The "****" placeholder in the tip text is replaced with Config.getQQ() before
                // the text is rendered as HTML.
                String info = model.getResult().getContext().replace("****", Config.getQQ());
                Spanned text = Html.fromHtml(info);
                contents.setText(text);
            }
        }

        @Override
        public void getPayInfoSuccess(BaseModel<String> model) {
            if (model.isSuccess()) {
                payInfoStr = model.getResult();
            }
        }

        @Override
        public void onClick(View view) {
            showPayConfirmDialog();
        }

        private void showPayConfirmDialog() {
            // The dialog is built once and reused. Its views and listeners are looked up and set
            // again on each show, so the amount and info reflect the current price and payInfoStr.
            if (dialogPay == null) {
                dialogPay = new CustomerDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm);
            }
            // Touching outside does not close it; only the pay or cancel button does.
            dialogPay.setCanceledOnTouchOutside(false);
            dialogPay.show();
            Button btn = dialogPay.findViewById(R.id.payBtn);
            TextView payType = dialogPay.findViewById(R.id.payType);
            TextView payAmount = dialogPay.findViewById(R.id.payAmount);
            TextView payInfo = dialogPay.findViewById(R.id.payInfo);
            ImageView cancal = dialogPay.findViewById(R.id.cancel);
            // The verify_pay_type resource is formatted with "支付宝" (Alipay) as the payment method.
            payType.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "支付宝"));
            payAmount.setText(Config.MONEY + price);
            payInfo.setText(payInfoStr);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the order request goes out. An unknown type sends
                    // nothing, and exceptions from the presenter are printed.
                    dialogPay.dismiss();
                    try {
                        if(type.equals("collect")){
                            presenter.payCollectOrder("AA");
                        }else if(type.equals("ruCollect")){
                            presenter.payRUCollectOrder("AA");
                        }else if(type.equals("tlCollect")){
                            presenter.payTLCollectOrder("AA");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogPay.dismiss();
                }
            });
        }

        // Alipay's payV2 blocks, so it runs on a worker thread and posts the result to mHandler
        private void payOrderInfo(final String orderInfo) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    // The second argument of payV2 asks the SDK to show its own loading UI while
                    // the call blocks.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // The result map travels in msg.obj, and handleMessage casts it back to a map.
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Holds a weak reference to the activity and ignores messages once that activity has been
         * garbage-collected.
         */
        private class MyHandler extends Handler {
            WeakReference<Activity> mActivityReference;

            MyHandler(Activity activity) {
                // The reference is taken from getActivity() at construction time.
                mActivityReference = new WeakReference<>(getActivity());
            }

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (mActivityReference.get() == null) {
                    return;
                }
                final Activity activity = mActivityReference.get();
                switch (msg.what) {
                    case SDK_PAY_FLAG:
                        // PayResult reads the result map. Only resultStatus "9000" counts as
                        // success; any other code shows "payment failed".
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();
                        if (payResult.getResultStatus().equals("9000")) {
                            toastShow("支付成功");
                            // On success it opens CollectLoginActivity with the orderId saved in
                            // payAccountSuccess and the fragment's type.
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
    }
}
