/*
 * Shows a paged list of account orders of one type and lets the user copy the account, password,
 * email and email password fields from each row. Resume, pull-to-refresh, load-more and an
 * EventBus message each set page and loadType, then call the presenter, which answers through
 * showOrderList or showNetError. page and loadType must be set before each fetch, because
 * showOrderList reads loadType when the response arrives to decide whether to replace or append
 * the rows. The inner adapter binds each order to a row and handles the clipboard actions.
 */
package com.fentavio.app.activity.account.accountdetail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the AccountOrderView the presenter reports to. The list type comes from the "type"
 * argument, and types containing "CUST" are not fetched on resume.
 */
public class AccountOrderFragment extends BaseFragment<AccountOrderPresenter> implements OnLoadMoreListener, OnRefreshListener, AccountOrderView {
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    // 1 = refresh (replace list), 2 = load more (append)
    private int loadType = 1;
    /**
     * Page last requested, starting at 1. Load-more steps it up before the request and steps it
     * back down when that page comes back empty or unsuccessful.
     */
    private int page = 1;
    private AccountOrderAdapter adapter;
    /**
     * Holds the rows shown after a refresh. A refresh replaces this reference with the server's
     * content list, while load-more only appends through the adapter.
     */
    private List<AccountOrderModel.ContentBean> orders;
    /**
     * Presenter used for every fetch. It is the one built in initData, which is a separate object
     * from the one createPresenter returns to the base class.
     */
    private AccountOrderPresenter presenter;
    /**
     * List type read from the fragment arguments and passed unchanged to every fetch. It stays
     * null if no arguments were set.
     */
    private String type;

