/*
 * Shows one game's Steam achievement list for a user, under a header with the game's icon, name,
 * play time and achievement progress. newInstance stores the game JSON and the user id as
 * arguments, and initView builds the list and header. loadData then parses the arguments, fills
 * the header and requests page 1 through SteamAchievePresenter. loadType records whether the
 * pending response replaces the list (refresh) or is appended (load more), and showAchieves reads
 * it when the result arrives.
 */
package com.fentavio.app.fragment.community.steam.achieve;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.userinfo.SteamAchieveAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatSteamAchieveBean;
import com.fentavio.app.util.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SteamAchieveFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, SteamAchieveView {
    private SteamAchievePresenter presenter;
    private RecyclerView recyclerView;
    private List<ChatSteamAchieveBean.ContentBean> achieveList;
    private SteamAchieveAdapter adapter;
    // 1: 刷新, 2: 加载更多
    private int loadType = 1;
    private String userId, appId;
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private SimpleDraweeView avatarView;
    private TextView nameView, playTimeView, achieveCountView, percentView;

    /**
     * data is a JSON string with the game's play info, and pyUserId is the user whose achievements
     * are listed; loadArguments reads both back.
     */
    public static SteamAchieveFragment newInstance(String data, String pyUserId) {
        SteamAchieveFragment fragment = new SteamAchieveFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("pyUserId", pyUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected SteamAchievePresenter newPresenter() {
        return new SteamAchievePresenter(this);
    }

    @Override
    protected void initView(View container) {
        achieveList = new ArrayList<>();
        refreshLayout = container.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = container.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SteamAchieveAdapter(achieveList, BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        // The header is inflated against the RecyclerView's parent without attaching, then added
        // to the adapter so it scrolls with the rows. emptyView lives inside this header, so the
        // no-data message appears under the game summary.
        View headerView = getLayoutInflater().inflate(R.layout.header_chat_steam_achieve, (ViewGroup) recyclerView.getParent(), false);
        avatarView = headerView.findViewById(R.id.header_avatar);
        nameView = headerView.findViewById(R.id.header_name);
        playTimeView = headerView.findViewById(R.id.steamTime);
        achieveCountView = headerView.findViewById(R.id.steamAchieveTotal);
        percentView = headerView.findViewById(R.id.steamPercent);
        emptyView = headerView.findViewById(R.id.noDataLayout);
        adapter.addHeaderView(headerView);
    }

    @Override
    protected void loadData() {
        loadArguments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_steam_achieve;
    }

    private void loadArguments() {
        // presenter is only assigned here, so loads and refreshes depend on loadData having run.
        presenter = newPresenter();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String steamInfo = bundle.getString("data");
            userId = bundle.getString("pyUserId");
            // playtimeForever and achieved are unboxed into int, so the JSON must carry both as
            // numbers.
            JSONObject playInfoObject = JSONObject.parseObject(steamInfo);
            int playtimeForever = playInfoObject.getInteger("playtimeForever");
            appId = playInfoObject.getString("appId");
            int achieved = playInfoObject.getInteger("achieved");
            JSONObject steamValObj = playInfoObject.getJSONObject("steamApp");
            String gameAva, gameName;
            if (steamValObj != null) {
                int achv;
                gameAva = steamValObj.getString("gameAva");
                gameName = steamValObj.getString("gameName");
                achv = steamValObj.getInteger("achv");
                // An achieved of -1 or an achv total of 0 shows "~" for both values, which also
                // keeps the division below from getting a zero divisor.
                if (achieved == -1 || achv == 0) {
                    achieveCountView.setText("~");
                    percentView.setText("~");
                } else {
                    achieveCountView.setText(achieved + "/" + achv);
                    BigDecimal b1 = new BigDecimal(achieved);
                    BigDecimal b2 = new BigDecimal(achv);
                    // The ratio is rounded half-up to two decimals, then scaled to a whole
                    // percent. For example, 7 of 9 gives 0.78, so 78%, and 1 of 200 gives 0.005,
                    // which rounds to 0.01, so 1%.
                    String percentStr = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP)
                            .multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                    percentView.setText(percentStr + "%");
                }
            } else {
                // Without a steamApp object the header uses the default avatar, an unknown name
                // and "~" counts.
                gameAva = Config.DEFAULT_AVATAR;
                gameName = "未知";
                achieveCountView.setText("~");
                percentView.setText("~");
            }
            avatarView.setImageURI(gameAva);
            nameView.setText(gameName);
            // playtimeForever shows as minutes below 60 and otherwise as whole hours by integer
            // division, so 150 shows "2 h".
            if (playtimeForever < 60) {
                playTimeView.setText(playtimeForever + " m");
            } else {
                playTimeView.setText(playtimeForever / 60 + " h");
            }
            showLoading();
            loadAchieves();
        }
    }

    private void loadAchieves() {
        loadType = 1;
        page = 1;
        presenter.loadAchieves(userId, appId, page);
    }

    @Override
    public void showError(String error) {
        // Responses can arrive after the fragment is detached, and isAdded skips the toast and
        // view updates in that case.
        if (isAdded()) {
            toastShow(error);
            hideLoading();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showAchieves(BaseModel<ChatSteamAchieveBean> data) {
        hideLoading();
        if (data.isSuccess() && data.getResult() != null) {
            if (loadType == 1) {
                refreshLayout.finishRefresh();
                achieveList.clear();
                // The response's content list becomes achieveList and is handed to the adapter, so
                // later pages are appended to the list the adapter was last given.
                achieveList = data.getResult().getContent();
                if (achieveList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.setNewInstance(achieveList);
            } else if (loadType == 2) {
                if (data.getResult() != null) {
                    if (data.getResult().getContent().size() > 0) {
                        // The insert position is taken before addAll and counts the header rows.
                        // With one header and 5 items shown, 5 new items are announced as inserted
                        // at position 6.
                        int start = adapter.getHeaderLayoutCount() + achieveList.size();
                        achieveList.addAll(data.getResult().getContent());
                        adapter.notifyItemRangeInserted(start, data.getResult().getContent().size());
                    }
                }
            }
        } else {
            // This branch runs for refresh and load-more responses alike, and stops the refresh
            // spinner.
            refreshLayout.finishRefresh();
            toastShow(data.getMessage());
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadType = 2;
        page++;
        presenter.loadAchieves(userId, appId, page);
        // The load-more indicator closes after 200 ms without waiting for the response.
        refreshLayout.finishLoadMore(200);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadAchieves();
    }
}
