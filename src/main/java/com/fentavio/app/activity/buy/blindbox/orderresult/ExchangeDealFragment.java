/*
 * Shows a paged list of blind-box exchange orders with pull-to-refresh and load-more, and lets the
 * user fetch or reveal a CD key for an order. loadData creates the presenter, registers with
 * EventBus and requests page 1. The presenter answers through showList, showError and showCdKey.
 * page and requestType are shared between the request methods and these callbacks: requestType
 * tells a callback whether to replace or append, and page is stepped back when a load-more fails
 * or comes back empty. Item buttons route by order status to the CDK login screen, a warning
 * dialog or a direct key request, and a login-success event closes the hosting activity.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.cdklogin.BlindBoxCDKLoginActivity;
import com.fentavio.app.activity.buy.blindbox.detail.BlindBoxDetailActivity;
import com.fentavio.app.adapter.py.BlindBoxExchangeOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 交易记录
 */
public class ExchangeDealFragment extends LazyLoadFragments implements OnItemChildClickListener,
        OnItemClickListener, OnLoadMoreListener, OnRefreshListener, BlindBoxResultView {

    /**
     * Page number sent with each request; reloadData resets it to 1.
     */
    private int page = 1;
    private int requestType = 1; //记录当前进行的是下拉刷新还是上拉加载，1表示下拉刷新，2表示上拉加载
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BlindBoxExchangeOrderAdapter adapter;
    private BlindBoxResultPresenter presenter;
    /**
     * Provider tied to this fragment's lifecycle, handed to every presenter built by newPresenter.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    /**
     * Orders of the current listing; click and key callbacks look up adapter positions here, so it
     * must stay aligned with the rows shown.
     */
    private List<BlindBoxMarketOrderBean> orders;
    private LinearLayout emptyView;

    /**
     * Both dialogs are created on first use and then reused; onDestroy dismisses whichever is
     * still showing.
     */
    private LayoutDialog keyDialog, cdkDialog;
    /**
     * Order the user last acted on; the key dialog's confirm button reads it when clicked, not
     * when the dialog opens.
     */
    private String selectedId;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Builds a new presenter wired to this view and lifecycle; both createPresenter and loadData
     * call it.
     */
    protected BlindBoxResultPresenter newPresenter() {
        return new BlindBoxResultPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_blind_box_exchange;
    }

    @Override
    protected void initView(View view) {
        // Starts empty so the size checks in the click handlers hold before the first response
        // arrives.
        orders = new ArrayList<>();

        emptyView = view.findViewById(R.id.empty);

        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BlindBoxExchangeOrderAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);


        //兑换与显示Key按钮
        adapter.addChildClickViewIds(new int[]{R.id.item_exchange, R.id.item_showkey});
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // The presenter assigned here is the one every later request and dialog uses.
        presenter = newPresenter();
        // The check prevents a second registration if loadData runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        reloadData();
    }

    /**
     * Starts over at page 1 in refresh mode so showList replaces the list; asks for 5 orders per
     * page, newest createTime first.
     */
    private void reloadData() {
        showLoading();
        page = 1;
        requestType = 1;
        presenter.loadMarketOrders("keyLog", page, 5, "createTime", "desc");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the loading footer after 1000 ms whether or not the response has arrived.
        refreshLayout.finishLoadMore(1000);
        // The page advances before the request, and the callbacks undo it on failure. Example: on
        // page 3, load-more requests page 4, and an error or empty result sets page back to 3.
        page = page + 1;
        requestType = 2;
        presenter.loadMarketOrders("keyLog", page, 5, "createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadData();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
        // Only a failed load-more rolls back the page; a failed refresh leaves page at 1.
        if (requestType == 2) page--;
    }

    @Override
    public void showList(BaseModelList<BlindBoxMarketOrderBean> data) {
        hideLoading();
        // A failed or result-less response leaves the screen unchanged, apart from rolling back
        // page for a load-more.
        if (data.isSuccess() && data.getResult() != null) {
            if (requestType == 1) { //下拉刷新
                if (orders != null) orders.clear();
                // orders now points at the response's list, and when that list is non-empty the
                // same list is handed to the adapter.
                orders = data.getResult().getContent();

                if (orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(orders);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (requestType == 2) { //上拉加载更多
                if (data.getResult().getContent().size() > 0) {
                    adapter.addData(data.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page marks the end of the data: page is stepped back and the footer
                    // switches to no-more-data.
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            if (requestType == 2) page--;
        }
    }

    @Override
    public void showCdKey(String id, int position) {
        hideLoading();
        showCdkDialog(id);

        BlindBoxMarketOrderBean newOrder = orders.get(position);
        newOrder.setTxStatus("20");
        newOrder.setExStatus("19");
        adapter.notifyItemChanged(position);

    }

    @Override
    public void showResult(BaseModel<Object> data) {

    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Ignores clicks while the list is empty and clicks with a negative position.
        if (orders.size() == 0 || position < 0) return;
        BlindBoxMarketOrderBean newOrder = orders.get(position);

        if (view.getId() == R.id.item_exchange) {
            // Exchange is offered only for txStatus "03" or "04"; it opens the CDK login screen
            // with the order id as detailId.
            if (newOrder.getTxStatus().equals("03") || newOrder.getTxStatus().equals("04")) {
                selectedId = newOrder.getId();

                startActivity(new Intent(getActivity(), BlindBoxCDKLoginActivity.class).putExtra("detailId", selectedId));
            }
        } else if (view.getId() == R.id.item_showkey) {
            // A "03" order qualifies only when more than two days (172,800,000 ms) have passed
            // since createTime; it first gets the warning dialog. A younger "03" order matches
            // none of the branches, so the tap does nothing.
            if (newOrder.getTxStatus().equals("03") && System.currentTimeMillis() - TimerUtil.strToDate(newOrder.getCreateTime()) > 2 * 24 * 60 * 60 * 1000L) {
                selectedId = newOrder.getId();
                showKeyDialog(position);

            } else if (newOrder.getTxStatus().equals("20") && !TextUtils.isEmpty(newOrder.getExStatus()) && ("19".equals(newOrder.getExStatus()) || "13".equals(newOrder.getExStatus()))) { //重新获取CDK
                selectedId = newOrder.getId();
                showLoading();
                presenter.loadCdKey(selectedId, position);

            } else if (newOrder.getTxStatus().equals("20") && !TextUtils.isEmpty(newOrder.getExStatus()) && "9".equals(newOrder.getExStatus())) { //重新获取CDK
                selectedId = newOrder.getId();
                showLoading();
                presenter.loadCdKey(selectedId, position);
            }
        }
    }

    /**
     * The dialog's click listeners are set again on each call, so the confirm button always uses
     * the latest position.
     */
    private void showKeyDialog(int position) {
        if (keyDialog == null)
            keyDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_blind_box_showkey);
        keyDialog.setCanceledOnTouchOutside(false);
        keyDialog.show();
        TextView title = keyDialog.findViewById(R.id.title);
        title.setText("提示");
        TextView content = keyDialog.findViewById(R.id.content);

        SpannableString warning = new SpannableString("\n如果选择显示Key，您将自行承担货不对板或假key风险。\n平台不能做售后保障，请谨慎选择?");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FD5B44"));
        // Colours the characters from index 13 up to 28, exclusive; editing the message text
        // shifts which words are highlighted.
        warning.setSpan(colorSpan, 13, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        content.setText(warning);

        TextView ok = keyDialog.findViewById(R.id.ok);
        TextView cancel = keyDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                showLoading();
                // Requests the key for the order chosen in onItemChildClick; showCdKey then
                // displays it and updates that row.
                presenter.loadCdKey(selectedId, position);
                keyDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                keyDialog.dismiss();
            }
        });
    }

    /**
     * 当兑换成功的时候弹框
     */
    private void showCdkDialog(final String cdk) {
        // Uses the same layout as the key dialog, but relabels the ok button to copy and centres
        // the key text.
        if (cdkDialog == null)
            cdkDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_blind_box_showkey);
        cdkDialog.setCanceledOnTouchOutside(false);
        cdkDialog.show();
        TextView title = cdkDialog.findViewById(R.id.title);
        title.setText("游戏CDK");
        TextView content = cdkDialog.findViewById(R.id.content);
        content.setGravity(Gravity.CENTER);
        content.setText(cdk);

        TextView ok = cdkDialog.findViewById(R.id.ok);
        ok.setText("复制");
        TextView cancel = cdkDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                //复制内容到剪切板
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText(null, cdk));
                toastShow("复制CDKey码成功");
                cdkDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                cdkDialog.dismiss();
            }
        });
    }

    @Override
    public void showSellUpdate(BaseModel<CDKSellUpdateBean> data) {

    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent message) {
        // Only the "BLIND_BOX_CDK_LOGIN_SUCCESS" message is acted on: it finishes the whole
        // hosting activity, not just this fragment.
        if (message.getMessage().equals("BLIND_BOX_CDK_LOGIN_SUCCESS")) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (orders.size() == 0 || position < 0) return;
        BlindBoxMarketOrderBean bean = orders.get(position);
        // Only rows whose showFlag is "1" open the detail screen, which receives the order's
        // chestId.
        if (!"1".equals(bean.getShowFlag())) return;
        startActivity(new Intent(getActivity(), BlindBoxDetailActivity.class).putExtra("chestId", bean.getChestId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and closes any dialog still open so neither outlives the
        // fragment.
        EventBus.getDefault().unregister(this);
        if (keyDialog != null && keyDialog.isShowing()) {
            keyDialog.dismiss();
        }
        if (cdkDialog != null && cdkDialog.isShowing()) {
            cdkDialog.dismiss();
        }
    }

}
