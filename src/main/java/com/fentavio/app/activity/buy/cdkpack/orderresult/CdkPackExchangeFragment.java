/*
 * Lists the user's CDK pack exchange records in pages of five and handles the two row buttons plus
 * a tap on the row itself. Loading starts only when LazyLoadFragments calls loadData, which builds
 * the presenter, registers for EventBus messages and fetches page 1. Pull-to-refresh and load-more
 * reuse the same pageNum and loadMode bookkeeping, and results arrive in showExchangeList or
 * showMessage. The exchange button opens the login screen for the record. The show-key button
 * fetches the key through loadCdKey, sometimes after a warning dialog, and showCdKey then displays
 * it with a copy button and updates the row locally. A CDK_PACK_LOGIN_SUCCESS event finishes the
 * hosting activity.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkpack.cdklogin.CdkPackLoginActivity;
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity;
import com.fentavio.app.adapter.cdk.CdkPackExchangeOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;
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

public class CdkPackExchangeFragment extends LazyLoadFragments implements com.chad.library.adapter.base.listener.OnItemChildClickListener,
        com.chad.library.adapter.base.listener.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        CdkPackExchangeView {
    /**
     * Rows shown by the adapter. Click handlers read it by adapter position.
     */
    private List<CdkPackExchangeBean> orderList;
    private CdkPackExchangeOrderAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    /**
     * Last requested page. It is raised before a load-more and lowered again when that page fails
     * or comes back empty.
     */
    private int pageNum = 1;
    // 1: 首次加载或刷新, 2: 加载更多
    private int loadMode = 1;

    /**
     * Id of the record whose key or login was last requested. The warning dialog's confirm button
     * reads it at click time, not when the dialog opens.
     */
    private String selectedId;
    /**
     * Both dialogs are created once on first use and then reused. onDestroy dismisses them if they
     * are still showing.
     */
    private LayoutDialog keyDialog;
    private LayoutDialog cdkDialog;

    private CdkPackExchangePresenter presenter;
    private final LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }


    protected CdkPackExchangePresenter buildPresenter() {
        return new CdkPackExchangePresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_refresh_cdk_pack_order;
    }

    @Override
    protected void initView(View view) {
        // Runs before loadData, so the views and adapter exist by the time the first response
        // arrives.
        orderList = new ArrayList<>();

        emptyView = view.findViewById(R.id.includeLl_emptyPhotoAlbum);
        refreshLayout = view.findViewById(R.id.refreshlayout_custom_main);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recyclerView_custom_main);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CdkPackExchangeOrderAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        // Only taps on these two child views reach onItemChildClick, where they are told apart by
        // view id.
        adapter.addChildClickViewIds(new int[]{R.id.item_exchange, R.id.item_showkey});
        adapter.setOnItemChildClickListener((com.chad.library.adapter.base.listener.OnItemChildClickListener) this);
        adapter.setOnItemClickListener((com.chad.library.adapter.base.listener.OnItemClickListener) this);
    }

    @Override
    protected void loadData() {
        // The presenter is assigned here, so every method that uses it depends on loadData having
        // run first.
        presenter = buildPresenter();
        // The isRegistered check keeps a repeated loadData call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadFirstPage();
    }

    private void loadFirstPage() {
        showLoading();
        pageNum = 1;
        loadMode = 1;
        // Passes "keyLog" as the first argument and sorts by createTime descending, five records
        // per page.
        presenter.loadExchangeList("keyLog", pageNum, 5, "createTime", "desc");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The 1000 ms delay ends the footer animation even without a response. showExchangeList
        // ends it again when data arrives.
        refreshLayout.finishLoadMore(1000);
        pageNum++;
        loadMode = 2;
        presenter.loadExchangeList("keyLog", pageNum, 5, "createTime", "desc");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        toastShow(message);
        // Only a failed load-more gives back its page number. Example: a failing pageNum 3 becomes
        // 2, so the next load-more requests 3 again.
        if (loadMode == 2) {
            pageNum--;
            loadMode = 0;
        }
    }

    @Override
    public void showExchangeList(BaseModelList<CdkPackExchangeBean> model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            if (loadMode == 1) {
                if (orderList != null) {
                    orderList.clear();
                }
                // setNewInstance gives this list object to the adapter. addData later appends into
                // orderList too, so click positions index it correctly.
                orderList = model.getResult().getContent();
                if (orderList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(orderList);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                if (model.getResult().getContent().size() > 0) {
                    adapter.addData(model.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    // Empty page: pageNum falls back to the last page with data, and the footer
                    // stops offering load-more.
                    pageNum--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else if (loadMode == 2) {
            pageNum--;
        }
        // Back to idle, so a stray late response changes neither the list nor pageNum.
        loadMode = 0;

    }


    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (orderList.size() == 0) return;
        if (position < 0) return;
        CdkPackExchangeBean model = orderList.get(position);
        if (view.getId() == R.id.item_exchange) {
            // Login opens only for txStatus "03" or "04". The record id travels as the "detailId"
            // extra.
            if (model.getTxStatus().equals("03") || model.getTxStatus().equals("04")) {
                selectedId = model.getId();
                startActivity(new Intent(getActivity(), CdkPackLoginActivity.class).putExtra("detailId", selectedId));
            }
        } else if (view.getId() == R.id.item_showkey) {
            // 创建时间超过48小时
            if (model.getTxStatus().equals("03") && (System.currentTimeMillis() - TimerUtil.strToDate(model.getCreateTime()) > 172800000L)) {
                // Reached for txStatus "03" when now minus createTime exceeds 172,800,000 ms (48 ×
                // 3600 × 1000). The key is then fetched only after the user confirms the warning.
                // A "03" record younger than that gets no response to this tap.
                selectedId = model.getId();
                showKeyWarning(position);
            } else if (model.getTxStatus().equals("20") && !TextUtils.isEmpty(model.getExStatus())) {
                // For txStatus "20", exStatus "19", "13" or "9" fetches the key straight away with
                // no warning, and any other exStatus does nothing. The two checks never both
                // match, so at most one request goes out per tap.
                if ("19".equals(model.getExStatus()) || "13".equals(model.getExStatus())) {
                    selectedId = model.getId();
                    showLoading();
                    presenter.loadCdKey(selectedId, position);
                }
                if ("9".equals(model.getExStatus())) {
                    selectedId = model.getId();
                    showLoading();
                    presenter.loadCdKey(selectedId, position);
                }
            }
        }
    }


    private void showKeyWarning(final int position) {
        if (keyDialog == null) {
            // Uses the same style and layout as cdkDialog. The dialog's views are filled in only
            // after show().
            keyDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_blind_box_showkey);
        }
        keyDialog.setCanceledOnTouchOutside(false);
        keyDialog.show();
        TextView title = keyDialog.findViewById(R.id.title);
        title.setText("提示");

        TextView content = keyDialog.findViewById(R.id.content);
        SpannableString spanText = new SpannableString("\n如果选择显示Key，您将自行承担货不对板或假key风险。\n平台不能做售后保障，请谨慎选择?");
        // Colors characters 13 through 27 of the message red; end index 28 is exclusive. The
        // indices count from the leading newline, so editing the text shifts what gets
        // highlighted.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FD5B44")), 13, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setText(spanText);

        TextView ok = keyDialog.findViewById(R.id.ok);
        TextView cancel = keyDialog.findViewById(R.id.cancel);
        // Listeners are set again on every show. position is captured from this call, while
        // selectedId is read from the field when confirm is tapped.
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                showLoading();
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
     * Shows cdk in the reused dialog and relabels its confirm button as copy. Copying also closes
     * the dialog.
     */
    private void showCdkDialog(final String cdk) {
        if (cdkDialog == null) {
            cdkDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_blind_box_showkey);
        }
        cdkDialog.setCanceledOnTouchOutside(false);
        cdkDialog.show();
        TextView title = cdkDialog.findViewById(R.id.title);
        title.setText("游戏CDK");

        TextView content = cdkDialog.findViewById(R.id.content);
        // Centers the key text. The warning dialog never sets gravity, so it keeps whatever the
        // layout defines.
        content.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        content.setText(cdk);
        TextView ok = cdkDialog.findViewById(R.id.ok);
        ok.setText("复制");
        TextView cancel = cdkDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the key on the system clipboard as plain text with a null label.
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
    public void showCdKey(final String cdk, final int postion) {
        hideLoading();
        showCdkDialog(cdk);
        CdkPackExchangeBean model = orderList.get(postion);
        // Marking the row as txStatus "20" with exStatus "19" means the next show-key tap on it
        // takes the direct-fetch branch and skips the 48-hour warning.
        model.setTxStatus("20");
        model.setExStatus("19");
        adapter.notifyItemChanged(postion);
    }


    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // getMessage must be non-null here. Finishing the host activity closes this list once the
        // login screen reports success.
        if (event.getMessage().equals("CDK_PACK_LOGIN_SUCCESS")) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (orderList.size() == 0) return;
        if (position < 0) return;
        CdkPackExchangeBean model = orderList.get(position);
        //类型不支持展示
        if (!"1".equals(model.getShowFlag())) {
            return;
        }
        startActivity(new Intent(getActivity(), CdkPackDetailActivity.class).putExtra("buId", model.getBundleId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register in loadData, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        // Dismissing a dialog that is still showing here avoids a leaked window once the host
        // activity is gone.
        if (keyDialog != null && keyDialog.isShowing()) {
            keyDialog.dismiss();
        }
        if (cdkDialog != null && cdkDialog.isShowing()) {
            cdkDialog.dismiss();
        }
    }
}
