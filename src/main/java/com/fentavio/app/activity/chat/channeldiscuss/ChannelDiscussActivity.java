/*
 * Shows a channel's discussion posts in a paged, pull-to-refresh list, with sorting, emoji
 * reactions and a per-post moderation popup. Startup runs initViews, then initData, which asks the
 * presenter for the room's member roles; onRoleList works out the current user's level, builds a
 * user-to-roles map and only then triggers the first page load, because assignUserRoles reads that
 * map. Results come back through the view callbacks and edit the shared discussions list that the
 * adapter renders. pageNumber and loadType tell onDiscussList whether to replace or append, and
 * the selected* fields carry the post chosen in onChoose to the popup actions.
 */
package com.fentavio.app.activity.chat.channeldiscuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.activity.chat.searchdiscuss.SearchDiscussActivity;
import com.fentavio.app.adapter.ChannelDisAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.userinfo.ChannelRoleBean;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.loading.LoadingImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDiscussActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, ChannelDiscussView, ChannelDisAdapter.ChannelDisActionListener {
    private String channelName;
    private String roomId;
    private String roomName;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    private ChannelDisAdapter adapter;
    /**
     * Number of posts requested per page in every list request.
     */
    private final int pageSize = 10;
    /**
     * One-based page index: onLoadMore increments it before requesting, and onDiscussList steps it
     * back when a load-more returns nothing or fails.
     */
    private int pageNumber = 1;
    /**
     * 1 means the next result replaces the list (first page or refresh), 2 means it is appended
     * (load-more); onDiscussList branches on it.
     */
    private int loadType = 1;
    /**
     * Backing list shared with the adapter; a first-page result swaps in a new list object, which
     * is then handed to the adapter again.
     */
    private ArrayList<DiscussListBean.DiscussionsDTO> discussions = new ArrayList<>();
    private RelativeLayout rootLayout;
    private View loadingLayout;
    private LoadingImageView loadingImage;
    /**
     * Sort key sent to the presenter for ordering by latest reply; it is also the initial value of
     * sortKey.
     */
    private final String lastMessageSortKey = "lastMessage.ts";
    /**
     * Sort key sent for ordering by message count.
     */
    private final String messageSortKey = "msgs";
    private TextView tabText;
    private ImageView backIcon;
    private ImageView searchIcon;
    private ImageView sortIcon;
    private String pendingText = "";
    private String pendingName;
    private PopupDialog sortPopup;
    private RelativeLayout deleteDiscussLayout;
    private RelativeLayout setRoomTopLayout;
    private RelativeLayout unsetRoomTopLayout;
    private PopupDialog editPopup;
    /**
     * Current sort key, passed on every page request so load-more pages keep the order of the
     * first page.
     */
    private String sortKey = lastMessageSortKey;
    /**
     * Flag argument passed unchanged as -1 on every list request.
     */
    private final int defaultFlag = -1;
    /**
     * selectedDiscussId, selectedUserId and selectedPosition are set by onChoose and read later by
     * the delete, pin and unpin actions and by onChatStatus.
     */
    private String selectedDiscussId;
    private ChannelDiscussPresenter presenter;
    private final LogUtil logger = LogUtil.getInstance();
    private List<ChannelRoleBean> channelRoles = new ArrayList<>();
    /**
     * Maps a user id to that user's role names; it stays null until onRoleList builds it.
     */
    private Map<String, List<String>> userRolesMap;
    private List<String> currentUserRoles = new ArrayList<>();
    private String selectedUserId;
    /**
     * 4 for admin, 3 for moderator, 2 for leader, 1 otherwise, as decided in onRoleList; it gates
     * the popup rows and the delete route.
     */
    private int currentUserLevel;
    private int selectedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channeldis);
        initViews();
        initData();
    }

    @Override
    protected ChannelDiscussPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Factory used both by createPresenter and by initData, so a subclass can supply a different
     * presenter.
     */
    protected ChannelDiscussPresenter newPresenter() {
        return new ChannelDiscussPresenter(this, this);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        loadingLayout = findViewById(R.id.layout_message_loading);
        loadingImage = loadingLayout.findViewById(R.id.loadingImage);
        tabText = findViewById(R.id.tab_text);
        backIcon = (ImageView) findViewById(R.id.chat_back_icon);
        backIcon.setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.searchicon);
        searchIcon.setOnClickListener(this);
        sortIcon = (ImageView) findViewById(R.id.sort);
        sortIcon.setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.postnoData);
        refreshLayout = findViewById(R.id.postrefreshLayout);
        // The activity is its own load-more and refresh listener; the casts pick which interface
        // is meant.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        RecyclerView recyclerView = findViewById(R.id.list2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelDisAdapter(this);
        // The adapter is bound to the empty list before any data arrives, so later loads only need
        // notify calls or setItems.
        adapter.setItems(discussions);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        // Popups are built here so the edit popup rows exist before onChoose changes their
        // visibility.
        initPopups();
    }

    protected void initData() {
        presenter = newPresenter();
        // Reads the same three extras that the search screen is later given in onClick.
        roomId = getIntent().getExtras().getString("roomId");
        channelName = getIntent().getExtras().getString("fname");
        roomName = getIntent().getExtras().getString("name");
        logger.e(pendingName);
        logger.e(channelName);
        logger.e(roomName);
        tabText.setText("# " + channelName + "帖子");
        // The spinner stays up and the list hidden until the first onDiscussList call.
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        // Roles are fetched first; the discussion list is requested only from onRoleList.
        presenter.loadRoomRoles(Config.getChatUserId(), Config.getChatAuthToken(), roomId);
    }

    /**
     * Resets to replace mode and page 1; refresh, both sort choices, role arrival and a successful
     * pin or unpin all start over this way.
     */
    private void reloadDiscuss() {
        loadType = 1;
        pageNumber = 1;
        presenter.loadDiscussList(pageSize, pageNumber, roomId, defaultFlag, sortKey, channelName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_back_icon:
                finish();
                break;

            case R.id.sort:
                sortPopup.showWithDim(rootLayout, 0.5f);
                break;

            case R.id.searchicon:
                // Ignores a rapid second tap so the search screen is not started twice.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(this, SearchDiscussActivity.class)
                        .putExtra("roomId", roomId)
                        .putExtra("fname", channelName)
                        .putExtra("name", roomName));
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }


    @Override
    public void onDiscussList(ChannelDiscussBean result) {
        // Any exception in handling the response, such as missing data, is printed and dropped, so
        // the refresh and load-more indicators may stay unfinished.
        try {
            if (result.getSuccess()) {
                if (loadType == 1) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingImage.stopAnimation();
                    refreshLayout.finishRefresh();
                    discussions.clear();
                    // assignUserRoles edits and returns the response list itself, and that list
                    // becomes the new discussions.
                    discussions = (ArrayList<DiscussListBean.DiscussionsDTO>) assignUserRoles(result.getData().getList());
                    if (discussions.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        adapter.setItems(discussions);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page hides the list and shows the no-data layout.
                        refreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                } else if (loadType == 2) {
                    if (result.getData().getList().size() > 0) {
                        // Example: 10 posts are shown and page 2 brings 10 more, so start is 10
                        // and rows 10 to 19 are reported as inserted.
                        int start = discussions.size();
                        discussions.addAll(assignUserRoles(result.getData().getList()));
                        adapter.setItems(discussions);
                        adapter.notifyItemRangeInserted(start, discussions.size() - start);
                        refreshLayout.finishLoadMore();
                    } else {
                        // An empty page means there are no more posts: pageNumber goes back to the
                        // last page that had data, and the footer is put into no-more-data state.
                        pageNumber--;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // An unsuccessful load-more also rolls the page number back, so a following
                // load-more repeats the request.
                if (loadType == 2) {
                    pageNumber--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    // A failed first load still hides the spinner and shows the list, so the user
                    // can pull to retry.
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingImage.stopAnimation();
                    refreshLayout.finishRefresh(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after page 1 is loaded, this requests page 2 in append mode; onDiscussList
        // undoes the increment if nothing comes back.
        pageNumber++;
        loadType = 2;
        presenter.loadDiscussList(pageSize, pageNumber, roomId, defaultFlag, sortKey, channelName);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadDiscuss();
    }

    @Override
    public void onItemClick(int position) {
        // Does nothing while the list is empty.
        if (discussions.size() > 0) {
            DiscussListBean.DiscussionsDTO entity = discussions.get(position);
            Date date = TimerUtil.stampTZToDate(entity.getFirstMessage().getTs());
            // A timestamp that cannot be parsed cancels opening the post.
            if (date == null) return;
            // The post screen gets the first message's epoch milliseconds plus one, as a string;
            // for example 1000 becomes "1001".
            long time = date.getTime() + 1;
            //打开帖子
            Intent intent = new Intent(this, PostDetailActivity.class);
            intent.putExtra(PostDetailActivity.KEY_ROOM_ID, entity.getpRoom().get_id());
            intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(time));
            intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, entity.get_id());
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        if (discussions.size() > 0) {
            // The reaction dialog targets the post's first message; the picked emoji comes back
            // through onEmotionPicked with the same position.
            presenter.showEmotionDialog(this, discussions.get(position).getFirstMessage().get_id(), position);
        }
    }

    @Override
    public void onEmotionPicked(String discussId, String icon, int postion) {
        // The loading indicator is hidden in onDiscussDetail once the post's reactions have been
        // reloaded.
        showLoading();
        presenter.sendReaction(discussId, icon, postion);
    }

    @Override
    public void onChoose(int postion) {
        // Records the chosen post for the popup actions, then decides which pin, unpin and delete
        // rows the popup shows.
        selectedPosition = postion;
        selectedDiscussId = discussions.get(postion).get_id();
        selectedUserId = discussions.get(selectedPosition).getU().get_id();
        // Admins see unpin if either top flag is set and pin otherwise.
        if (currentUserLevel == 4) {
            if ((discussions.get(postion).getTop() != null && discussions.get(postion).getTop()) ||
                    (discussions.get(postion).getTop_discussion() != null && discussions.get(postion).getTop_discussion())) {
                setRoomTopLayout.setVisibility(View.GONE);
                unsetRoomTopLayout.setVisibility(View.VISIBLE);
            } else {
                setRoomTopLayout.setVisibility(View.VISIBLE);
                unsetRoomTopLayout.setVisibility(View.GONE);
            }
        } else if (currentUserLevel == 3) {
            // A moderator sees neither row when getTop is true, unpin when only getTop_discussion
            // is true, and pin when neither is set.
            if (discussions.get(postion).getTop() != null && discussions.get(postion).getTop()) {
                setRoomTopLayout.setVisibility(View.GONE);
                unsetRoomTopLayout.setVisibility(View.GONE);
            } else if (discussions.get(postion).getTop_discussion() != null && discussions.get(postion).getTop_discussion()) {
                setRoomTopLayout.setVisibility(View.GONE);
                unsetRoomTopLayout.setVisibility(View.VISIBLE);
            } else {
                setRoomTopLayout.setVisibility(View.VISIBLE);
                unsetRoomTopLayout.setVisibility(View.GONE);
            }
        } else {
            // Levels 1 and 2 get no pin or unpin rows.
            setRoomTopLayout.setVisibility(View.GONE);
            unsetRoomTopLayout.setVisibility(View.GONE);
        }
        logger.e(discussions.get(postion).getU().getRoleLevel());
        // Delete is shown only for authors whose level is strictly below the viewer's; for example
        // a moderator (3) can delete a leader's (2) post but not another moderator's.
        if (discussions.get(postion).getU().getRoleLevel() >= (currentUserLevel)) {
            deleteDiscussLayout.setVisibility(View.GONE);
        } else {
            deleteDiscussLayout.setVisibility(View.VISIBLE);
        }
        // The viewer's own posts always show delete, whatever the levels.
        if (discussions.get(postion).getU().get_id().equals(Config.getChatUserId())) {
            deleteDiscussLayout.setVisibility(View.VISIBLE);
        }
        editPopup.showWithDim(rootLayout, 0.5f);
    }

    @Override
    public void onEmotionCreated(String newEmotion, int oldEmotion) {
        // The second argument is the list position; the post's detail is reloaded so its reactions
        // can be refreshed in onDiscussDetail.
        DiscussListBean.DiscussionsDTO entity = discussions.get(oldEmotion);
        presenter.loadDiscussDetail(entity.get_id(), oldEmotion);
    }

    @Override
    public void onRoleList(JSONArray jsonArray) {
        // Parses the member-role array and takes the roles of the first entry whose username
        // matches the current user; with no match, currentUserRoles stays an empty list.
        channelRoles = JSON.parseArray(jsonArray.toJSONString(), ChannelRoleBean.class);
        for (ChannelRoleBean channelRole : channelRoles) {
            if (channelRole.getU().getUsername().equals(Config.getChatUserName())) {
                currentUserRoles = channelRole.getRoles();
                break;
            }
        }
        // A global role string containing "admin" adds admin to the room roles, which raises the
        // level to 4 below.
        if (!TextUtils.isEmpty(Config.getChartUserRole()) && Config.getChartUserRole().contains("admin")) {
            currentUserRoles.add("admin");
        }
        // The highest role wins: admin over moderator over leader.
        if (currentUserRoles.contains("admin")) {
            currentUserLevel = 4;
        } else if (currentUserRoles.contains("moderator")) {
            currentUserLevel = 3;
        } else if (currentUserRoles.contains("leader")) {
            currentUserLevel = 2;
        } else {
            currentUserLevel = 1;
        }
        buildUserRoleMap();
        // The adapter gets the roles as the list's toString text.
        adapter.setUserRole(currentUserRoles.toString());
        // The first page is requested only now, once userRolesMap exists.
        reloadDiscuss();
    }

    public void buildUserRoleMap() {
        // Rebuilt from scratch on each call; if a user id appears twice, the later entry's roles
        // win.
        userRolesMap = new HashMap<>();
        for (ChannelRoleBean channelRole : channelRoles) {
            userRolesMap.put(channelRole.getU().get_id(), channelRole.getRoles());
        }
    }

    /**
     * Sets roles and roleLevel on each post's author in place and returns the same list. Authors
     * found in userRolesMap get level 4 if the configured top-user value contains their id, else 3
     * or 2 if their role text contains moderator or leader, else 1. Authors not in the map get the
     * roles ["user"] and level 1, sharing one list instance. These levels feed the delete check in
     * onChoose.
     */
    public List<DiscussListBean.DiscussionsDTO> assignUserRoles(List<DiscussListBean.DiscussionsDTO> dataList) {
        List<String> userList = new ArrayList<>();
        userList.add("user");
        for (int i = 0; i < dataList.size(); i++) {
            if (userRolesMap.get(dataList.get(i).getU().get_id()) != null) {
                dataList.get(i).getU().setRoles(userRolesMap.get(dataList.get(i).getU().get_id()));
                if (Config.getChartTopUserRole().contains((dataList.get(i).getU().get_id()))) {
                    dataList.get(i).getU().setRoleLevel(4);
                } else if (userRolesMap.get(dataList.get(i).getU().get_id()).toString().contains("moderator")) {
                    dataList.get(i).getU().setRoleLevel(3);
                } else if (userRolesMap.get(dataList.get(i).getU().get_id()).toString().contains("leader")) {
                    dataList.get(i).getU().setRoleLevel(2);
                } else {
                    dataList.get(i).getU().setRoleLevel(1);
                }
            } else {
                dataList.get(i).getU().setRoles(userList);
                dataList.get(i).getU().setRoleLevel(1);
            }
        }
        return dataList;
    }

    @Override
    public void onChatInfo(ChatResultEntity chatInfoEntity) {
        // A successful pin reloads from page 1 so the pinned order is shown; a failure shows
        // nothing.
        if (chatInfoEntity.isSuccess()) {
            toastShow("成功置顶帖子");
            reloadDiscuss();
        }
    }

    @Override
    public void onChatBrief(ChatResultEntity chatBritefEntity) {
        // Same as a pin: on success the whole list reloads from page 1.
        if (chatBritefEntity.isSuccess()) {
            toastShow("成功取消置顶帖子");
            reloadDiscuss();
        }
    }

    @Override
    public void onChatStatus(ChatResultEntity chatResultEntity) {
        if (chatResultEntity.isSuccess()) {
            toastShow("成功删除帖子");
            // Removes the row at selectedPosition from onChoose, assuming the list has not been
            // reordered since the popup opened.
            discussions.remove(selectedPosition);
            adapter.notifyItemRemoved(selectedPosition);
        } else {
            toastShow("删除帖子失败:" + chatResultEntity.getErrorType());
        }
    }

    @Override
    public void onDiscussDetail(BaseChatBean<DiscussDetailBean> entity, int oldEmotion) {
        // Only the reactions are copied into the existing post, followed by a single-row update;
        // the loading indicator is hidden whether or not detail came back.
        if (entity.getResult() != null) {
            JSONObject emoji = entity.getResult().getFirstMessage().getReactions();
            if (emoji != null) {
                discussions.get(oldEmotion).getFirstMessage().setReactions(emoji);
                adapter.notifyItemChanged(oldEmotion);
            }

        }
        hideLoading();

    }

    private void initPopups() {

        View sortPopupView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_sort, null);
        // The sort popup has cancel, latest-reply and most-replies actions; both sort choices
        // reload from page 1.
        sortPopupView.findViewById(R.id.linear_cancle).setOnClickListener(view -> dismissSortPopup(view));
        sortPopupView.findViewById(R.id.last_reply).setOnClickListener(view -> sortByLastReply(view));
        sortPopupView.findViewById(R.id.most_reply).setOnClickListener(view -> sortByMostReply(view));
        sortPopup = new PopupDialog.Builder(this)
                .setContentView(sortPopupView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        View postEditView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_channel_discuss_edit, null);
        postEditView.findViewById(R.id.linear_cancle).setOnClickListener(view -> dismissEditPopup(view));
        // The delete, pin and unpin rows are kept in fields so onChoose can show or hide each one
        // per post.
        deleteDiscussLayout = postEditView.findViewById(R.id.delete_discuss);
        deleteDiscussLayout.setOnClickListener(view -> deleteDiscuss(view));
        setRoomTopLayout = postEditView.findViewById(R.id.set_room_top);
        setRoomTopLayout.setOnClickListener(view -> setDiscussTop(view));
        unsetRoomTopLayout = postEditView.findViewById(R.id.set_room_un_top);
        unsetRoomTopLayout.setOnClickListener(view -> cancelDiscussTop(view));
        editPopup = new PopupDialog.Builder(this)
                .setContentView(postEditView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        editPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void dismissSortPopup(View v) {
        sortPopup.dismiss();
    }

    private void sortByLastReply(View v) {
        // Changing the key and reloading from page 1 keeps load-more pages in the new order.
        sortKey = lastMessageSortKey;
        reloadDiscuss();
        sortPopup.dismiss();
    }

    private void sortByMostReply(View v) {
        sortKey = messageSortKey;
        reloadDiscuss();
        sortPopup.dismiss();
    }

    private void dismissEditPopup(View v) {
        editPopup.dismiss();
    }

    private void deleteDiscuss(View v) {
        // only admins (level 4) use the admin delete
        if (currentUserLevel > 3) {
            // Both routes use the author and post saved by onChoose; the result arrives in
            // onChatStatus.
            presenter.deleteDiscussAsAdmin(selectedUserId, selectedDiscussId);
        } else {
            presenter.deleteDiscuss(selectedUserId, selectedDiscussId);
        }
        editPopup.dismiss();
    }

    private void setDiscussTop(View v) {
        // The result arrives in onChatInfo, which reloads the list on success.
        presenter.setDiscussTop(selectedDiscussId);
        editPopup.dismiss();
    }

    private void cancelDiscussTop(View v) {
        // The result arrives in onChatBrief, which reloads the list on success.
        presenter.cancelDiscussTop(selectedDiscussId);
        editPopup.dismiss();
    }
}