    @Override
    protected AccountOrderPresenter createPresenter() {
        // Builds a presenter bound to this fragment as its view.
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looks up the list, its pull-to-refresh wrapper and the empty-state layout. Later only
        // the wrapper and the empty layout swap visibility; the list itself stays inside the
        // wrapper.
        View view = inflater.inflate(R.layout.fragment_account_order, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.order_list_recyclerView);
        refreshLayout = view.findViewById(R.id.order_refresh_layout);
        emptyLayout = view.findViewById(R.id.order_null_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        orders = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data. Rows arrive only through setList or addData in
        // showOrderList.
        adapter = new AccountOrderAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after the views exist, so type and presenter are ready before onResume
        // starts the first fetch.
        initData();
    }

    protected AccountOrderPresenter newPresenter() {
        return new AccountOrderPresenter(this);
    }

    private void initData() {
        // The isRegistered check keeps a recreated view from registering twice. onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = newPresenter();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches page 1, so returning to this screen shows fresh orders. Types
        // containing "CUST" load only on pull-to-refresh or the pay event.
        if(!type.contains("CUST")) {
            loadType = 1;
            page = 1;
            presenter.fetchOrders(page, type);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        // Only the "ACCOUNT_DETAIL_PAY_BY_BALANCE" message is handled; it reloads page 1 so that a
        // balance payment shows up in the list. Other messages are ignored.
        switch (messageEvent.getMessage()) {
            case "ACCOUNT_DETAIL_PAY_BY_BALANCE":
                page = 1;
                loadType = 1;
                presenter.fetchOrders(page, type);
                break;
        }
    }


    @Override
    public void showNetError() {
        // isAdded guards getResources, which needs the fragment to be attached if the response
        // arrives late.
        if (isAdded()) {
            toastShow(getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void showOrderList(BaseModel<AccountOrderModel> model) {
        // Any exception while applying the response, for example a null content list, is printed
        // and the current rows are left as they were.
        try {
            if (model.isSuccess() && model.getResult() != null) {
                switch (loadType){
                    case 1:
                        orders.clear();
                        orders = model.getResult().getContent();
                        // An empty first page hides the list and shows the empty layout without
                        // calling the adapter, so the adapter is not updated in that case.
                        if (orders.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.setList(orders);
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        // An empty load-more undoes the page step, so the next load-more asks for
                        // the same page again. For example, with page 2 shown, load-more requests
                        // 3, gets nothing, and page goes back to 2.
                        if (model.getResult().getContent().size() > 0) {
                            adapter.addData(model.getResult().getContent());
                        }else{
                            page--;
                        }
                        break;
                }
            } else {
                toastShow(model.getMessage());
                // The server's message is toasted and, for a load-more, page is stepped back, as
                // for an empty load-more.
                if (loadType == 2) {
                    page--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The load-more indicator closes after a fixed 1000 ms, regardless of when or whether the
        // response arrives.
        refreshlayout.finishLoadMore(1000);
        // page and loadType are set before the fetch because showOrderList reads loadType when the
        // answer comes back.
        page += 1;
        loadType = 2;
        presenter.fetchOrders(page, type);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // As with load-more, the refresh indicator closes on a fixed 1000 ms delay. Page 1 with
        // loadType 1 makes the response replace the list.
        refreshlayout.finishRefresh(1000);
        page = 1;
        loadType = 1;
        presenter.fetchOrders(page, type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseFragment<AccountOrderPresenter> getFragmentObject() {
        return this;
    }

    /**
     * Binds each order to item_account_order_layout and handles the four copy buttons. The context
     * it keeps is the application context, used to reach the clipboard.
     */
    public class AccountOrderAdapter extends BaseQuickAdapter<AccountOrderModel.ContentBean, BaseViewHolder> {
        private Context context;

        public AccountOrderAdapter(Context context) {
            super(R.layout.item_account_order_layout, null);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountOrderModel.ContentBean item) {
            try{
                // Rows are recycled, so the code below sets both the text and the visibility of
                // each field in every branch, leaving nothing from the previous order on screen.
                Button accountButton = helper.getView(R.id.item_copy1);
                Button passwordButton = helper.getView(R.id.item_copy2);
                Button emailButton = helper.getView(R.id.item_copy3);
                Button emailPasswordButton = helper.getView(R.id.item_copy4);

                helper.setText(R.id.item_order_id, "订单号:" + item.getId());
                helper.setText(R.id.item_order_time, item.getCreateTime());
                if (item.getAccount() != null){
                    // For types containing "CARS" or "EC", the account field holds a recharge
                    // code, so the labels and copy button text change, and the password and email
                    // rows are hidden further down. The same type test repeats below and in
                    // copyAccount.
                    if(item.getType().contains("CARS") || item.getType().contains("EC")) {
                        helper.setText(R.id.item_steam_account, item.getAccount());
                        helper.setText(R.id.item_steam_info, "充值码:");
                        accountButton.setText("复制卡密");
                    }else{
                        helper.setText(R.id.item_steam_account, "Steam账号:" + item.getAccount());
                        helper.setText(R.id.item_steam_info, "Steam账号:");
                        accountButton.setText("复制账号");
                    }
                    accountButton.setVisibility(View.VISIBLE);
                }else{
                    // With no account, the field shows a placeholder and the copy button is
                    // hidden, but the label still follows the type.
                    helper.setText(R.id.item_steam_account, "无");
                    if(item.getType().contains("CARS") || item.getType().contains("EC")){
                        helper.setText(R.id.item_steam_info, "充值码:");
                    }else {
                        helper.setText(R.id.item_steam_info, "Steam账号:");
                    }
                    accountButton.setVisibility(View.GONE);
                }

                if (item.getPass() != null){
                    helper.setText(R.id.item_steam_password, "Steam密码:" + item.getPass());
                    passwordButton.setVisibility(View.VISIBLE);
                }else{
                    helper.setText(R.id.item_steam_password, "无");
                    passwordButton.setVisibility(View.GONE);
                }

                if (item.getEmail() != null){
                    helper.setText(R.id.item_email_account, "邮箱账号:" + item.getEmail());
                    emailButton.setVisibility(View.VISIBLE);
                }else{
                    helper.setText(R.id.item_email_account, "无");
                    emailButton.setVisibility(View.GONE);
                }

                if(item.getEmailPass() != null){
                    helper.setText(R.id.item_email_password, "邮箱密码:" + item.getEmailPass());
                    emailPasswordButton.setVisibility(View.VISIBLE);
                }else{
                    helper.setText(R.id.item_email_password, "无");
                    emailPasswordButton.setVisibility(View.GONE);
                }

                // This block runs after the per-field checks and overrides their button
                // visibility. For other types, all three buttons end up visible even when their
                // field is null, and the copy methods then do nothing for an empty field.
                if(item.getType().contains("CARS") || item.getType().contains("EC")){
                    passwordButton.setVisibility(View.GONE);
                    emailButton.setVisibility(View.GONE);
                    emailPasswordButton.setVisibility(View.GONE);
                    helper.getView(R.id.item_steam_password).setVisibility(View.GONE);
                    helper.getView(R.id.item_steam_info2).setVisibility(View.GONE);
                    helper.getView(R.id.item_email_info).setVisibility(View.GONE);
                    helper.getView(R.id.item_email_account).setVisibility(View.GONE);
                    helper.getView(R.id.item_email_info2).setVisibility(View.GONE);
                    helper.getView(R.id.item_email_password).setVisibility(View.GONE);
                }else{
                    passwordButton.setVisibility(View.VISIBLE);
                    emailButton.setVisibility(View.VISIBLE);
                    emailPasswordButton.setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_steam_password).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_steam_info2).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_email_info).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_email_account).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_email_info2).setVisibility(View.VISIBLE);
                    helper.getView(R.id.item_email_password).setVisibility(View.VISIBLE);
                }


                // Known transaction status codes map to fixed texts. Any other code is shown with
                // the raw value after a failure prefix; a null status shows as "null" through
                // string concatenation.
                if ("02".equals(item.getTxStatus())) {
                    helper.setText(R.id.item_order_status, "已支付,请等待系统分配");
                }else if("20".equals(item.getTxStatus())){
                    helper.setText(R.id.item_order_status, "交易完成");
                }else if("40".equals(item.getTxStatus())){
                    helper.setText(R.id.item_order_status, "支付超时");
                }else if("01".equals(item.getTxStatus())){
                    helper.setText(R.id.item_order_status, "支付中");
                }else if("51".equals(item.getTxStatus())){
                    helper.setText(R.id.item_order_status, "已退款");
                }else{
                    helper.setText(R.id.item_order_status, "失败:"+item.getTxStatus());
                }

                // Listeners are reassigned on each bind, so a recycled row copies the fields of
                // the order it now shows.
                accountButton.setOnClickListener(v -> {
                    copyAccount(item, v);
                });

                passwordButton.setOnClickListener(v -> {
                    copyPassword(item, v);
                });

                emailButton.setOnClickListener(v -> {
                    copyEmail(item, v);
                });

                emailPasswordButton.setOnClickListener(v -> {
                    copyEmailPassword(item, v);
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void copyAccount(AccountOrderModel.ContentBean item, View v) {
            // TextUtils.isEmpty treats null and "" alike, so an empty field copies nothing and
            // shows no toast.
            if (TextUtils.isEmpty(item.getAccount())) {
                return;
            }
            // Status "02" shows a wait message instead of copying. The other three copy methods
            // follow the same steps for their own field: empty check, status check, then
            // clipboard.
            if ("02".equals(item.getTxStatus())) {
                toastShow("已支付,等待系统分配账号,请稍后刷新查看");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is plain text with no label, and it replaces whatever the primary clipboard
            // held.
            ClipData clipData = ClipData.newPlainText(null, item.getAccount());
            cmb.setPrimaryClip(clipData);

            // The success toast follows the same type test as the row labels.
            if(item.getType().contains("CARS") || item.getType().contains("EC")){
                toastShow("复制卡密成功");
            }else {
                toastShow("复制Steam账号成功");
            }

        }

        private void copyPassword(AccountOrderModel.ContentBean item, View v) {
            if (TextUtils.isEmpty(item.getPass())) {
                return;
            }
            if ("02".equals(item.getTxStatus())) {
                toastShow("已支付,等待系统分配账号,请稍后刷新查看");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, item.getPass());
            cmb.setPrimaryClip(clipData);
            toastShow("复制Steam密码成功");
        }

        private void copyEmail(AccountOrderModel.ContentBean item, View v) {
            if (TextUtils.isEmpty(item.getEmail())) {
                return;
            }
            if ("02".equals(item.getTxStatus())) {
                toastShow("已支付,等待系统分配账号,请稍后刷新查看");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, item.getEmail());
            cmb.setPrimaryClip(clipData);
            toastShow("复制初始邮箱成功");
        }

        private void copyEmailPassword(AccountOrderModel.ContentBean item, View v) {
            if (TextUtils.isEmpty(item.getEmailPass())) {
                return;
            }
            if ("02".equals(item.getTxStatus())) {
                toastShow("已支付,等待系统分配账号,请稍后刷新查看");
                return;
            }
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, item.getEmailPass());
            cmb.setPrimaryClip(clipData);
            toastShow("复制邮箱密码成功");
        }

    }
}
