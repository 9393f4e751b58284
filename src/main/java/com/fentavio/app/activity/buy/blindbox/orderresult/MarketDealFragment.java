/*
 * Shows the user's resale market orders as a paged list and lets them delist an order or change
 * its price. A BlindBoxResultPresenter fetches pages of five orders, newest first, and answers
 * through the BlindBoxResultView callbacks showList, showError, showResult and showSellUpdate.
 * pageNo, loadMode and loadMorePending record which request is outstanding, so a reply is either
 * taken as a fresh first page or appended. A price change first goes through SlideCodeActivity;
 * its ticket and randstr come back through goResult and are sent with the price typed in the
 * dialog. selectedPosition, set on each row button tap, tells the result callbacks which row to
 * remove or update.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.cdklogin.BlindBoxCDKLoginActivity;
import com.fentavio.app.activity.buy.blindbox.detail.BlindBoxDetailActivity;
import com.fentavio.app.activity.common.slidecode.SlideCodeActivity;
import com.fentavio.app.adapter.py.BlindBoxMarketOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MarketDealFragment extends LazyLoadFragments implements
        com.chad.library.adapter.base.listener.OnItemChildClickListener,
        com.chad.library.adapter.base.listener.OnItemClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        BlindBoxResultView {
    /**
     * Page most recently requested. onLoadMore raises it before the request, and a failed
     * load-more lowers it again, so it stays at the last page that loaded.
     */
    private int pageNo = 1;
    /**
     * 1 means the outstanding request is a first page whose rows replace the list; 2 means a
     * load-more page whose rows are appended. showList branches on it.
     */
    private int loadMode = 1;
    /**
     * True while a page requested by onLoadMore has not yet answered.
     */
    private boolean loadMorePending = false;
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BlindBoxMarketOrderAdapter adapter;
    private BlindBoxResultPresenter presenter;
    /**
     * Each dialog is built on first use and then reused; its listeners are set again on every
     * show, and onDestroy dismisses any still showing.
     */
    private LayoutDialog confirmDialog, updatePriceDialog;
    /**
     * orderId is taken from the row when the delist dialog opens and sent when it is confirmed;
     * resId is taken from the row when a price change starts and sent with the new price.
     */
    private String orderId, resId;
    /**
     * Current price of the row being repriced; goResult opens the price dialog only when it is
     * non-null, and the dialog prints it.
     */
    private BigDecimal sellPrice;
    /**
     * Handed to every presenter created here.
     */
    private final com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleSubject = AndroidLifecycle.createLifecycleProvider(this);
    private List<BlindBoxMarketOrderBean> list;
    /**
     * Row last tapped through one of its buttons, -1 until then; showResult and showSellUpdate act
     * on the row at this index when their replies arrive.
     */
    private int selectedPosition = -1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Builds a new presenter each call; loadData stores its own in the field, apart from the one
     * createPresenter returns to the base class.
     */
    protected BlindBoxResultPresenter newPresenter() {
        return new BlindBoxResultPresenter(this, lifecycleSubject);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_blind_box_market;
    }

    @Override
    protected void initView(View view) {
        list = new ArrayList<>();
        emptyLayout = view.findViewById(R.id.emptyLayout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new BlindBoxMarketOrderAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        // Only these two row views report child clicks; onItemChildClick tells them apart by view
        // id.
        adapter.addChildClickViewIds(R.id.item_exchange, R.id.item_update);
        adapter.setOnItemChildClickListener((com.chad.library.adapter.base.listener.OnItemChildClickListener) this);
        adapter.setOnItemClickListener((com.chad.library.adapter.base.listener.OnItemClickListener) this);
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        requestFirstPage();
    }

    /**
     * Resets paging to page one and clears any pending load-more, so a late error from an
     * abandoned load-more page does not step pageNo back.
     */
    private void requestFirstPage() {
        showLoading();
        pageNo = 1;
        loadMode = 1;
        loadMorePending = false;
        presenter.loadMarketOrders("resell", pageNo, 5, "ks.createTime", "desc");
    }


    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Ends the load-more animation after a one-second delay whatever the reply; showList also
        // ends it when a page arrives.
        refreshLayout.finishLoadMore(1000);
        // Raised before the request: from page 2 this asks for page 3, and if that page fails or
        // comes back empty pageNo drops back to 2, so the next pull asks for page 3 again.
        pageNo++;
        loadMode = 2;
        loadMorePending = true;
        presenter.loadMarketOrders("resell", pageNo, 5, "ks.createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        requestFirstPage();
        // The refresh indicator closes on a one-second delay, not when the first page arrives.
        refreshLayout.finishRefresh(1000);
    }


    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
        // Only a failed load-more steps the page back; a failed first page leaves pageNo at 1.
        if (loadMorePending) {
            loadMorePending = false;
            pageNo--;
        }
    }


    @Override
    public void showList(BaseModelList<BlindBoxMarketOrderBean> modelList) {
        hideLoading();
        loadMorePending = false;
        if (modelList.isSuccess() && null != modelList.getResult()) {
            // A first page replaces the list; if it has no rows, the empty layout is shown in
            // place of the list.
            if (loadMode == 1) {
                if (null != list) {
                    list.clear();
                }
                // The server's content list replaces the field and is the one the adapter shows, so
                // row positions index into it.
                list = modelList.getResult().getContent();
                if (list.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setNewInstance(list);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                // An empty load-more page marks the end: pageNo steps back to the last page that
                // had rows and the footer shows that there is no more data.
                if (modelList.getResult().getContent().size() > 0) {
                    adapter.addData(modelList.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    pageNo--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) {
            // An unsuccessful response or a missing result to a load-more counts as a failed page,
            // the same as onLoadFailed.
            pageNo--;
        }
    }

    // 条目子视图点击回调
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Ignores taps while the list is empty or when the adapter reports position -1.
        if (list.size() > 0 && position >= 0) {
            BlindBoxMarketOrderBean result = list.get(position);
            selectedPosition = position;
            // 下架
            if (view.getId() == R.id.item_exchange) {
                // Only rows whose txStatus equals "03" can be delisted; a tap on any other row
                // does nothing.
                if (result.getTxStatus().equals("03")) {
                    orderId = result.getId();
                    showDelistDialog();
                }

            } else if (view.getId() == R.id.item_update) {
                // 改价
                sellPrice = result.getSellPrice();
                resId = result.getResId();
                // The new price is not asked for yet: the slide check runs first and its result
                // comes back through goResult, which opens the price dialog only when the returned
                // extras carry this same type value.
                Intent intent = new Intent(BaseApplication.getInstance(), SlideCodeActivity.class);
                intent.putExtra("type", "Slide_Code_Update");//验证码定义
                resultLauncher.launch(intent);
            }
        }
    }


    @Override
    public void goResult(ActivityResult result) {
        super.goResult(result);
        // Only a RESULT_OK result that carries data is handled; anything else returns without a
        // message.
        if (null != result.getData() && result.getResultCode() == Activity.RESULT_OK) {
            String ticket = result.getData().getExtras().getString("ticket");
            String randstr = result.getData().getExtras().getString("randstr");
            //更改金额
            if ("Slide_Code_Update".equals(result.getData().getExtras().getString("type"))) {
                // The dialog opens only when the ticket and randstr are both non-empty and a row
                // has supplied its price; both values are passed on to the price submit.
                if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(randstr) && sellPrice != null) {
                    showUpdatePriceDialog(randstr, ticket);
                } else {
                    toastShow("验证码验证失败,退出页面请重试");
                }
            }

        }
    }

    // 下架提示

    private void showDelistDialog() {
        // Listeners are replaced on each call, so the confirm button always sends the orderId that
        // was set last.
        if (null == confirmDialog) {
            confirmDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        TextView title = confirmDialog.findViewById(R.id.title);
        title.setText("下架确认");
        TextView content = confirmDialog.findViewById(R.id.content);
        content.setText("请确认是否下架兑换?\n下架后不能再次上架");
        TextView ok = confirmDialog.findViewById(R.id.ok);
        TextView cancel = confirmDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                showLoading();
                // The loading view stays up until showResult answers.
                presenter.submit(orderId);
                confirmDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                confirmDialog.dismiss();
            }
        });
    }


    // 改价弹框
    private void showUpdatePriceDialog(String randstr, String ticket) {
        // The code row is hidden and the price field cleared on every show, so a reused dialog
        // does not keep the last typed price.
        if (null == updatePriceDialog) {
            updatePriceDialog = new LayoutDialog(getActivity(),
                    R.style.customDialog,
                    R.layout.dialog_sell_cdk_update_price);
        }
        updatePriceDialog.setCanceledOnTouchOutside(false);
        updatePriceDialog.show();

        Button submit = updatePriceDialog.findViewById(R.id.submit);
        ImageView cancel = updatePriceDialog.findViewById(R.id.cancel);
        EditText price = updatePriceDialog.findViewById(R.id.price);
        TextView original_price = updatePriceDialog.findViewById(R.id.oriPrice);
        LinearLayout codeLayout = updatePriceDialog.findViewById(R.id.codeLayout);
        codeLayout.setVisibility(View.GONE);
        price.setText(null);
        original_price.setText("当前挂单价格: " + Config.MONEY + StringUtil.subZeroAndDot(sellPrice.toString()));

        // The lambda captures this check's randstr and ticket, so each opening of the dialog
        // submits with the newest slide-check result.
        submit.setOnClickListener((view) -> submitPrice(price, randstr, ticket, view));
        cancel.setOnClickListener(this::dismissUpdatePriceDialog);
    }

    private void submitPrice(EditText price, String randstr, String ticket, View view) {
        try {
            // A repeated tap inside the window of Util.isFastDoubleClick is dropped before any
            // request is made.
            if (Util.isFastDoubleClick()) {
                return;
            }
            String cdkprice = price.getText().toString().trim();
            // Only emptiness is checked here; the trimmed text is sent as typed, and the server's
            // reply decides whether the price is accepted.
            if (TextUtils.isEmpty(cdkprice)) {
                toastShow("更改价格输入不为空");
                return;
            }
            showLoading();
            // The dialog stays open; showSellUpdate closes it only when the change succeeds.
            presenter.updateCdkSell(resId, cdkprice, randstr, ticket, Constant.AREA_CHINA);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dismissUpdatePriceDialog(View view) {
        updatePriceDialog.dismiss();
    }

    //下架结果
    @Override
    public void showResult(BaseModel<Object> delistResult) {
        // Stops when a reply arrives after the fragment is detached, because startActivity needs
        // an attached fragment.
        if (!isAdded()) {
            return;
        }
        hideLoading();
        if (delistResult.isSuccess()) {
            toastShow("市场挂单下架成功");
            if (selectedPosition >= 0) {
                // Removes the row captured when the delist button was tapped, then opens
                // BlindBoxCDKLoginActivity with the delisted orderId as detailId.
                BlindBoxMarketOrderBean result = list.get(selectedPosition);
                list.remove(result);
                adapter.notifyItemRemoved(selectedPosition);
                startActivity(new Intent(getActivity(), BlindBoxCDKLoginActivity.class).putExtra("detailId", orderId));
            }
        } else {
            toastShow(delistResult.getMessage());
        }
    }

    //改价结果
    @Override
    public void showSellUpdate(BaseModel<CDKSellUpdateBean> updatePriceResult) {
        hideLoading();
        if (updatePriceResult.isSuccess()) {
            // A successful reply with code 203 only shows the server's message; the row keeps its
            // old price and the dialog stays open.
            if (updatePriceResult.getCode() == 203) {
                toastShow(updatePriceResult.getMessage());
            } else {
                toastShow("更改成功");
                // The row takes the keyPrice from the reply, and only that row is redrawn.
                list.get(selectedPosition).setSellPrice(updatePriceResult.getResult().getKeyPrice());
                adapter.notifyItemChanged(selectedPosition);
                updatePriceDialog.dismiss();
            }
        } else {
            toastShow(updatePriceResult.getMessage());
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Ignores taps while the list is empty or when the adapter reports position -1.
        if (list.size() == 0 || position < 0) {
            return;
        }
        BlindBoxMarketOrderBean result = list.get(position);

        // Only rows whose showFlag is "1" open the detail screen, which receives the row's
        // chestId.
        if (!"1".equals(result.getShowFlag())) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent(getActivity(), BlindBoxDetailActivity.class);
        intent.putExtra("chestId", result.getChestId());
        startActivity(intent);
    }

    /**
     * Required by BlindBoxResultView; this screen does nothing with it.
     */
    @Override
    public void showCdKey(String errorMsg, int code) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed here so that none outlives the fragment.
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (null != updatePriceDialog && updatePriceDialog.isShowing()) {
            updatePriceDialog.dismiss();
        }
    }
}
