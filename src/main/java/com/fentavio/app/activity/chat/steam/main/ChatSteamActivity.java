/*
 * Shows a user's Steam profile and a paged list of their games. Profile fields arrive as intent
 * extras and are written to the header once in initViews. The game list is fetched page by page
 * through ChatSteamPresenter, which calls back into the ChatSteamView methods here on the main
 * thread. The page and loadMode fields tell showGameList whether a response replaces the list
 * (first load or pull to refresh) or appends to it (load more). Tapping an entry of type game
 * opens SteamDetailActivity, and for the profile owner the signature view starts an update request
 * whose code 204 reply opens a confirmation dialog.
 */
package com.fentavio.app.activity.chat.steam.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.steam.detail.SteamDetailActivity;
import com.fentavio.app.adapter.userinfo.ChatSteamGameAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatPyGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.magnet.StatusBarHeightUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChatSteamActivity extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, ChatSteamView, ChatSteamGameAdapter.SteamGameListener {

    /**
     * Assigned in initData from createPresenter; every request below goes through this instance.
     */
    private ChatSteamPresenter presenter;

    /**
     * Header values copied from intent extras; all of them stay null when the intent has no
     * extras.
     */
    private String pyUserId, avatar, userName, area, steamLevel, steamGames, steamPrice, pySteamId;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * True only when the isMySelf extra says so; it decides whether the signature view is shown.
     */
    private boolean mySelf;
    /**
     * Backing list shared with gameAdapter. showGameList swaps it for each first page's content
     * and appends later pages to it.
     */
    private List<ChatPyGameBean.ContentBean> gameList;
    private ChatSteamGameAdapter gameAdapter;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private TextView autographView;

    private LayoutDialog confirmDialog;

    @Override
    protected ChatSteamPresenter createPresenter() {
        return new ChatSteamPresenter(this, this);
    }

    private GlideManager glideManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_steam);
        // The recycler and refresh layout are set up before the extras are read, so gameList and
        // gameAdapter already exist when initData starts the first load.
        initRecyclerView();
        if (getIntent().getExtras() != null) {
            pyUserId = getIntent().getStringExtra("PyUserId");
            userName = getIntent().getStringExtra("userName");
            avatar = getIntent().getStringExtra("avatar");
            area = getIntent().getStringExtra("area");
            steamLevel = getIntent().getStringExtra("steamLv");
            steamGames = getIntent().getStringExtra("steamGames");
            steamPrice = getIntent().getStringExtra("steamPrice");
            pySteamId = getIntent().getStringExtra("pySteamID");
            mySelf = getIntent().getBooleanExtra("isMySelf", false);
        }
        initViews();
        initData();
    }

    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Collapse distance, in pixels, over which the toolbar background fades in.
        int totalDistance = dp2px(70);
        // 更新ActionBar的透明度
        toolbar.getBackground().setAlpha(0);
        // offset is zero when the app bar is fully expanded and grows negative as it collapses.
        // Example at density 3: totalDistance is 210, so an offset of -105 gives alpha 105 * 255 /
        // 210 = 127 in integer division. Any offset at or below -210 clamps to fully opaque 255.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, offset) -> {
            if (offset > -totalDistance) {
                toolbar.getBackground().setAlpha(-offset * 255 / totalDistance);
            } else {
                toolbar.getBackground().setAlpha(255);
            }
        });

        SimpleDraweeView avatarImage = findViewById(R.id.user_ava);
        TextView userNameView = findViewById(R.id.user_name);
        TextView userSteamIdView = findViewById(R.id.user_steam_id);
        TextView userAreaView = findViewById(R.id.user_area);
        TextView steamPriceView = findViewById(R.id.steamPriceTotal);
        TextView steamGamesView = findViewById(R.id.steamGamesTotal);
        TextView steamLevelView = findViewById(R.id.steamLevel);

        autographView = findViewById(R.id.user_autograph);
        // Only the profile owner sees the signature control; its click is handled in onClick.
        autographView.setVisibility(mySelf ? View.VISIBLE : View.GONE);
        autographView.setOnClickListener(this);

        avatarImage.setImageURI(avatar);
        userNameView.setText(userName);
        userSteamIdView.setText("ID：" + pySteamId);
        // An empty or missing area falls back to the China region. Codes other than ru, cn and ars
        // leave the region text as the layout set it.
        if (TextUtils.isEmpty(area)) {
            area = "cn";
        }
        switch (area) {
            case "ru":
                userAreaView.setText("俄罗斯区");
                break;
            case "cn":
                userAreaView.setText("中国区");
                break;
            case "ars":
                userAreaView.setText("阿根廷区");
                break;
        }
        steamGamesView.setText(steamGames);
        steamPriceView.setText(steamPrice);
        steamLevelView.setText(steamLevel);
    }

    private void initRecyclerView() {
        gameList = new ArrayList<>();
        refreshLayout = findViewById(R.id.refresh_layout);
        // The casts pick the SmartRefreshLayout listener interfaces that this activity implements.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = findViewById(R.id.recyclerview);
        emptyView = findViewById(R.id.emptyView);
        // The layout manager and the adapter are built with the application context rather than
        // with the activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        gameAdapter = new ChatSteamGameAdapter(BaseApplication.getContext());
        gameAdapter.setGames(gameList);
        gameAdapter.setListener(this);
        recyclerView.setAdapter(gameAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Pads the toolbar down by the status bar height and grows it to 46 dp plus that height, so
     * its content sits below the transparent status bar. Any exception is printed and leaves the
     * toolbar as laid out.
     */
    protected void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            try {
                int statusBarHeight = getStatusBarHeight();
                setStatusBarTransparent();
                toolbar.setPadding(0, statusBarHeight, 0, 0);
                toolbar.getLayoutParams().height = dp2px(46) + statusBarHeight;
                toolbar.setNavigationOnClickListener(this::onBackClick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initData() {
        glideManager = new GlideManager(this);
        // Assigns the presenter field. showLoading then covers the first page request until a view
        // callback hides it.
        presenter = createPresenter();
        showLoading();
        loadFirstPage();
    }

    /**
     * Page number of the last request, starting at 1.
     */
    private int page = 1;
    // 1: refresh, 2: load more
    private int loadMode = 1;

    /**
     * Resets to page 1 in refresh mode so that the response replaces the list.
     */
    private void loadFirstPage() {
        loadMode = 1;
        page = 1;
        presenter.loadGames(pyUserId, page);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_autograph: {
                // Repeated taps in quick succession are dropped, so only one update request
                // starts. The true argument is the scan-state flag; the confirm dialog later sends
                // false.
                if (Util.isFastDoubleClick()) return;
                showLoading();
                presenter.updateAutograph(pySteamId, true);
                break;
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refresh) {
        // page is advanced before the request, so the next page number is sent. The footer closes
        // after 200 ms whatever the response is, and showGameList appends the result only while
        // loadMode is 2.
        loadMode = 2;
        page++;
        presenter.loadGames(pyUserId, page);
        refresh.finishLoadMore(200);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        loadFirstPage();
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        refreshLayout.finishRefresh();
        toastShow(msg);
    }

    @Override
    public void showGameList(BaseModel<ChatPyGameBean> result) {
        hideLoading();
        // A response counts only when it is marked successful and carries a result body.
        if (result.isSuccess() && result.getResult() != null) {

            if (loadMode == 1) {

                refreshLayout.finishRefresh();//取消刷新
                gameList.clear();

                // The list is replaced by the response's content list, so gameList now refers to
                // that list and the clear above acted on the previous one. The adapter is handed
                // the new reference in both branches because it still holds the old one.
                gameList = result.getResult().getContent();

                if (gameList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    gameAdapter.setGames(gameList);
                    gameAdapter.notifyDataSetChanged();
                } else {
                    // On an empty first page, the empty view is shown alongside a still visible
                    // but now empty list.
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    gameAdapter.setGames(gameList);
                    gameAdapter.notifyDataSetChanged();
                }
            } else if (loadMode == 2) {
                // Later pages are appended, and an empty page leaves the list unchanged. Example:
                // with 5 items shown and 5 more received, start is 5 and the adapter is told of 5
                // items inserted at position 5.
                if (result.getResult() != null && result.getResult().getContent().size() > 0) {
                    int start = gameList.size();
                    gameList.addAll(result.getResult().getContent());
                    gameAdapter.notifyItemRangeInserted(start, gameList.size() - start);
                }
            }
        } else {
            refreshLayout.finishRefresh();
            toastShow(result.getMessage());
        }
    }

    @Override
    public void showUpdateResult(QQModel result) {
        hideLoading();

        // A successful update shows the server's result text. Code 204 instead opens the dialog
        // that leads the user to their Steam settings.
        if (result.isSuccess()) {
            toastShow(result.getResult());
        } else if (result.getCode() == 204) {
            showConfirmDialog();
        } else {
            toastShow(result.getMessage());
        }
    }

    private void showConfirmDialog() {
        // The dialog is created once and reused, and its button listener is set again on each
        // show.
        if (confirmDialog == null)
            confirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_chat_steam_confirm);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        Button payBtn = confirmDialog.findViewById(R.id.payBtn);
        SimpleDraweeView steamImage = confirmDialog.findViewById(R.id.imgSteam);
        steamImage.setImageURI(Config.DEFAULT_STEAM);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the Steam Community settings page for this pySteamId in whatever app
                // handles VIEW intents. It then repeats the update with the scan-state flag set to
                // false before closing the dialog.
                Uri content_url = Uri.parse("https://steamcommunity.com/" + pySteamId + "/fentavio-topai/edit/settings");
                intent.setData(content_url);
                startActivity(intent);
                presenter.updateAutograph(pySteamId, false);
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Lets the layout draw under the status bar and paints the bar transparent, and setupToolbar
     * adds padding to make up for it. Window.setStatusBarColor needs API level 21 or later.
     */
    public void setStatusBarTransparent() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int statusBarColor = Color.TRANSPARENT;
        window.setStatusBarColor(statusBarColor);
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimension id by reflection and resolves
        // it to pixels. If any step throws, the trace is printed and StatusBarHeightUtil supplies
        // the height.
        int result = 0;
        try {

            @SuppressWarnings("rawtypes")
            Class c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            result = StatusBarHeightUtil.getStatusBarHeight(this);
        }
        return result;
    }

    public static int dp2px(float dpValue) {
        // Uses the system display density and rounds to the nearest pixel: 46 dp at density 2.75
        // gives 46 * 2.75 + 0.5 = 127.0, so 127.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void onItemClick(int position) {
        if (gameList.size() > 0) {
            ChatPyGameBean.ContentBean gameBean = gameList.get(position);

            // Only entries whose steamApp type is game open the detail screen, and other entries
            // ignore the tap. The bean is serialized to JSON with fastjson under the data key, and
            // that key and pyUserId are the ones SteamDetailActivity reads.
            if (gameBean.getSteamApp() != null && "game".equals(gameBean.getSteamApp().getType())) {
                Intent intent = new Intent(this, SteamDetailActivity.class);
                intent.putExtra("data", JSONObject.toJSONString(gameBean));
                intent.putExtra("pyUserId", pyUserId);
                startActivity(intent);
            }
        }
    }
}
