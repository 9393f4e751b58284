/*
 * Lets the user pick a chat room from a paged, searchable two-column grid and returns the choice
 * to the screen that opened it. Requests go through SelectRoomPresenter, which answers with
 * onRoomListLoaded or showError. pageIndex and loadState record which page was asked for and
 * whether the answer replaces the list (1: first load, pull-to-refresh or search) or extends it
 * (2: load-more). Read-only rooms are removed from each loaded page before it reaches the adapter,
 * and a tapped room goes back as the title and roomId extras of a RESULT_OK intent.
 */
package com.fentavio.app.activity.chat.selectroom;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.SelectRoomAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelSquareBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.edittext.ClearEditText;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectRoomActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, SelectRoomView, SelectRoomAdapter.OnPositionClickListener {
    private SelectRoomPresenter presenter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private ClearEditText searchEdit;
    private SelectRoomAdapter adapter;
    /**
     * Page number, starting at 1, of the last request; it is raised before a load-more and lowered
     * again when that page fails or comes back empty.
     */
    private int pageIndex = 1;
    /**
     * Backs the adapter, so the position passed to onPositionClick indexes into this list.
     */
    private ArrayList<ChannelSquareBean.DataBean.ListBean> dataList;
    /**
     * 1 means the next response replaces the list, 2 means it is appended; set just before each
     * request.
     */
    private int loadState = 1;
    /**
     * Time of the last accepted keyboard search in ms; the starting 0 lets the first search
     * through.
     */
    private long lastSearchTime = 0;
    /**
     * Search text sent with every page request; null until a search is made, then kept for later
     * refreshes and load-mores.
     */
    private String keyword;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected SelectRoomPresenter newPresenter() {
        return new SelectRoomPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectroom);
        initViews();
        initData();

    }

    protected void initViews() {
        final TextView title = (TextView) findViewById(R.id.tab_text);
        title.setText(getResources().getString(R.string.app));
        findViewById(R.id.tab_img).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyLayout = findViewById(R.id.null_data_view_layout);
        searchEdit = findViewById(R.id.searchEdit);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        dataList = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getContext(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new SelectRoomAdapter(BaseApplication.getContext());
        adapter.setHasStableIds(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter redraws from whatever list was last passed to setRooms, so each data change
        // below calls setRooms before notifyDataSetChanged.
        adapter.setRooms(dataList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        searchEdit.setOnEditorActionListener((textView, action, keyEvent) -> {
            if (action == EditorInfo.IME_ACTION_SEARCH) {/*判定是否是搜索键*/
                if (Util.isFastDoubleClick()) return false;
                long currentTime = System.currentTimeMillis();
                long interval = currentTime - lastSearchTime;
                // A search less than 3000 ms after the last accepted one is refused, e.g. searches
                // at 10,000 and 11,500 ms give 1500 and only the first runs; a refused search
                // leaves lastSearchTime alone, so the wait counts from the accepted one.
                if (interval > 0 && interval < 3000) {
                    toastShow("连续搜索时间间隔不得低于3s");
                    return false;
                }
                lastSearchTime = currentTime;
                keyword = searchEdit.getText().toString().trim();
                Util.closeKeyboard(searchEdit);
                refreshRoomList();
            }
            // Returns false in every branch, so the action is never reported as handled.
            return false;
        });
    }

    protected void initData() {
        presenter = newPresenter();
        refreshRoomList();
    }

    /**
     * Restarts paging at page 1 with the current keyword; used for the first load, pull-to-refresh
     * and each accepted search.
     */
    private void refreshRoomList() {
        loadState = 1;
        pageIndex = 1;
        presenter.requestRoomList(pageIndex, keyword);
    }

    @Override
    public void showError(String message) {
        toastShow(message);
    }


    @Override
    public void onRoomListLoaded(ChannelSquareBean bean) {
        try {
            if (bean.isSuccess()) {
                if (loadState == 1) {
                    refreshLayout.finishRefresh();
                    dataList.clear();
                    // From here dataList is the list object inside the response, and later pages
                    // are appended to it.
                    dataList = bean.getData().getList();
                    // Filtering comes before the size check, so a page holding only read-only
                    // rooms shows the empty view.
                    dropReadOnlyRooms();
                    if (dataList.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setRooms(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (loadState == 2) {
                    if (bean.getData().getList().size() > 0) {
                        dataList.addAll(bean.getData().getList());
                        dropReadOnlyRooms();
                        adapter.setRooms(dataList);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        // Undoes the raise from onLoadMore, e.g. page 3 comes back empty,
                        // pageIndex returns to 2, and a later load-more asks for page 3 again.
                        pageIndex--;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // A failed flag marks the refresh or load-more as failed; a failed load-more also
                // steps pageIndex back.
                if (loadState == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes in place every room whose isRo is true; removeIf needs API 24, so older devices walk
     * the list with an Iterator, whose own remove avoids a ConcurrentModificationException.
     */
    private void dropReadOnlyRooms() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    //不显示isRo为true的房间
            dataList.removeIf(ChannelSquareBean.DataBean.ListBean::isRo);
        } else {
            Iterator<ChannelSquareBean.DataBean.ListBean> integerIterator = dataList.iterator();
            while (integerIterator.hasNext()) {
                if (integerIterator.next().isRo()) {
                    integerIterator.remove();
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        loadState = 2;
        presenter.requestRoomList(pageIndex, keyword);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_img) {
            finish();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshRoomList();
    }

    @Override
    public void onPositionClick(int position) {
        if (Util.isFastDoubleClick()) return;
        if (dataList.size() > 0) {
            ChannelSquareBean.DataBean.ListBean bean = dataList.get(position);
            // A room whose name contains 公告 can only be chosen when the chat user role contains
            // admin, and one named with CDK求购 never can; both cases just show a toast and keep the
            // screen open.
            if (bean.getFname().contains("公告") && !Config.getChartUserRole().contains("admin")) {
                toastShow("只有管理员可以发言");
                return;
            }
            if (bean.getFname().contains("CDK求购")) {
                toastShow("CDK求购区不可发帖");
                return;
            }
            // Hands the room name and id back to the screen that started this one for a result,
            // then closes.
            Intent intent = new Intent();
            intent.putExtra("title", bean.getFname());
            intent.putExtra("roomId", bean.get_id());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
