/*
 * Paged list of game-play orders for the "type" argument, with pull-to-refresh and load-more
 * through SmartRefreshLayout. GamePlayOrderPresenter fetches a page and calls showOrders, which
 * replaces or appends the list depending on loadMode. The page and loadMode fields are shared
 * state that each trigger sets before it requests. Tapping an item's continue action opens
 * SteamPlayEditActivity for that order's id.
 */
package com.fentavio.app.activity.account.steamPlay.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.steamPlay.editinfo.SteamPlayEditActivity;
import com.fentavio.app.adapter.py.SteamMaterialOrderAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GamePlayOrder;
import com.fentavio.app.model.event.MessageEvent;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SteamMaterialOrderFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, GamePlayOrderView,
SteamMaterialOrderAdapter.OnContinueListener{
    private SmartRefreshLayout refreshLayout;
    private SteamMaterialOrderAdapter adapter;
    // 1: refresh, 2: load more
    private int loadMode = 1;
    /**
     * One-based page number. It is raised before a load-more request and stepped back when that
     * page comes back empty or fails.
     */
    private int page = 1;
    private String type;
    private List<GamePlayOrder.ContentBean> orders;
    private LinearLayout emptyView;
    private GamePlayOrderPresenter presenter;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected GamePlayOrderPresenter newPresenter() {
        return new GamePlayOrderPresenter(this, lifecycleProvider);
    }

    @Override
    public BaseFragment<GamePlayOrderPresenter> getFragmentObject() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_order_steam_play, container, false);
        RecyclerView orderList = view.findViewById(R.id.orderList);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        emptyView = view.findViewById(R.id.emptyView);
        // The casts choose the listener interface that each setter expects.
        refreshLayout.setOnRefreshListener((OnRefreshListener)this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener)this);
        orders = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        orderList.setLayoutManager(manager);
        adapter = new SteamMaterialOrderAdapter(BaseApplication.getContext());
        orderList.setAdapter(adapter);
        // The adapter reports item actions back through onItemAction.
        adapter.setListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }


    private void initData() {
        // The check prevents registering twice when the view is recreated, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = newPresenter();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, type stays null and is sent as is.
            type = bundle.getString("type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, so returning from the edit screen shows current data.
        refreshOrders();
    }

    private void refreshOrders() {
        loadMode = 1;
        page = 1;
        presenter.loadOrders(page, type);
    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        // The event only resets the paging state and sends no request; the next refresh or resume
        // does the reload.
        if (event.getMessage().equals("ACCOUNT_DETAIL_PAY_BY_BALANCE")) {
            page = 1;
            loadMode = 1;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The loading indicator is ended after 1000 ms whether or not the response has arrived.
        refreshLayout.finishLoadMore(1000);
        page++;
        loadMode = 2;
        presenter.loadOrders(page, type);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1000);
        page = 1;
        loadMode = 1;
        presenter.loadOrders(page, type);
    }

    @Override
    public void showError(String msg) {
        if (isAdded()) {
            toastShow(msg);
        }
    }

    @Override
    public void showOrders(BaseModel<GamePlayOrder> orderModel) {
        try {
            if (orderModel.isSuccess() && orderModel.getResult() != null) {
                // A refresh drops the current rows and takes the server's page as the whole list.
                if (loadMode == 1) {
                    orders.clear();
                    orders = orderModel.getResult().getContent();
                    // An empty first page hides the list and shows the empty view.
                    if (orders.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setOrders(orders);
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if(loadMode == 2){
                    // An empty load-more steps the page back, so the next scroll asks for the same
                    // page again; for example, an empty page 3 sets page to 2, and the next
                    // load-more requests 3.
                    if (orderModel.getResult().getContent().size() > 0) {
                        orders.addAll(orderModel.getResult().getContent());
                        adapter.setOrders(orders);
                        adapter.notifyDataSetChanged();
                    } else {
                        page--;
                    }
                }
            } else {
                toastShow(orderModel.getMessage());
                // Only a failed load-more steps the page back; a failed refresh keeps page 1.
                if (loadMode == 2) {
                    page--;
                }
            }
        } catch (Exception e) {
            // A failure while handling the response is printed and the list keeps its previous
            // contents.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemAction(int position) {
        // An empty list or a negative position does nothing.
        if(orders.size()<=0){
            return ;
        }
        if(position<0){
            return ;
        }
        Intent intent = new Intent(getActivity(), SteamPlayEditActivity.class);
        intent.putExtra("orderId",orders.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscriber is unregistered together with the view, matching the registration in
        // initData.
        EventBus.getDefault().unregister(this);
    }


}
