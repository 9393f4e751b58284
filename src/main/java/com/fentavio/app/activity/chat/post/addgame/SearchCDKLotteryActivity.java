/*
 * Lets the user find a game by name or by store app URL, page through the results, pick one, view
 * its key shelves by region in a bottom dialog and open the upload page for one of them. Typed
 * searches pass a 3-second throttle and are saved to a persisted history joined by "$%", which is
 * shown as wrapping entries that can be tapped to search again. The presenter answers on the main
 * thread through showGameList, showShelf, showShelfByArea or showError. The shared fields
 * loadMode, pageIndex and searchType tell those callbacks whether to replace or append results,
 * and tell refresh and load-more which endpoint to call. An event bus message closes the screen
 * once a listing is confirmed.
 */
package com.fentavio.app.activity.chat.post.addgame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.post.uploadkey.PostCDKShelfActivity;
import com.fentavio.app.adapter.CDKShelfAdapter;
import com.fentavio.app.adapter.PySearchAdapter;
import com.fentavio.app.adapter.SearchHistoryAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.fentavio.app.widget.edittext.ClearEditText;
import com.fentavio.app.widget.flexboxmaxlines.FlexBoxLayoutMaxLines;
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The class is its own click, refresh, load-more and history-click listener, so the two
 * onItemClick overloads differ only by signature: the (View, int) one handles history entries and
 * the (int) one handles game results.
 */
public class SearchCDKLotteryActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, SearchCDKLotteryView, PySearchAdapter.OnItemClickListener, SearchHistoryAdapter.OnHistoryClickListener {

