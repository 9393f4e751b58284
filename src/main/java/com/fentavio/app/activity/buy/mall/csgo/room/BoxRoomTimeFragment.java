/*
 * Shows one box-room list tab, chosen by the type string in its arguments, with pull-to-refresh
 * and load-more paging. initView builds the views, and loadData creates the presenter and issues
 * the first request, so the presenter exists only after loadData. requestRooms and onLoadMore map
 * the type to a presenter call, while loadMode and page record what was asked. onRoomsLoaded and
 * showError use them to decide whether to replace the list, append to it, or step page back.
 * Tapping an item opens AutoBoxRoomInfoActivity for that entry.
 */
package com.fentavio.app.activity.buy.mall.csgo.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.mall.csgo.roominfo.AutoBoxRoomInfoActivity;
import com.fentavio.app.adapter.mall.AutoBoxRoomMoreAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.util.Config;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.List;

public class BoxRoomTimeFragment extends LazyLoadFragments implements OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, BoxRoomView {

    private BoxRoomPresenter presenter;
    private RecyclerView recyclerView;
    private AutoBoxRoomMoreAdapter adapter;
    private LinearLayout emptyView;
    private String type;
    /**
     * 1-based number of the page last requested. It is stepped back by one when a load-more
     * returns nothing or fails.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Replaced by the first page's content on each refresh, and read by onItemClick.
     */
    private List<AutoBoxRoomBean> rooms;

    private int loadMode = 1; //1,刷新 2，加载更多

    /**
     * Built from this fragment, so presenter requests stop delivering at the fragment's
     * ON_DESTROY.
     */
    private final com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }


    /**
     * The type is the tab title, and requestRooms and onLoadMore match it against the same literal
     * strings, so the titles and those checks must stay identical.
     */
    public static BoxRoomTimeFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        BoxRoomTimeFragment fragment = new BoxRoomTimeFragment();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called by createPresenter and again by loadData. Each call creates a new presenter.
     */
    protected BoxRoomPresenter newPresenter() {
        return new BoxRoomPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_box_room_refresh;
    }

    @Override
    protected void initView(View view) {
        rooms = new ArrayList<>();

        emptyView = view.findViewById(R.id.empty);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.recycler_view);

        // A one-column vertical grid, which lays items out like a plain list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        adapter = new AutoBoxRoomMoreAdapter();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // presenter is only assigned here, so onRefresh and onLoadMore rely on loadData having run
        // first.
        presenter = newPresenter();
        loadArguments();
    }


    /**
     * Without arguments, type stays null and no request is made.
     */
    private void loadArguments() {
        if(getArguments() != null) {
            type = getArguments().getString("type");
            requestRooms(type);
        }
    }

    /**
     * Resets paging to a refresh of page 1 before choosing the request. "时间" and "已完成" both use
     * fetchSortedRooms, differing only in status (Config.EMPTY versus "20"). "已创建" uses
     * fetchUserRooms and "已加入" uses fetchFilteredRooms. Any other type, such as "已中奖", falls
     * through to fetchRooms.
     */
    private void requestRooms(String type) {
        loadMode = 1;
        page = 1;
        if("时间".equals(type)) {
            presenter.fetchSortedRooms(page, "sortOrder", "desc", Config.EMPTY);
        } else if("已完成".equals(type)) {
            presenter.fetchSortedRooms(page, "sortOrder", "desc", "20");
        } else if("已创建".equals(type)) {
            presenter.fetchUserRooms(page, "sortOrder", "desc");
        } else if("已加入".equals(type)) {
            presenter.fetchFilteredRooms(page, "sortOrder", "desc");
        } else {
            presenter.fetchRooms(page);
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestRooms(type);
        // Closes the header after 1000 ms whatever the result. A successful refresh response
        // closes it sooner through finishRefresh.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the footer after 1000 ms, then requests the next page, for example page 2 right
        // after a refresh. The type mapping below must stay in step with requestRooms.
        refreshLayout.finishLoadMore(1000);
        page = page + 1;
        loadMode = 2;
        if("时间".equals(type)) {
            presenter.fetchSortedRooms(page, "sortOrder", "desc", Config.EMPTY);
        } else if("已完成".equals(type)) {
            presenter.fetchSortedRooms(page, "sortOrder", "desc", "20");
        } else if("已创建".equals(type)) {
            presenter.fetchUserRooms(page, "sortOrder", "desc");
        } else if("已加入".equals(type)) {
            presenter.fetchFilteredRooms(page, "sortOrder", "desc");
        } else {
            presenter.fetchRooms(page);
        }
    }

    @Override
    public void onRoomsLoaded(BaseModelList<AutoBoxRoomBean> response) {
        // A failed response, or one with a null result, takes the else branch instead.
        if(response.isSuccess() && response.getResult() != null) {
            if(loadMode == 1) {
                refreshLayout.finishRefresh();
                rooms.clear();
                // The list object is replaced by the response content, and that object is handed
                // straight to the adapter.
                rooms = response.getResult().getContent();

                if (rooms.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(rooms);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if(loadMode == 2) {
                // An empty page marks the end. For example, if page 3 comes back empty, page
                // returns to 2 so a later load-more asks for 3 again, and the footer shows no more
                // data.
                if(response.getResult().getContent().size() > 0) {
                    adapter.addData(response.getResult().getContent());
                    refreshLayout.finishLoadMore();
                } else {
                    page = page - 1;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // An unsuccessful response shows the server's message and, after a load-more, steps page back by one.
            toastShow(response.getMessage());
            if(loadMode == 2) {
                page = page - 1;
            }
        }

    }

    @Override
    public void showError(String error) {
        hideLoading();
        toastShow(error);
        if(loadMode == 2 && page > 1) {
            page = page - 1;
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Opens the detail screen only while attached to an activity and for a non-negative
        // position in rooms. All four extras come from the same entry.
        if(rooms.size() > 0 && position >= 0 && getActivity() != null) {
            startActivity(new Intent(BaseApplication.getContext(), AutoBoxRoomInfoActivity.class).putExtra("roomId", rooms.get(position).getId())
                .putExtra("status", rooms.get(position).getStatus()).putExtra("orderId", rooms.get(position).getOrderId())
                .putExtra("userStatus", rooms.get(position).getUserStatus()));
        }
    }
}
