/*
 * Shows a two-column grid of channels on the "square" page, loaded in pages through
 * SquarePresenter, either for all channels or filtered by a search keyword. initView wires the
 * pull-to-refresh and load-more callbacks and builds the list. loadData then creates the presenter
 * and requests page 1. The fields page, loadType and keyword are shared state: each request path
 * sets them before calling the presenter, and showList reads loadType when the response arrives to
 * decide whether to replace or append. Tapping an item opens ChannelMessageActivity for that
 * channel.
 */
package com.fentavio.app.fragment.community.square;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.adapter.ChannelSquareAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelSquareBean;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.widget.edittext.ClearEditText;

import java.util.ArrayList;

public class SquareFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
        ChannelSquareAdapter.OnItemClickListener, SquareView {

    private SquarePresenter presenter;
    private VeilRecyclerFrameView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ClearEditText searchEdit;
    /**
     * Current page number. Refresh and search reset it to 1 and onLoadMore advances it; showList
     * steps it back when a further page comes back empty or failed.
     */
    private int page = 1;
    // 1: 刷新, 2: 加载更多
    private int loadType = 1;
    /**
     * Search term. An empty string means unfiltered pages, and onLoadMore uses it to choose which
     * presenter call continues the list.
     */
    private String keyword = "";
    private ArrayList<ChannelSquareBean.DataBean.ListBean> squareList;
    private ChannelSquareAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Time in milliseconds of the last accepted search. Zero lets the first search through, since
     * the gap to now is far above the three-second limit.
     */
    private long lastSearchTime = 0L;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView(View container) {
        recyclerView = container.findViewById(R.id.recyclerView);
        refreshLayout = container.findViewById(R.id.refreshLayout);
        emptyView = container.findViewById(R.id.empty);
        searchEdit = container.findViewById(R.id.searchEdit);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        setupList();
    }

    @Override
    protected void loadData() {
        // presenter is only assigned here, so searchSquare, loadSquareList and onLoadMore all
        // depend on loadData having run first.
        presenter = newPresenter();
        loadSquareList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square;
    }

    protected SquarePresenter newPresenter() {
        return new SquarePresenter(this);
    }

    protected void setupList () {
        squareList = new ArrayList<>();
        GridLayoutManager linearLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 2);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new ChannelSquareAdapter(BaseApplication.getInstance());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Shows 12 placeholder items while veiled, until showList calls unVeil.
        recyclerView.addVeiledItems(12);
        adapter.updateData(squareList, loadType);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (Util.isFastDoubleClick()) {
                    return false;
                }
                long nowTime = System.currentTimeMillis();
                long intervalTime = nowTime - lastSearchTime;
                // Rejects a search within 3000 ms of the last accepted one. For example, a search
                // 2500 ms later gets the toast and lastSearchTime keeps its old value, while one
                // 3000 ms later passes.
                if (intervalTime > 0 && intervalTime < (3 * 1000)) {
                    toastShow("连续搜索时间间隔不得低于3s");
                    return false;
                }
                lastSearchTime = nowTime;
                keyword = searchEdit.getText().toString().trim();
                Util.closeKeyboard(searchEdit);
                // An empty box after trimming falls back to the unfiltered first page instead of
                // searching.
                if (!keyword.equals("")) {
                    searchSquare();
                } else {
                    loadSquareList();
                }
            }
            return false;
        });
    }

    /**
     * Starts a fresh search. loadType 1 makes the result replace the list, and veil covers it with
     * placeholders until the response arrives.
     */
    private void searchSquare() {
        loadType = 1;
        page = 1;
        recyclerView.veil();
        presenter.loadSearchPage(page, keyword);
    }

    private void loadSquareList() {
        loadType = 1;
        page = 1;
        recyclerView.veil();
        presenter.loadPage(page);
    }

    @Override
    public void showError(String error) {
        toastShow(error);
    }

    @Override
    public void showList(ChannelSquareBean data) {
        try {
            if (data.isSuccess()) {
                recyclerView.unVeil();
                // Refresh or search result: the new page replaces the list, and an empty page
                // hides the grid behind emptyView.
                if (loadType == 1) {
                    refreshLayout.finishRefresh();
                    squareList.clear();
                    // From here squareList is the list from the response, which is the one
                    // onItemClick indexes and later pages are appended to.
                    squareList = data.getData().getList();
                    if (squareList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.updateData(squareList, loadType);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (loadType == 2) {
                    ArrayList<ChannelSquareBean.DataBean.ListBean> moreBeanList = data.getData().getList();
                    if (moreBeanList.size() > 0) {
                        squareList.addAll(moreBeanList);
                        // Only the new items are passed, with loadType 2, so the adapter receives
                        // the increment rather than the full list.
                        adapter.updateData(moreBeanList, loadType);
                        refreshLayout.finishLoadMore();
                    } else {
                        // An empty further page undoes onLoadMore's increment. For example, if
                        // page 3 comes back empty, page returns to 2 and loading more stays off
                        // until onRefresh clears the flag.
                        page--;
                        refreshLayout.setNoMoreData(true);
                    }
                }
            } else {
                // On an unsuccessful result the spinner of the current mode is stopped, and a
                // load-more also rolls page back.
                if (loadType == 2) {
                    page--;
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves to the next page before requesting; showList undoes this if that page is empty or
        // unsuccessful.
        page++;
        loadType = 2;
        if (!keyword.equals("")) {
            presenter.loadSearchPage(page, keyword);
        } else {
            presenter.loadPage(page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.setNoMoreData(false);
        // Clearing keyword makes a pull-to-refresh always reload the unfiltered list, even after a
        // search.
        keyword = "";
        loadSquareList();
    }

    @Override
    public void onItemClick(int position) {
        if(Util.isFastDoubleClick()) return ;
        // position indexes squareList, the list last taken from showList.
        if (squareList.size() > 0 && position >= 0) {
            ChannelSquareBean.DataBean.ListBean bean = squareList.get(position);
            if (getActivity() == null) return;
            Intent intent = new Intent(getActivity(), ChannelMessageActivity.class)
                    .putExtra("roomId", bean.get_id())
                    .putExtra("fname", bean.getFname())
                    .putExtra("name", bean.getName());
            if (bean.getAvatarETag() != null) {
                intent.putExtra("ETag", bean.getAvatarETag());
            }
            getActivity().startActivity(intent);
        }
    }
}
