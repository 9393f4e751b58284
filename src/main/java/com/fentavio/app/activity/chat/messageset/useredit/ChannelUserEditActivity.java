/*
 * Shows the members of one chat channel in a paged, pull-to-refresh list and lets the current user
 * mute, unmute, kick, promote or demote a member, rename them or change their avatar, as far as
 * the user's role allows. Startup reads the room id and the user's roles from the intent, then
 * fetches the channel's mute records. Only when these arrive is the member list requested, so that
 * each returned member can be matched against them. Tapping a row stores that member's position
 * and id in fields that every later dialog and server callback reads, rebuilds the action menu for
 * the pair of roles, and shows it. Each presenter callback then changes the row at that stored
 * position in place.
 */
package com.fentavio.app.activity.chat.messageset.useredit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.messageset.updatenameadmin.UpdateNameAdminActivity;
import com.fentavio.app.adapter.ChatChannelEditUserAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChatUserEditBean;
import com.fentavio.app.entity.chatentity.ChatUserMainInfoBean;
import com.fentavio.app.entity.chatentity.ChatUserNewBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.entity.chatentity.JudgesUserListBean;
import com.fentavio.app.plugin.imageselector.utils.ImageSelector;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.widget.datepicker.SimplePickerView;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.edittext.ClearEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the presenter's view, and also as the refresh layout's listener and the adapter's
 * row-click listener, so every server reply and every gesture lands in this one class.
 */
