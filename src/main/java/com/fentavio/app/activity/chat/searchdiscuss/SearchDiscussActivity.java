/*
 * Shows a discussion search screen. On open it loads the saved keyword history from Config and
 * asks the presenter for a list of recent discussions. Keyword searches start from the keyboard's
 * search action, a history chip or pull-to-refresh, and all go through doSearch, which records the
 * keyword and resets paging before calling the presenter. Replies come back through the
 * SearchDiscussView callbacks, where loadMode and pageNumber decide whether results are replaced
 * or appended and when a page is rolled back. Tapping a row opens PostDetailActivity for that
 * discussion.
 */
package com.fentavio.app.activity.chat.searchdiscuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.adapter.SearchDisAdapter;
import com.fentavio.app.adapter.SearchHistoryAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.edittext.ClearEditText;
import com.fentavio.app.widget.flexboxmaxlines.FlexBoxLayoutMaxLines;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class SearchDiscussActivity extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
        SearchDiscussView, SearchDisAdapter.OnPositionClickListener, SearchHistoryAdapter.OnHistoryClickListener {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private RelativeLayout historyLayout;
    private RecyclerView historyRecyclerView;
    private SearchHistoryAdapter historyAdapter;
    /**
     * In-memory copy of the history, newest first, backing historyAdapter and kept in step with
     * savedSearches.
     */
    private ArrayList<String> historyKeywords;
    private TextView clearHistoryButton;
    /**
     * Persisted form of the history: each keyword followed by "$%", newest first, so searching "a"
     * and then "b" from empty gives "b$%a$%".
     */
    private String savedSearches;

    private SmartRefreshLayout refreshLayout;
    private RelativeLayout searchLayout;

    /**
     * Page requested last. It starts at 1, doSearch resets it and onLoadMore raises it. It is
     * lowered again when a load-more page is empty or unsuccessful.
     */
    private int pageNumber = 1;
    /**
     * 1 means the next search reply replaces the results; 2 means it is appended as a further
     * page.
     */
    private int loadMode = 1;
    private ClearEditText searchEditText;
    private LinearLayout noDataLayout;

    /**
     * Backing list of the search result adapter. On a fresh search showSearchResult swaps in the
     * reply's own list, so the adapter is pointed at the new list each time.
     */
    private ArrayList<DiscussListBean.DiscussionsDTO> searchResults = new ArrayList<>();

    private String searchScope;
    private final int pageSize = 5;
    private final String defaultSortField = "lastMessage.ts";
    private final String msgsSortField = "msgs";
    private String searchKeyword = "";
    private String sortField = defaultSortField;
    private final int noPosition = -1;
    /**
     * Time in ms of the last accepted search, shared by the keyboard and history-click throttles.
     * Its starting value of 0 lets the first search through.
     */
    private long lastSearchTime = 0;
    /**
     * Created in loadInitialData and used for every request from this screen.
     */
    private SearchDiscussPresenter presenter;
    private RecyclerView newDiscussRecyclerView;
    private SearchDisAdapter newDiscussAdapter;
    private SearchDisAdapter searchResultAdapter;
    private LogUtil logger = LogUtil.getInstance();

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }
    /**
     * Recent discussions shown before any search, filled by showNewDiscuss.
     */
    private ArrayList<DiscussListBean.DiscussionsDTO> newDiscussList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchdis);
        initViews();
    }

    protected SearchDiscussPresenter newPresenter() {
        return new SearchDiscussPresenter(this, this);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        backButton = findViewById(R.id.arrow_back);
        backButton.setOnClickListener(this);
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        historyLayout = findViewById(R.id.history_data_layout);
        clearHistoryButton = findViewById(R.id.deletedlishi);
        // Clears the stored string, the field copy and the visible chips together so the three
        // stay in step.
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config.clearDisSearch();
                savedSearches= Config.EMPTY;
                historyKeywords.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });
        historyRecyclerView = findViewById(R.id.historydata);
        FlexBoxLayoutMaxLines flexBoxLayoutManager = new FlexBoxLayoutMaxLines(this);
        flexBoxLayoutManager.setFlexDirection(0);
        flexBoxLayoutManager.setFlexWrap(1);
        flexBoxLayoutManager.setJustifyContent(0);
        // History chips wrap but are limited to three lines.
        flexBoxLayoutManager.setMaxLine(3);

        historyRecyclerView.setLayoutManager(flexBoxLayoutManager);
        historyKeywords = new ArrayList<>();
        if(historyAdapter==null){
            historyAdapter = new SearchHistoryAdapter(this, historyKeywords);
            historyRecyclerView.setAdapter(historyAdapter);
            historyAdapter.setListener(this);
            historyRecyclerView.setSelected(true);
        }else{
            historyAdapter.notifyDataSetChanged();
        }

        newDiscussRecyclerView = findViewById(R.id.newdiscuss);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newDiscussRecyclerView.setLayoutManager(layoutManager);

        newDiscussAdapter = new SearchDisAdapter(this);
        newDiscussAdapter.setDiscussions(newDiscussList);
        newDiscussRecyclerView.setAdapter(newDiscussAdapter);
        newDiscussAdapter.setListener(this);
        // Runs after historyAdapter exists because it notifies it. The presenter's reply is
        // delivered later on the main thread, after the views below have been bound.
        loadInitialData();

        searchLayout = findViewById(R.id.search_layout);
        noDataLayout = findViewById(R.id.postnoData);
        refreshLayout = findViewById(R.id.postrefreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        RecyclerView searchRecyclerView = findViewById(R.id.list2);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(this);
        searchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchResultAdapter = new SearchDisAdapter(this);
        searchResultAdapter.setDiscussions(searchResults);
        searchRecyclerView.setAdapter(searchResultAdapter);
        searchResultAdapter.setListener(this);
    }

    /**
     * Handles only the keyboard's search action. It returns false in every case, so the event is
     * never reported as consumed.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A fast repeat tap is dropped silently, before the 3-second check.
            if (Util.isFastDoubleClick()) {
                return false;
            }

            long currentTimeMillis = System.currentTimeMillis();
            // Rejects a search less than 3000 ms after the last accepted one. For example, a last
            // search at 10000 and now 12500 gives 2500 and a toast, while 13000 gives 3000 and
            // passes. A difference of zero or below is not blocked.
            if (currentTimeMillis - lastSearchTime > 0 && currentTimeMillis - lastSearchTime < 3000) {
                toastShow("连续搜索时间间隔不得低于3s");
            } else {
                lastSearchTime = currentTimeMillis;
                // The trimmed text becomes the keyword for this search, for later pages and for
                // pull-to-refresh.
                searchKeyword = searchEditText.getText().toString().trim();
                Util.closeKeyboard(searchEditText);
                historyLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                showLoading();
                doSearch();
            }
        }
        return false;
    }

    /**
     * Fills the chip list from the saved history and requests the recent discussion list.
     */
    protected void loadInitialData() {
        presenter = newPresenter();
        savedSearches = Config.getDisSearch();
        logger.e(savedSearches);
        // Search history is kept as a single string joined by "$%"
        if (!savedSearches.equals("")) {
            // split takes a regex, so both separator characters are escaped. Trailing empty pieces
            // are dropped, so "b$%a$%" yields [b, a].
            String[] split = savedSearches.split("\\$\\%");
            historyKeywords.addAll(Arrays.asList(split));
            historyAdapter.notifyDataSetChanged();
        }
        // The reply lands in showNewDiscuss, or in showError on failure.
        presenter.loadDiscussList(3, pageNumber, searchScope, -1, sortField);
    }

    /**
     * Starts a fresh search for searchKeyword: it records the keyword in history, then requests
     * the first page in replace mode.
     */
    private void doSearch() {
        // An empty keyword stops here without touching history. It ends any refresh spinner and
        // shows a toast.
        if (searchKeyword == null || searchKeyword.isEmpty()) {
            hideLoading();
            refreshLayout.finishRefresh();
            toastShow("请输入内容");
            return;
        }
        // The keyword is prepended without deduplication, so repeating a search, refreshing or
        // clicking a history chip adds the same keyword again at the front.
        savedSearches = searchKeyword + "$%" + savedSearches;
        Config.setDisSearch(savedSearches);
        historyKeywords.add(0, searchKeyword);
        historyAdapter.notifyDataSetChanged();
        // Reset before the request so that showSearchResult replaces the list instead of appending
        // to it.
        loadMode = 1;
        pageNumber = 1;
        presenter.searchDiscuss(5, pageNumber, searchScope, -1, searchKeyword, sortField);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.arrow_back) {
            finish();
        }
    }

    @Override
    public void showError(String error) {
        hideLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        toastShow(error);
    }

    @Override
    public void showSearchResult(ChannelDiscussBean bean) {
        // Nothing in this class hides the results area again once a reply has shown it.
        searchLayout.setVisibility(View.VISIBLE);
        hideLoading();
        try {
            if (bean.getSuccess()) {
                if (loadMode == 1) {
                    refreshLayout.finishRefresh();
                    searchResults.clear();
                    // The reply's list replaces the field itself, so the cast needs that list to
                    // be an ArrayList. Any exception in this method is only printed.
                    searchResults = (ArrayList<DiscussListBean.DiscussionsDTO>) bean.getData().getList();
                    if (searchResults.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        searchResultAdapter.setDiscussions(searchResults);
                        searchResultAdapter.notifyDataSetChanged();
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else if (loadMode == 2) {
                    // A non-empty page is appended and only the new rows are notified. For
                    // example, 5 shown plus 5 received gives a start of 5 and a count of 5.
                    if (bean.getData().getList().size() > 0) {
                        int start = searchResults.size();
                        searchResults.addAll(bean.getData().getList());
                        searchResultAdapter.setDiscussions(searchResults);
                        searchResultAdapter.notifyItemRangeInserted(start, searchResults.size() - start);
                        refreshLayout.finishLoadMore();
                    } else {
                        // An empty page means the end, so the page number is rolled back to the
                        // last page that had data. For example, requesting page 3 and getting
                        // nothing returns it to 2.
                        pageNumber--;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // An unsuccessful response rolls the page back in load-more mode.
                if (loadMode == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    pageNumber--;
                    refreshLayout.finishLoadMore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNewDiscuss(ChannelDiscussBean bean) {
        try {
            if (bean.getSuccess()) {
                newDiscussList.clear();
                newDiscussList = (ArrayList<DiscussListBean.DiscussionsDTO>) bean.getData().getList();
                if (newDiscussList.size() > 0) {
                    newDiscussRecyclerView.setVisibility(View.VISIBLE);
                    logger.e("newdiscussList.setVisibility(View.VISIBLE);");
                    newDiscussAdapter.setDiscussions(newDiscussList);
                    newDiscussAdapter.notifyDataSetChanged();
                    logger.e(newDiscussList.size() > 0);
                }else{
                    newDiscussRecyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the next page of the current keyword in append mode. showSearchResult rolls the
        // page back if that page is empty or unsuccessful.
        pageNumber++;
        loadMode = 2;
        presenter.searchDiscuss(5, pageNumber, searchScope, -1, searchKeyword, sortField);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reruns the current keyword from page 1, which also records it in history
        // again.
        doSearch();
    }

    @Override
    public void onPositionClick(int position) {
        DiscussListBean.DiscussionsDTO discussionsDTO;
        if (searchResults.size() > 0) {
            discussionsDTO = searchResults.get(position);
            long timestamp;
            Intent mainIntent = new Intent(this, PostDetailActivity.class);
            if (discussionsDTO.getFirstMessage() != null && discussionsDTO.getFirstMessage().getTs() != null) {
                Date date = TimerUtil.stampTZToDate(discussionsDTO.getFirstMessage().getTs());
                if (date == null) return;
                // The detail screen receives the first message's time plus 1 ms as a string. An
                // unparsable timestamp opens nothing.
                timestamp = date.getTime() + 1;
                // Search results take the room id from getPrid, while recent discussions below
                // take it from getpRoom().
                mainIntent.putExtra(PostDetailActivity.KEY_ROOM_ID, discussionsDTO.getPrid());
                mainIntent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(timestamp));
                mainIntent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, discussionsDTO.get_id());
                startActivity(mainIntent);
            }
        } else if (newDiscussList.size() > 0) {
            discussionsDTO = newDiscussList.get(position);
            // A discussion without a first-message timestamp opens no detail screen.
            if (discussionsDTO.getFirstMessage() == null || discussionsDTO.getFirstMessage().getTs() == null) return;
            Date date = TimerUtil.stampTZToDate(discussionsDTO.getFirstMessage().getTs());
            if (date == null) return;
            long timestamp = date.getTime() + 1;
            Intent mainIntent = new Intent(this, PostDetailActivity.class);
            mainIntent.putExtra(PostDetailActivity.KEY_ROOM_ID, discussionsDTO.getpRoom().get_id());
            mainIntent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(timestamp));
            mainIntent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, discussionsDTO.get_id());
            startActivity(mainIntent);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastSearchTime > 0 && currentTimeMillis - lastSearchTime < 3000) {
            toastShow("连续搜索时间间隔不得低于3s");
        } else {
            lastSearchTime = currentTimeMillis;
            searchKeyword = historyKeywords.get(position);
            Util.closeKeyboard(searchEditText);
            historyLayout.setVisibility(View.GONE);
            doSearch();
        }
    }
}