    private ClearEditText searchEdit;
    private RelativeLayout historyLayout;
    /**
     * Raw form of the persisted history, newest first, with each entry followed by "$%"; it is
     * kept in step with Config's stored copy so performSearch can prepend to it without reading
     * Config again.
     */
    private String historyText;
    private RecyclerView gameRecycler;
    private PySearchAdapter gameAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * True from the start of a pull-to-refresh until its result or error arrives; while it is set,
     * touches on the game list are swallowed.
     */
    private boolean refreshing;
    /**
     * Backing list for gameAdapter; a refresh replaces it with the new result list and a load-more
     * appends to it.
     */
    private List<HotGameBean.ContentBean> games;
    private LinearLayout emptyLayout;
    private TextView emptyHistoryView;
    private String keyword;
    /**
     * Time of the last accepted search, shared by typed and history searches; its start value of 0
     * lets the first search through the 3-second check.
     */
    private long lastSearchTime = 0;
    /**
     * Instance created in initData, separate from the one createPresenter returns to the base
     * class; every request on this screen goes through this one.
     */
    private SearchCDKLotteryPresenter presenter;
    private ArrayList<String> historyList;
    private SearchHistoryAdapter historyAdapter;
    private String selectedKeyword;
    /**
     * 1 replaces the list and 2 appends to it; showError and renderGames both branch on this
     * value.
     */
    private int loadMode = 1;//默认刷新
    /**
     * Stepped back by one when a load-more fails or returns an empty page, so the next load-more
     * asks for the same page again.
     */
    private int pageIndex = 1;//默认加载第一页
    private final int pageSize = 8;//分页大小
    private RelativeLayout searchLayout;
    /**
     * Set by searchGame and reused by refresh and load-more, so they stay on the same endpoint.
     */
    private int searchType = 1;//1 关键字搜索 2 URL搜索
    private CDKShelfAdapter shelfAdapter;
    private CommonDialog.Builder bottomDialog;
    private String gameName;
    private String gameAvatar;
    /**
     * Shelves shown in the open dialog; an area tab reload replaces it, and the dialog's item
     * click reads it by position.
     */
    private List<CDKShelfBean.ContentBean> shelfList = new ArrayList<>();
    /**
     * Region chosen in the dialog: "cn", "ru" or "us", where "us" maps to the all-world area when
     * a shelf is opened.
     */
    private String area = "cn";
    /**
     * Store URL of the game tapped in the results, reused by every area query in its dialog.
     */
    private String storeUrl;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_search_cdklottery);
        initViews();
        initData();
    }

    protected SearchCDKLotteryPresenter newPresenter() {
        return new SearchCDKLotteryPresenter(this, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        findViewById(R.id.backIv).setOnClickListener(this);
        findViewById(R.id.addOne).setOnClickListener(this);
        searchEdit = findViewById(R.id.query_key);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        historyLayout = findViewById(R.id.history_layout);
        emptyHistoryView = findViewById(R.id.noHData);
        findViewById(R.id.deleteData).setOnClickListener(this);
        RecyclerView hotRecyclerView = findViewById(R.id.historyRecycler);
        // History entries are laid out by a flexbox manager, and setMaxLine(3) caps it at three
        // lines.
        FlexBoxLayoutMaxLines flexBoxLayout = new FlexBoxLayoutMaxLines(this);
        flexBoxLayout.setFlexDirection(0);
        flexBoxLayout.setFlexWrap(1);
        flexBoxLayout.setJustifyContent(0);
        flexBoxLayout.setMaxLine(3);
        hotRecyclerView.setLayoutManager(flexBoxLayout);
        historyList = new ArrayList<>();
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter(this, historyList);
            hotRecyclerView.setAdapter(historyAdapter);
            historyAdapter.setListener(this);
            hotRecyclerView.setSelected(true);
        }

        searchLayout = findViewById(R.id.search_layout);
        emptyLayout = findViewById(R.id.listEmpty);
        refreshLayout = findViewById(R.id.pyRefreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        games = new ArrayList<>();
        gameRecycler = findViewById(R.id.gameRecycler);
        LinearLayoutManager layoutManager = new XLinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gameRecycler.setLayoutManager(layoutManager);
        gameAdapter = new PySearchAdapter(BaseApplication.getInstance());
        // The adapter starts bound to the empty games list; renderGames binds it again because a
        // refresh replaces the list object.
        gameAdapter.setData(games, loadMode);
        gameRecycler.setAdapter(gameAdapter);
        gameAdapter.setOnItemClickListener(this);
        gameRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //正在刷新的时候触摸屏幕，吃掉RecyclerView的onTouch事件，即不滚动
                return refreshing;
            }
        });
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
        }
        // Returning false leaves the key event to default handling after the search has started.
        return false;
    }

    protected void initData() {
        // The check matters because EventBus throws if the same subscriber registers twice; it
        // pairs with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = newPresenter();
        loadHistory();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadHistory() {
        historyText = Config.getGameSearch();
        LogUtil.getInstance().e("历史数据:" + historyText);
        if (!TextUtils.isEmpty(historyText)) {
            emptyHistoryView.setVisibility(View.GONE);
            // split takes a regex, so the "$" is escaped; split drops the empty piece after the
            // last "$%", so "b$%a$%" gives [b, a].
            String[] historyArray = historyText.split("\\$%");
            historyList.addAll(Arrays.asList(historyArray));
            historyAdapter.notifyDataSetChanged();
        } else {
            emptyHistoryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more does not set refreshing, so the list stays scrollable while the next page
        // loads.
        pageIndex += 1;
        loadMode = 2;
        //去搜索  页数加1
        if (searchType == 1) {
            // The endpoint follows searchType from the last searchGame call and reuses the same
            // keyword.
            presenter.searchGames(keyword, pageIndex, pageSize);
        } else {
            presenter.searchStoreGames(keyword, pageIndex, pageSize);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears the no-more-data flag that an empty load-more page may have set, so load-more
        // works again after a refresh.
        refreshLayout.setNoMoreData(false);
        refreshing = true;
        pageIndex = 1;//重置页数值
        loadMode = 1;
        if (searchType == 1) {
            presenter.searchGames(keyword, pageIndex, pageSize);
        } else {
            presenter.searchStoreGames(keyword, pageIndex, pageSize);
        }
    }

    @Override
    public void onItemClick(View view, int position) {//历史记录的点击回调
        long currentTimeMillis = System.currentTimeMillis();
        long gapTime = currentTimeMillis - lastSearchTime;
        // This is the same 3-second throttle as performSearch and shares lastSearchTime: a tap
        // 2000 ms after a typed search is refused, and lastSearchTime does not move. A negative
        // gap, such as after a clock change, passes.
        if (gapTime > 0 && gapTime < 3000) {
            toastShow("连续搜索时间间隔不得低于3s");
            return;
        }
        lastSearchTime = currentTimeMillis;
        if (historyList.size() > 0) {//历史记录不为空，那么就点击了历史记录
            selectedKeyword = historyList.get(position);
            Util.closeKeyboard(searchEdit);
            // Unlike performSearch, this path neither rewrites the history nor runs the
            // Util.isBlackGame check.
            searchSelected();
        }
    }

    /**
     * Copies the chosen history entry into keyword so that refresh and load-more keep using it.
     */
    private void searchSelected() {
        if (TextUtils.isEmpty(selectedKeyword)) {
            toastShow("搜索内容为空");
            return;
        }
        showLoading();
        keyword = selectedKeyword;
        searchGame(keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.addOne:
                // Opens the upload page with no game chosen: an empty id and price, a placeholder
                // name and image, and the all-world area.
                startActivity(new Intent(this, PostCDKShelfActivity.class)
                        .putExtra("gameId", Config.EMPTY)
                        .putExtra("gameAva", Config.DEFAULT_CHAT_CDK_LOTTERY)
                        .putExtra("gameName", "游戏名未知")
                        .putExtra("oriPrice", Config.EMPTY)
                        .putExtra("gameNamecn", "喜加一")
                        .putExtra("area", Constant.AREA_ALL_WORLD));
                break;
            case R.id.deleteData:
                // Clears both the stored history and the in-memory copies, so the next typed
                // search takes the empty-history branch in performSearch.
                Config.clearGameSearch();
                historyText = Config.EMPTY;
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                emptyHistoryView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 搜索数据
     */
    private void performSearch() {
        // Two guards run in turn: a fast double-tap filter, then the 3-second gap since the last
        // accepted search.
        if (Util.isFastDoubleClick()) return;
        long currentTimeMillis = System.currentTimeMillis();
        long gapTime = currentTimeMillis - lastSearchTime;
        if (gapTime > 0 && gapTime < 3000) {
            toastShow("连续搜索时间间隔不得低于3秒");
            return;
        }
        lastSearchTime = currentTimeMillis;
        keyword = searchEdit.getText().toString().trim();
        Util.closeKeyboard(searchEdit);
        if (TextUtils.isEmpty(keyword)) {
            toastShow("输入游戏名称不能为空");
        } else {
            //管理历史记录
            if (TextUtils.isEmpty(Config.getGameSearch())) {
                historyText = keyword + "$%";
                Config.setGameSearch(historyText);
            } else {
                if (!historyText.contains(keyword)) {
                    historyText = keyword + "$%" + historyText;
                    Config.setGameSearch(historyText);
                }
            }
            historyLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            emptyHistoryView.setVisibility(View.GONE);
            searchEdit.setText(Config.EMPTY);
            // The entry is inserted at the front on screen every time, even when the stored
            // history was left unchanged.
            historyList.add(0, keyword);
            historyAdapter.notifyItemRangeInserted(0, 1);

            // The history is updated before this check, so a refused keyword still appears in it.
            if (Util.isBlackGame(keyword)) {
                toastShow("非常抱歉，此游戏为VAC游戏，平台不支持代购");
                return;
            }
            // Loading stays on screen until renderGames or showError hides it.
            showLoading();
            searchGame(keyword);
        }
    }

    /**
     * Every new search restarts at page 1 in replace mode. A keyword with the store app URL prefix
     * goes to the URL search (searchType 2), and anything else goes to the name search (1).
     */
    private void searchGame(String keyword) {
        loadMode = 1;
        if (keyword.startsWith("https://store.steampowered.com/app/")) {
            pageIndex = 1;
            searchType = 2;
            presenter.searchStoreGames(keyword, pageIndex, pageSize);
        } else {
            pageIndex = 1;
            searchType = 1;
            presenter.searchGames(keyword, pageIndex, pageSize);
        }
        // Re-enables load-more in case the previous search ran out of pages.
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void showError(String error) {
        // A refresh error only stops the spinner. A failed load-more is finished as unsuccessful
        // and pageIndex steps back, so if page 3 fails, pageIndex is left at 2 and the next
        // load-more asks for 3 again. Shelf query failures also arrive here and are handled by
        // whatever loadMode the last search left.
        if (loadMode == 1) {
            refreshing = false;
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore(false);
            pageIndex--;
        }
        hideLoading();
        toastShow(error);
    }

    @Override
    public void showGameList(BaseModel<HotGameBean> model) {
        // A failed result is handled as an error: the list is kept, the refresh or load-more is
        // finished, and a failed load-more rolls the page counter back.
        if (!model.isSuccess()) {
            showError(model.getMessage());
            return;
        }
        // RecyclerView throws if its adapter is notified mid-layout, so the update is posted to
        // run later; showGameListLater re-enters showGameList, which checks again.
        if (gameRecycler.isComputingLayout()) {
            new Handler().post(() -> showGameListLater(model));
        } else {
            renderGames(model);
        }
    }

    private void showGameListLater(BaseModel model) {
        showGameList(model);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void renderGames(BaseModel<HotGameBean> model) {
        hideLoading();
        historyLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        // Replace mode takes the new page as the list object itself, which is why the adapter is
        // handed the list again below.
        if (loadMode == 1 && model.getResult() != null) {
            refreshLayout.finishRefresh();
            refreshing = false;
            games.clear();
            games = model.getResult().getContent();
            if (games.size() > 0) {
                gameRecycler.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                gameAdapter.setData(games, loadMode);
                gameAdapter.notifyDataSetChanged();
            } else {
                gameRecycler.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if (loadMode == 2 && model.getResult() != null) {
            // An empty page marks the end: pageIndex steps back to the last page that had data,
            // and load-more stays off until the next refresh or search.
            if (model.getResult().getContent().size() > 0) {
                games.addAll(model.getResult().getContent());
                gameAdapter.setData(games, loadMode);
                // The notify is posted instead of run inline, which defers it until after the
                // current call.
                new Handler().post(() -> refreshGameAdapter());
            } else {
                pageIndex--;
                refreshLayout.setNoMoreData(true);
            }
            refreshLayout.finishLoadMore();
        }
    }

    private void refreshGameAdapter() {
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Tapping a result builds its store URL from the app id and keeps the name and image for
        // the dialog header. It then asks for the first 10 shelves of the China area, newest
        // first, and the reply comes back through showShelf.
        if (Util.isFastDoubleClick()) return;
        // Position is checked against games, which a later result may have replaced since the row
        // was drawn.
        if (games.size() > 0 && position < games.size()) {
            HotGameBean.ContentBean game = games.get(position);
            storeUrl = "https://store.steampowered.com/app/" + game.getAppId();
            gameAvatar = game.getGameAva();
            gameName = game.getGameName();
            showLoading();
            presenter.queryGameDetail(storeUrl, 1, "createTime", "desc", Constant.AREA_CHINA);
        }
    }

    @Override
    public void showShelf(BaseModel<CDKShelfBean> model) {
        hideLoading();
        // On success, the first shelf page becomes shelfList and a new dialog opens; on failure,
        // only a toast shows.
        if (model.isSuccess() && model.getResult() != null) {
            shelfList = model.getResult().getContent();
            showShelfDialog(shelfList);
        } else {
            toastShow(model.getMessage());
        }
    }

    private void showShelfDialog(List<CDKShelfBean.ContentBean> shelfBeans) {
        // A new dialog and adapter are built on every open; bottomDialog keeps the latest one so
        // the close button and item click can dismiss it.
        bottomDialog = new CommonDialog.Builder(this)
                .setFullWidth()
                .setBottomStyle()
                .setContentView(R.layout.dialog_game_version_byurl_bottom_lottery);
        bottomDialog.setClickListener(R.id.delete_dialog, v -> {
            closeShelfDialog(v);
        });
        bottomDialog.setCancelable(true);
        CommonDialog dialog = bottomDialog.create();
        dialog.show();
        RecyclerView shelfRecycler = (RecyclerView) bottomDialog.findView(R.id.recycleView);
        TextView gameNameTv = (TextView) bottomDialog.findView(R.id.gameName);
        TextView emptyTv = (TextView) bottomDialog.findView(R.id.empty_tv);
        SimpleDraweeView gameAva = (SimpleDraweeView) bottomDialog.findView(R.id.gameAva);
        TextView cnAreaTv = (TextView) bottomDialog.findView(R.id.cnArea);
        TextView ruAreaTv = (TextView) bottomDialog.findView(R.id.ruArea);
        TextView allWorldAreaTv = (TextView) bottomDialog.findView(R.id.allWorldArea);
        TextView shelfTv = (TextView) bottomDialog.findView(R.id.pyShelf);
        gameAva.setImageURI(gameAvatar);
        gameNameTv.setText(gameName);
        shelfTv.setText("上传游戏CDK");
        LinearLayoutManager layoutManager = new XLinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shelfRecycler.setLayoutManager(layoutManager);
        shelfAdapter = new CDKShelfAdapter(BaseApplication.getInstance());
        shelfAdapter.setArea(Constant.AREA_CHINA);
        // Each new dialog shows the China area's shelves, so the chosen area starts there too.
        area = "cn";
        shelfAdapter.setList(shelfBeans);
        shelfRecycler.setAdapter(shelfAdapter);
        // With no shelves, the list is hidden and a fixed message is shown instead.
        if (shelfBeans.size() > 0) {
            shelfRecycler.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        } else {
            shelfRecycler.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
            emptyTv.setText("此游戏暂无法上架");
        }

        // All three tabs follow one pattern: set area, highlight the tapped tab, grey the other
        // two, then reload page 1 for that region. The reply lands in showShelfByArea.
        cnAreaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                area = "cn";
                cnAreaTv.setBackgroundResource(R.drawable.background_discuss_reply);
                cnAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white));
                ruAreaTv.setBackgroundResource(R.drawable.background_platform_version);
                ruAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8));
                allWorldAreaTv.setBackgroundResource(R.drawable.background_platform_version);
                allWorldAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8));
                showLoading();
                presenter.queryShelfByArea(storeUrl, 1, "createTime", "desc", Constant.AREA_CHINA);
            }
        });
        ruAreaTv.setOnClickListener(v -> {
            selectRuArea(ruAreaTv, cnAreaTv, allWorldAreaTv, v);
        });
        allWorldAreaTv.setOnClickListener(v -> {
            selectAllWorldArea(allWorldAreaTv, ruAreaTv, cnAreaTv, v);
        });
        shelfAdapter.setItemClickListener(new CDKShelfAdapter.CDKShelfItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Negative positions are skipped, and the dialog is dismissed whether or not a
                // shelf was opened.
                if (shelfList.size() > 0 && position >= 0) {
                    CDKShelfBean.ContentBean shelf = shelfList.get(position);
                    // "cn" maps to the China area, "ru" to the RU area, and anything else, in
                    // practice "us", to the all-world area.
                    String area = SearchCDKLotteryActivity.this.area.equals("cn") ? Constant.AREA_CHINA : SearchCDKLotteryActivity.this.area.equals("ru") ? Constant.AREA_RU : Constant.AREA_ALL_WORLD;
                    // A missing key price is sent as "0".
                    String oriPrice = shelf.getKeyPrice() != null ? shelf.getKeyPrice().toString() : "0";
                    startActivity(new Intent(SearchCDKLotteryActivity.this, PostCDKShelfActivity.class)
                            .putExtra("gameId", shelf.getId())
                            .putExtra("gameAva", shelf.getGameAva())
                            .putExtra("gameName", shelf.getGameName())
                            .putExtra("oriPrice", oriPrice)
                            .putExtra("gameNamecn", shelf.getGameNameCn())
                            .putExtra("area", area));
                }
                bottomDialog.dismiss();
            }
        });
    }

    private void closeShelfDialog(View v) {
        bottomDialog.dismiss();
    }

    /**
     * Same steps as the China tab, for "ru"; the tab views come in as arguments because they are
     * locals of showShelfDialog.
     */
    private void selectRuArea(TextView ruAreaTv, TextView cnAreaTv, TextView allWorldAreaTv, View v) {
        area = "ru";
        ruAreaTv.setBackgroundResource(R.drawable.background_discuss_reply);
        ruAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white));
        cnAreaTv.setBackgroundResource(R.drawable.background_platform_version);
        cnAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8));
        allWorldAreaTv.setBackgroundResource(R.drawable.background_platform_version);
        allWorldAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8));
        showLoading();
        presenter.queryShelfByArea(storeUrl, 1, "createTime", "desc", Constant.AREA_RU);
    }

    private void selectAllWorldArea(TextView allWorldAreaTv, TextView ruAreaTv, TextView cnAreaTv, View v) {
        // Stored as "us", which the shelf item click maps to the all-world area.
        area = "us";
        allWorldAreaTv.setBackgroundResource(R.drawable.background_discuss_reply);
        allWorldAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_white));
        ruAreaTv.setBackgroundResource(R.drawable.background_platform_version);
        ruAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8));
        cnAreaTv.setBackgroundResource(R.drawable.background_platform_version);
        cnAreaTv.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_gray8));
        showLoading();
        presenter.queryShelfByArea(storeUrl, 1, "createTime", "desc", Constant.AREA_ALL_WORLD);
    }

    @Override
    public void showShelfByArea(BaseModel<CDKShelfBean> model, String area) {
        hideLoading();
        // Replaces the list and tells the adapter which region it now shows; area is the one the
        // request was made with, captured by the presenter.
        if (model.isSuccess() && model.getResult() != null) {
            shelfList.clear();
            shelfList = model.getResult().getContent();
            shelfAdapter.setArea(area);
            shelfAdapter.setList(shelfList);
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * Because no thread mode is given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe()
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("CHAT_CDK_LOTTERY_CONFIRM_SUCCESS")) {//上架之后,跳出当前搜索界面
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initData; the presenter's requests are cut off separately by
        // their DESTROY binding.
        EventBus.getDefault().unregister(this);
    }
}