public class ChannelUserEditActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, UserEditView,
        ChatChannelEditUserAdapter.OnItemClickListener {
    private LayoutDialog judgeDialog;
    /**
     * Mute length in days, set from the picker in the mute dialog and also passed along with the
     * kick request.
     */
    private Integer judgeDays;
    private LinearLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private ChatChannelEditUserAdapter adapter;
    private LinearLayout rootLayout;
    private ClearEditText searchEdit;
    private PopupDialog sortPopup;
    private RelativeLayout judgeLayout;
    private RelativeLayout delJudgeLayout;
    private RelativeLayout setLeaderLayout;
    private RelativeLayout delLeaderLayout;
    private RelativeLayout judgeKickoutLayout;
    private RelativeLayout editUserNameLayout;
    private RelativeLayout editUserAvaLayout;
    private ImageView sortImage;
    private PopupDialog editPopup;
    private VeilRecyclerFrameView recyclerFrame;
    /**
     * Backing list for the adapter. A first page replaces the whole list object and later pages
     * append to it, and every callback indexes it by selectedPosition.
     */
    private List<ChatUserNewBean.DataDTO.ListDTO> users = new ArrayList<>();
    /**
     * Sent to the server as the list filter. Its values "mute" and "manage" also decide whether an
     * unmute or demote removes the row or only clears its badge.
     */
    private String sortType = "last_message";
    private String roomId;
    private UserEditPresenter presenter;
    /**
     * Maps a user id to that user's judge record, rebuilt from judgeList whenever the mute list
     * loads. It must exist before mergeJudgeInfo runs.
     */
    private Map<String, JudgesUserListBean.DataDTO.ListDTO> judgeMap;
    private List<JudgesUserListBean.DataDTO.ListDTO> judgeList = new ArrayList<>();
    /**
     * Rows per request, and the threshold for deciding that the server has no more rows.
     */
    private final int pageSize = 12;
    /**
     * Only ever 1 or 2: 1 means the next reply replaces the list, 2 means the next reply is
     * appended to it.
     */
    private int pageNum = 1;
    /**
     * Row offset of the last request. It grows by pageSize per load-more and is rolled back when a
     * page comes back short.
     */
    private int offset = 0;
    private boolean noMoreData;
    private LayoutDialog kickDialog;
    private LayoutDialog leaderDialog;
    /**
     * Index of the row whose menu was opened last. Every action callback assumes that row is still
     * at this index.
     */
    private int selectedPosition;
    private String userId;
    private String userName;
    private String userRole;
    /**
     * Numeric rank of the current user: 4 admin, 3 moderator, 2 leader, and null for anyone else.
     * It is compared with the target's rank in updateMenuVisibility.
     */
    private Integer roleLevel;
    private String keyword = "";
    /**
     * Time of the last accepted search. Rejected searches do not update it, so the 3 s window
     * counts from the last search that actually ran.
     */
    private long lastSearchTime = 0;
    /**
     * Role label picked in the leader dialog. It keeps its previous value until the picker reports
     * a choice.
     */
    private String selectedRole = "";
    /**
     * True when the member being demoted is a leader, which sends the demotion through
     * setUserSetting instead of setUserRole.
     */
    private boolean isLeaderRole;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before initPopups, so userRole is already known when the popup's initial
        // visibility is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_channel_edituser_layout);
        initData();
        initViews();
        initPopups();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        findViewById(R.id.header_back_arrow).setOnClickListener(this::closeSelf);
        emptyLayout = findViewById(R.id.empty);
        searchEdit = findViewById(R.id.edit);
        // Searching is triggered only by the keyboard's search action, never by each typed
        // character.
        searchEdit.setOnEditorActionListener(this::onSearchAction);
        sortImage = findViewById(R.id.sort);
        sortImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//显示弹窗
                sortPopup.show(rootLayout, 0.5f);
            }
        });
        refreshLayout = findViewById(R.id.refresh_user);
        // The casts choose which listener interface each setter receives, because this activity
        // implements both.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerFrame = findViewById(R.id.recyclerFrame);
        recyclerFrame.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        // Placeholder rows shown while a page loads, matching pageSize.
        recyclerFrame.setVeilRowCount(12);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFrame.setLayoutManager(linearLayoutManager);
        // The adapter starts on the empty users list. The first page then swaps in the server's
        // list through setNewInstance.
        adapter = new ChatChannelEditUserAdapter(users, BaseApplication.getContext());
        recyclerFrame.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void closeSelf(View v) {
        finish();
    }

    /**
     * Returns false on every path, so the keyboard action is never reported as consumed.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Drops a second search action that arrives right after the first, before the 3 s rule
            // is even checked.
            if (Util.isFastDoubleClick()) {
                return false;
            }
            long timeNow = System.currentTimeMillis();
            long sinceLastSearch = timeNow - lastSearchTime;
            // Example: a search at 1,500 ms after the last accepted one gets the toast and is
            // dropped, while one at 3,200 ms runs. The check sinceLastSearch > 0 lets the very
            // first search through, and also any search after a clock step backwards.
            if (sinceLastSearch > 0 && sinceLastSearch < 3000) {
                toastShow("连续搜索时间间隔不得低于3s");
                return false;
            } else {
                lastSearchTime = timeNow;
            }
            // The trimmed keyword stays in the field so that onLoadMore keeps paging through the
            // search results.
            keyword = searchEdit.getText().toString().trim();
            Util.closeKeyboard(searchEdit);
            emptyLayout.setVisibility(View.GONE);
            showLoading();
            // A new search may have more pages even if the previous result set ended, so the end
            // flag is cleared here and on the refresh layout.
            noMoreData = false;
            refreshLayout.setNoMoreData(false);
            searchUsers();
        }
        return false;
    }

    protected UserEditPresenter buildPresenter() {
        return new UserEditPresenter(this, this);
    }

    /**
     * Role matching uses contains on the roles string and checks the higher role first. For
     * example, roles containing both "admin" and "leader" give admin, level 4.
     */
    private void initData() {
        presenter = buildPresenter();
        if (getIntent() == null) return;
        if (getIntent().getExtras() != null) {
            roomId = getIntent().getExtras().getString("roomId");
            // Only these three roles set roleLevel. Any other roles string leaves userRole as
            // "user" and roleLevel null.
            if (getIntent().getExtras().getString("roles").contains("admin")) {
                userRole = "admin";
                roleLevel = 4;
            } else if (getIntent().getExtras().getString("roles").contains("moderator")) {
                userRole = "moderator";
                roleLevel = 3;
            } else if (getIntent().getExtras().getString("roles").contains("leader")) {
                userRole = "leader";
                roleLevel = 2;
            } else {
                userRole = "user";
            }
            LogUtil.getInstance().e("角色" + userRole);
        }
        // The member list is not requested here. It follows from onJudgesListLoaded once the mute
        // records are in.
        loadMuteList();
    }

    /**
     * Clears any search keyword and reloads page one with the unfiltered request, so a refresh or
     * a sort change drops the current search.
     */
    private void refreshList() {
        keyword = "";
        showLoading();
        pageNum = 1;
        offset = 0;
        recyclerFrame.showVeil();
        presenter.addChatUser(roomId, pageSize, offset, sortType, -1);
    }

    private void loadMuteList() {
        showLoading();
        presenter.loadJudgesList(roomId, "mute");
    }

    /**
     * Resets paging like refreshList but keeps the keyword and uses the keyword-aware request.
     */
    private void searchUsers() {
        recyclerFrame.showVeil();
        showLoading();
        pageNum = 1;
        offset = 0;
        presenter.addNewChatUser(roomId, pageSize, offset, sortType, -1, keyword);
    }

    @Override
    public void showMessage(String hintInfo) {
        hideLoading();
        toastShow(hintInfo);
    }

    @Override
    public void onChatUserAdded(ChatUserNewBean chatUserListBean) {
        hideLoading();
        // A server error or a missing data block ends here with a toast, leaving the placeholder
        // rows and the current list as they were.
        if (chatUserListBean.getError() != null) {
            toastShow("查找频道用户异常:" + chatUserListBean.getError());
            return;
        }
        if (chatUserListBean.getData() == null) {
            toastShow("查找用户信息异常");
            return;
        }
        recyclerFrame.hideVeil();
        if (pageNum == 1) {
            refreshLayout.finishRefresh();
            // The old list is cleared before users points to the new one, which empties the list
            // the adapter may still hold.
            if (users != null) {
                users.clear();
            }
            users = chatUserListBean.getData().getList();
            // mergeJudgeInfo changes the new rows in place, so users already carries the mute
            // badges when it reaches the adapter.
            mergeJudgeInfo(users);
            if (users.size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                recyclerFrame.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.setNewInstance(users);
                // A first page shorter than pageSize means there is nothing more to load. For
                // example, 7 of 12 rows sets noMoreData at once.
                if (users.size() < pageSize) {
                    noMoreData = true;
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                // On an empty result the refresh layout keeps its visibility, so pull-to-refresh
                // still works over the empty view.
                recyclerFrame.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if (pageNum == 2) {
            if (chatUserListBean.getData().getList().size() == pageSize) {
                users.addAll(mergeJudgeInfo(chatUserListBean.getData().getList()));
                adapter.replaceData(users);
                adapter.notifyItemInserted(users.size() - 1);
            } else if (chatUserListBean.getData().getList().size() < pageSize && chatUserListBean.getData().getList().size() > 0) {
                users.addAll(mergeJudgeInfo(chatUserListBean.getData().getList()));
                adapter.replaceData(users);
                adapter.notifyItemInserted(users.size() - 1);
                noMoreData = true;
                // Undoes the onLoadMore step. For example, offset 12 was raised to 24, only 5 rows
                // came back, and offset returns to 12.
                offset = offset - pageSize;
                refreshLayout.setNoMoreData(true);
            } else {
                noMoreData = true;
                offset = offset - pageSize;
                refreshLayout.setNoMoreData(true);
            }
        }
    }

    @Override
    public void onUserMuted(ChatUserEditBean chatResultBean) {
        hideLoading();
        if (chatResultBean.getSuccess() && chatResultBean.getData() != null) {
            JudgesUserListBean.DataDTO.ListDTO judgeBean = new JudgesUserListBean.DataDTO.ListDTO();
            // Builds a local mute record expiring now plus judgeDays, so the row shows as muted
            // without fetching again. The response id stored here is what a later unmute sends.
            judgeBean.setExpired(TimerUtil.getCurrentTimesTz(TimerUtil.stepDay(new Date(), judgeDays)));
            judgeBean.set_id(chatResultBean.getData().get_id());
            users.get(selectedPosition).setJudgeInfo(judgeBean);
            adapter.notifyItemChanged(selectedPosition);
            toastShow("禁言成功");
        } else toastShow("禁言失败");
    }

    @Override
    public void onUserKicked(ChatUserEditBean chatResultBean) {
        hideLoading();
        // A successful kick drops the row. A failed kick gives no feedback here.
        if (chatResultBean.getSuccess()) {
            users.remove(selectedPosition);
            adapter.notifyItemRemoved(selectedPosition);
        }
    }

    @Override
    public void onUserUnmuted(ChatUserEditBean chatResultBean) {
        hideLoading();
        if (chatResultBean.getSuccess()) {
            // Under the mute-only filter an unmuted member no longer belongs in the list, so the
            // row is removed. Otherwise only its mute badge is cleared.
            if (sortType.equals("mute")) {
                users.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } else {
                users.get(selectedPosition).setJudgeInfo(null);
                adapter.notifyItemChanged(selectedPosition);
            }
            toastShow("解除禁言成功");
        } else toastShow("禁言失败");
    }

    @Override
    public void onJudgesListLoaded(JudgesUserListBean judgesUserListBean) {
        // On failure the previous judgeList is kept (empty at first), and the member list still
        // loads, only without mute badges.
        if (judgesUserListBean.getSuccess() && judgesUserListBean.getData() != null) {
            judgeList = judgesUserListBean.getData().getList();
        }
        buildJudgeMap();
        refreshList();
    }

    @Override
    public void onUserMainInfoLoaded(ChatUserMainInfoBean chatUserMainInfoBean) {
        hideLoading();
        if (chatUserMainInfoBean.getSuccess()) {
            List<String> rolesList = new ArrayList<>();
            rolesList.add("leader");
            // Sets the row's channel roles to exactly ["leader"], replacing any roles it had
            // before.
            users.get(selectedPosition).setRoles(rolesList);
            adapter.notifyItemChanged(selectedPosition);
            toastShow("设置管理成功");
        } else toastShow("设置管理失败");
    }

    @Override
    public void onUserSettingSet(ChatUserMainInfoBean chatUserMainInfoBean) {
        hideLoading();
        if (chatUserMainInfoBean.getSuccess()) {
            // Under the "manage" filter a demoted member leaves the list. Otherwise its channel
            // roles become null, which updateMenuVisibility reads as level 1.
            if (sortType.equals("manage")) {
                users.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } else {
                users.get(selectedPosition).setRoles(null);
                adapter.notifyItemChanged(selectedPosition);
            }
            toastShow("取消管理成功");
        } else toastShow("取消主持失败");
    }

    @Override
    public void onUserStatusSet(ChatUserMainInfoBean chatUserMainInfoBean) {
        hideLoading();
        if (chatUserMainInfoBean.getSuccess()) {
            List<String> rolesList = new ArrayList<>();
            rolesList.add("moderator");
            // Sets the row's channel roles to exactly ["moderator"].
            users.get(selectedPosition).setRoles(rolesList);
            adapter.notifyItemChanged(selectedPosition);
            toastShow("设置主持成功");
        } else toastShow("设置主持失败");
    }

    /**
     * Handles the non-leader demotion sent by applyRoleChange and treats the row the same way as
     * onUserSettingSet.
     */
    @Override
    public void onUserRoleSet(ChatUserMainInfoBean chatUserMainInfoBean) {
        hideLoading();
        if (chatUserMainInfoBean.getSuccess()) {
            if (sortType.equals("manage")) {
                users.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } else {
                users.get(selectedPosition).setRoles(null);
                adapter.notifyItemChanged(selectedPosition);
            }
            toastShow("取消主持成功");
        } else toastShow("取消主持失败");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
        // With noMoreData set, no request is made and the footer just shows the end state.
        if (!noMoreData) {
            // Marks the reply as an append, then advances the offset by one page. For example, 0
            // becomes 12 and then 24.
            pageNum = 2;
            offset += pageSize;
            if (keyword.equals("")) {
                presenter.addChatUser(roomId, pageSize, offset, sortType, -1);
            } else {
                presenter.addNewChatUser(roomId, pageSize, offset, sortType, -1, keyword);
            }
            // Ends the footer animation after 200 ms whether or not the reply has arrived.
            refreshLayout.finishLoadMore(200);
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {//重新加载
        noMoreData = false;
        refreshLayout.setNoMoreData(false);
        // Refreshing reloads the mute records first, and their callback then reloads page one, so
        // the mute badges are refreshed too.
        loadMuteList();
    }

    @Override
    public void onItemClick(int position) {
        // The stored id and name are kept for the dialogs and activities this menu opens, because
        // those read the fields rather than the row.
        if (users.size() > 0) {
            selectedPosition = position;
            userId = users.get(position).getU().get_id();//用于请求各种操作
            userName = users.get(position).getU().getName();//用于修改名字
            updateMenuVisibility();
            editPopup.show(rootLayout, 0.5f);
        }
    }

    /**
     * Starts with every action visible and then hides actions from two ranks: the current user's
     * roleLevel and the tapped member's level.
     */
    private void updateMenuVisibility() {
        ChatUserNewBean.DataDTO.ListDTO listDTO = users.get(selectedPosition);
        judgeLayout.setVisibility(View.VISIBLE);
        delJudgeLayout.setVisibility(View.VISIBLE);
        setLeaderLayout.setVisibility(View.VISIBLE);
        delLeaderLayout.setVisibility(View.VISIBLE);
        editUserNameLayout.setVisibility(View.VISIBLE);
        editUserAvaLayout.setVisibility(View.VISIBLE);
        judgeKickoutLayout.setVisibility(View.VISIBLE);
        int userLevel;
        // Admin is read from the member's account-wide roles (getUser), while moderator and leader
        // are read from the channel roles (getRoles). A member with neither counts as level 1.
        if (listDTO.getUser().getRoles().toString().contains("admin")) {
            userLevel = 4;
        } else if (listDTO.getRoles() != null && listDTO.getRoles().toString().contains("moderator")) {
            userLevel = 3;
        } else if (listDTO.getRoles() != null && listDTO.getRoles().toString().contains("leader")) {
            userLevel = 2;
        } else {
            userLevel = 1;
        }
        // roleLevel stays null for a plain user, who gets no actions.
        if (roleLevel == null) {
            judgeLayout.setVisibility(View.GONE);
            delJudgeLayout.setVisibility(View.GONE);
            setLeaderLayout.setVisibility(View.GONE);
            delLeaderLayout.setVisibility(View.GONE);
            judgeKickoutLayout.setVisibility(View.GONE);
            editUserNameLayout.setVisibility(View.GONE);
            editUserAvaLayout.setVisibility(View.GONE);
        } else if (roleLevel == 4) {
            if (userLevel >= roleLevel) {
                judgeLayout.setVisibility(View.GONE);
                delJudgeLayout.setVisibility(View.GONE);
                setLeaderLayout.setVisibility(View.GONE);
                delLeaderLayout.setVisibility(View.GONE);
                judgeKickoutLayout.setVisibility(View.GONE);
                editUserNameLayout.setVisibility(View.GONE);
                editUserAvaLayout.setVisibility(View.GONE);
            } else {
                // Exactly one of mute and unmute is shown, depending on whether the row already
                // carries a mute record.
                if (listDTO.getJudgeInfo() != null) {
                    judgeLayout.setVisibility(View.GONE);
                    delJudgeLayout.setVisibility(View.VISIBLE);
                } else {
                    judgeLayout.setVisibility(View.VISIBLE);
                    delJudgeLayout.setVisibility(View.GONE);
                }
                if (userLevel == 2 || userLevel == 3) {
                    setLeaderLayout.setVisibility(View.GONE);
                    delLeaderLayout.setVisibility(View.VISIBLE);
                    // A moderator target (level 3) can also be demoted here. The flag is true only
                    // for a leader, so moderators go through setUserRole.
                    isLeaderRole = userLevel == 2;

                } else {
                    setLeaderLayout.setVisibility(View.VISIBLE);
                    delLeaderLayout.setVisibility(View.GONE);
                    // Boolean.parseBoolean(null) returns false.
                    isLeaderRole = Boolean.parseBoolean(null);
                }
            }
        } else if (roleLevel == 3) {
            editUserNameLayout.setVisibility(View.GONE);
            editUserAvaLayout.setVisibility(View.GONE);
            if (userLevel >= roleLevel) {
                judgeLayout.setVisibility(View.GONE);
                delJudgeLayout.setVisibility(View.GONE);
                setLeaderLayout.setVisibility(View.GONE);
                delLeaderLayout.setVisibility(View.GONE);
                judgeKickoutLayout.setVisibility(View.GONE);
            } else {
                if (listDTO.getJudgeInfo() != null) {
                    judgeLayout.setVisibility(View.GONE);
                    delJudgeLayout.setVisibility(View.VISIBLE);
                } else {
                    judgeLayout.setVisibility(View.VISIBLE);
                    delJudgeLayout.setVisibility(View.GONE);
                }
                // A moderator can demote only leaders. Any lower target gets the promote action
                // instead.
                if (userLevel == 2) {
                    setLeaderLayout.setVisibility(View.GONE);
                    delLeaderLayout.setVisibility(View.VISIBLE);
                    isLeaderRole = true;
                } else {
                    setLeaderLayout.setVisibility(View.VISIBLE);
                    delLeaderLayout.setVisibility(View.GONE);
                    isLeaderRole = false;
                }
            }
        } else if (roleLevel == 2) {
            editUserNameLayout.setVisibility(View.GONE);
            editUserAvaLayout.setVisibility(View.GONE);
            setLeaderLayout.setVisibility(View.GONE);
            delLeaderLayout.setVisibility(View.GONE);
            if (userLevel >= roleLevel) {
                judgeLayout.setVisibility(View.GONE);
                delJudgeLayout.setVisibility(View.GONE);
                judgeKickoutLayout.setVisibility(View.GONE);
            } else {
                if (listDTO.getJudgeInfo() != null) {
                    judgeLayout.setVisibility(View.GONE);
                    delJudgeLayout.setVisibility(View.VISIBLE);
                } else {
                    judgeLayout.setVisibility(View.VISIBLE);
                    delJudgeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each label maps to its day count. For example, picking index 2, "7天", sets judgeDays to 7.
     */
    private void showJudgeDialog() {
        ArrayList<String> data = new ArrayList<>();
        data.add("1天");
        data.add("3天");
        data.add("7天");
        data.add("30天");
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("1天", 1);
        map.put("3天", 3);
        map.put("7天", 7);
        map.put("30天", 30);
        // The dialog is built once and reused. Its views and listeners are looked up and set again
        // on every show.
        if (judgeDialog == null) {
            judgeDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_channel_user_edit_judge);
        }
        judgeDialog.setCanceledOnTouchOutside(false);
        judgeDialog.show();
        SimplePickerView simplePickerView = judgeDialog.findViewById(R.id.simplePicker);
        // Index 1 ("3天") is passed as the picker's starting index.
        simplePickerView.setData(data, 1, index -> {
            judgeDays = map.get(data.get(index));
            return null;
        });
        TextView ok = judgeDialog.findViewById(R.id.ok);
        TextView cancel = judgeDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                judgeDialog.dismiss();
                // The mute request uses the userId stored by the last row click. The result
                // arrives in onUserMuted.
                presenter.muteUser("mute", userId, judgeDays, roomId);
                hideLoading();
            }
        });
        cancel.setOnClickListener(this::onJudgeDialogCancel);
    }

    private void onJudgeDialogCancel(View v) {
        judgeDialog.dismiss();
    }

    private void showKickDialog() {
        if (kickDialog == null) {
            kickDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_channel_user_edit_kick);
        }
        kickDialog.setCanceledOnTouchOutside(false);
        kickDialog.show();
        TextView ok = kickDialog.findViewById(R.id.ok);
        TextView cancel = kickDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                kickDialog.dismiss();
                // judgeDays is passed here too, holding whatever the last mute dialog left in it.
                presenter.kickUser("kick", userId, judgeDays, roomId);
                hideLoading();
            }
        });
        cancel.setOnClickListener(this::onKickCancel);
    }

    private void onKickCancel(View v) {
        kickDialog.dismiss();
    }

    /**
     * Admins may choose 主持 or 管理, moderators only 管理, and everyone else gets only 无, which the ok
     * button answers with a toast instead of a request.
     */
    private void showLeaderDialog() {
        ArrayList<String> roleChoices = new ArrayList<>();
        if (userRole.contains("admin")) {
            roleChoices.add("主持");
            roleChoices.add("管理");
        } else if (userRole.contains("moderator")) {
            roleChoices.add("管理");
        } else {
            roleChoices.add("无");
        }
        if (leaderDialog == null) {
            leaderDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_channel_user_edit_leader);
        }
        leaderDialog.setCanceledOnTouchOutside(false);
        leaderDialog.show();
        TextView ok = leaderDialog.findViewById(R.id.ok);
        TextView cancel = leaderDialog.findViewById(R.id.cancel);
        SimplePickerView rolePicker = leaderDialog.findViewById(R.id.simplePicker2);
        rolePicker.setData(roleChoices, 0, index -> {
            selectedRole = roleChoices.get(index);
            return null;
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                leaderDialog.dismiss();
                // 主持 goes to setUserStatus and 管理 to loadUserMainInfo. The callbacks
                // onUserStatusSet and onUserMainInfoLoaded then write "moderator" and "leader"
                // onto the row.
                if (selectedRole.equals("主持")) {
                    presenter.setUserStatus(userId, roomId);
                } else if (selectedRole.equals("管理")) {
                    presenter.loadUserMainInfo(userId, roomId);
                } else {
                    toastShow("未设置权限");
                }
                // The loading indicator is shown even on the toast-only path, where no request
                // follows.
                showLoading();
            }
        });
        cancel.setOnClickListener(this::onLeaderCancel);
    }

    private void onLeaderCancel(View v) {
        leaderDialog.dismiss();
    }

    private void initPopups() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_channel_user_sort, null);
        popupView.findViewById(R.id.linear_cancle).setOnClickListener(this::onSortCancel);
        popupView.findViewById(R.id.default_sort).setOnClickListener(this::onSortDefault);
        popupView.findViewById(R.id.only_mute).setOnClickListener(this::onSortMute);
        popupView.findViewById(R.id.only_admin).setOnClickListener(this::onSortAdmin);
        // Bottom-sheet style popup that fills the screen width. Its three sort entries change
        // sortType and reload.
        sortPopup = new PopupDialog.Builder(this)
                .setContentView(popupView)
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        View editPopupView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_channel_edit_user, null);
        editPopupView.findViewById(R.id.linear_cancle_two).setOnClickListener(this::onMenuCancel);
        judgeLayout = editPopupView.findViewById(R.id.judge);
        judgeLayout.setOnClickListener(this::onJudgeMenuClick);
        delJudgeLayout = editPopupView.findViewById(R.id.del_judge);
        delJudgeLayout.setOnClickListener(this::onDelJudgeClick);
        judgeKickoutLayout = editPopupView.findViewById(R.id.judge_kickout);
        judgeKickoutLayout.setOnClickListener(this::onKickMenuClick);
        setLeaderLayout = editPopupView.findViewById(R.id.set_leader);
        setLeaderLayout.setOnClickListener(this::onSetLeaderClick);
        delLeaderLayout = editPopupView.findViewById(R.id.del_leader);
        delLeaderLayout.setOnClickListener(this::onDelLeaderClick);
        editUserNameLayout = editPopupView.findViewById(R.id.edit_user_name);
        editUserNameLayout.setOnClickListener(this::onEditNameClick);
        editUserAvaLayout = editPopupView.findViewById(R.id.edit_user_ava);
        editUserAvaLayout.setOnClickListener(this::onEditAvatarClick);
        // This starting visibility is overwritten before every display, because the popup is shown
        // only from onItemClick, after updateMenuVisibility has run.
        if ("admin".equals(userRole)) {
            setLeaderLayout.setVisibility(View.VISIBLE);
            editUserNameLayout.setVisibility(View.VISIBLE);
            editUserAvaLayout.setVisibility(View.VISIBLE);
        } else if ("moderator".equals(userRole)) {
            setLeaderLayout.setVisibility(View.VISIBLE);
            editUserNameLayout.setVisibility(View.GONE);
            editUserAvaLayout.setVisibility(View.GONE);
        } else {
            setLeaderLayout.setVisibility(View.GONE);
            editUserNameLayout.setVisibility(View.GONE);
            editUserAvaLayout.setVisibility(View.GONE);
        }
        editPopup = new PopupDialog.Builder(this)
                .setContentView(editPopupView)
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        editPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void onSortCancel(View v) {
        sortPopup.dismiss();
    }

    /**
     * All three sort handlers reset paging the same way. They differ only in the sortType sent to
     * the server.
     */
    private void onSortDefault(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        sortType = "last_message";
        noMoreData = false;
        refreshLayout.setNoMoreData(false);
        refreshList();
        sortPopup.dismiss();
    }

    private void onSortMute(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        sortType = "mute";
        noMoreData = false;
        refreshLayout.setNoMoreData(false);
        refreshList();
        sortPopup.dismiss();
    }

    private void onSortAdmin(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        sortType = "manage";
        noMoreData = false;
        refreshLayout.setNoMoreData(false);
        refreshList();
        sortPopup.dismiss();
    }

    private void onMenuCancel(View v) {
        editPopup.dismiss();
    }

    private void onJudgeMenuClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        editPopup.dismiss();
        showJudgeDialog();
    }

    private void onDelJudgeClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        editPopup.dismiss();
        // Sends the id of the row's mute record, not the user id. This entry is visible only when
        // that record exists.
        presenter.unmuteUser(users.get(selectedPosition).getJudgeInfo().get_id(), roomId);
        showLoading();
    }

    private void onKickMenuClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        editPopup.dismiss();
        showKickDialog();
    }

    private void onSetLeaderClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        editPopup.dismiss();
        showLeaderDialog();
    }

    private void onDelLeaderClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // The request is sent before the popup closes, and its result arrives in onUserSettingSet
        // or onUserRoleSet.
        applyRoleChange();
        editPopup.dismiss();
    }

    private void onEditNameClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(ChannelUserEditActivity.this, UpdateNameAdminActivity.class);
        // Opens the rename screen with request code 19, passing the stored id and current name.
        startActivityForResult(intent.putExtra("userId", userId).putExtra("userName", userName), 19);
        editPopup.dismiss();
    }

    private void onEditAvatarClick(View v) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        openImagePicker("avatar");
        editPopup.dismiss();
    }

    /**
     * A leader target goes through setUserSetting. A moderator or anyone else goes through
     * setUserRole.
     */
    private void applyRoleChange() {
        showLoading();
        if (isLeaderRole) {
            presenter.setUserSetting(userId, roomId);
        } else {
            presenter.setUserRole(userId, roomId);
        }
    }

    /**
     * A new map is built each time from judgeList. If one user id appears twice, the later record
     * wins.
     */
    public void buildJudgeMap() {
        judgeMap = new HashMap<>();
        for (JudgesUserListBean.DataDTO.ListDTO item : judgeList) {
            judgeMap.put(item.getUid(), item);
        }
    }

    /**
     * Changes the given rows in place and returns the same list, so callers can append the result
     * directly. Records whose type is not "mute" are ignored.
     */
    public List<ChatUserNewBean.DataDTO.ListDTO> mergeJudgeInfo(List<ChatUserNewBean.DataDTO.ListDTO> list) {
        // attach the mute record of each listed user, if one exists
        for (int i = 0; i < list.size(); i++) {
            if (judgeMap.get(list.get(i).getU().get_id()) != null) {
                if (judgeMap.get(list.get(i).getU().get_id()).getType().equals("mute")) {
                    list.get(i).setJudgeInfo(judgeMap.get(list.get(i).getU().get_id()));
                }
            }
        }
        return list;
    }

    /**
     * Without storage write permission this call only asks for it (request 18) and opens no
     * picker. With permission it opens a single-image picker with camera and crop, under request
     * code 17.
     */
    public void openImagePicker(String type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
        } else {
            ImageSelector.init(this);
            ImageSelector.builder()
                    .useCamera(true)
                    .setCrop(true)
                    .setSingle(true)
                    .start(this, 17);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is the avatar picker. Only the first selected path is used.
        if (requestCode == 17 && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            if (paths.size() > 0) {
                String innerImagePath = paths.get(0);
                String[] parts = innerImagePath.split("\\.");
                // The extension is whatever follows the last dot. For example, "/x/photo.jpg"
                // gives "jpg", and the output name is the fixed prefix plus a random UUID plus
                // ".jpg".
                String outputPath = Environment.getExternalStorageDirectory() + "/ExampleApp/example_chat_user_avatar" + UUID.randomUUID().toString() + "." + parts[parts.length - 1];
                // GIF images are rejected before any work starts, and no upload happens.
                if (parts[parts.length - 1].contains("gif")) {
                    toastShow("背景暂不支持上传gif格式");
                    return;
                }
                // Both callbacks upload the path they are handed. The failure callback logs the
                // error and then uploads anyway.
                com.heynchy.compress.a_2.a().a(innerImagePath, outputPath, new com.heynchy.compress.b.a_2() {
                    @Override
                    public void onCompressLubanSuccessed(String srcPath, Bitmap bitmap) {
                        LogUtil.getInstance().e("开始压缩上传" + srcPath);
                        showLoading();
                        presenter.uploadUserImage(userId, srcPath);
                    }

                    @Override
                    public void onCompressLubanFailed(String srcPath, String e) {
                        LogUtil.getInstance().e(e + " >>>" + srcPath);
                        showLoading();
                        presenter.uploadUserImage(userId, srcPath);
                    }
                });
            }
        } else if (requestCode == 19 && data != null) {
            data.getExtras();
        }
    }

    @Override
    public void onImageUploaded(DiscussImgResult discussImgResult) {
        // Only hides the loading indicator and shows success. The uploaded result is not read, and
        // no row is updated.
        hideLoading();
        toastShow("更改成功");
    }
}
