package com.fentavio.app.fragment.me.steambalance.tabone;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.aglogin.BalanceLoginActivity;
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendBalanceInfoActivity;
import com.fentavio.app.adapter.BalanceOrderNewAdapter;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SteamBalanceOrderModel;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's Steam balance orders, a page at a time: the first page when the tab is first shown,
 * the next when the list is scrolled to its end.
 */
public class BalanceOrderFragment extends LazyLoadFragments implements BalanceOrderView {

    private BalanceOrderPresenter presenter;
    private BalanceOrderNewAdapter adapter;
    private final List<SteamBalanceOrderModel.ContentBean> orders = new ArrayList<>();
    private TextView emptyView;
    private int page = 1;
    private boolean loading;
    private boolean lastPage;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Requests are bound to the host screen's lifecycle: every host of this page is a BaseActivity,
     * which is a LifecycleProvider of ActivityEvent.
     */
    @SuppressWarnings("unchecked")
    protected BalanceOrderPresenter newPresenter() {
        return new BalanceOrderPresenter(this, (LifecycleProvider<ActivityEvent>) requireActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance_order_plain;
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.balanceOrderEmpty);
        RecyclerView recyclerView = view.findViewById(R.id.balanceOrderList);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new BalanceOrderNewAdapter(orders, getContext());
        adapter.setQqGroup(Config.getQQ());
        // A paid order's button (02) goes on as the order screen does once it is paid: an automatic (AGD) top-up to
        // the Steam login with its area, any other to the send-info page. The row and the 06 button open nothing.
        adapter.setOnOrderClickListener(new BalanceOrderNewAdapter.OnOrderClickListener() {
            @Override
            public void onFirstButtonClick(int position) {
                if (position < 0 || position >= orders.size()) {
                    return;
                }
                SteamBalanceOrderModel.ContentBean order = orders.get(position);
                Intent next = order.getType() != null && order.getType().startsWith("AGD")
                        ? new Intent(getActivity(), BalanceLoginActivity.class).putExtra("area", "other".equals(order.getArea()) ? "cn" : order.getArea())
                        : new Intent(getActivity(), SendBalanceInfoActivity.class);
                startActivity(next.putExtra("orderId", order.getId()));
            }

            @Override
            public void onSecondButtonClick(int position) {
            }

            @Override
            public void onItemClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !loading && !lastPage
                        && manager.findLastVisibleItemPosition() >= orders.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        lastPage = false;
        loadPage(1);
    }

    private void loadPage(int target) {
        loading = true;
        page = target;
        presenter.buySteamBalanceList(page);
    }

    @Override
    public void getListSuccess(BaseModel<SteamBalanceOrderModel> model) {
        loading = false;
        if (model == null || !model.isSuccess() || model.getResult() == null) {
            if (page > 1) {
                page--;
            }
            if (model != null) {
                toastShow(model.getMessage());
            }
            return;
        }
        List<SteamBalanceOrderModel.ContentBean> content = model.getResult().getContent();
        if (page == 1) {
            orders.clear();
        }
        if (content == null || content.isEmpty()) {
            lastPage = true;
            if (page > 1) {
                page--;
            }
        } else {
            orders.addAll(content);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getError(String message) {
        loading = false;
        if (page > 1) {
            page--;
        }
        toastShow(message);
    }
}
