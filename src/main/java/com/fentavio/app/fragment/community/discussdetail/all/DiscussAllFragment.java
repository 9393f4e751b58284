/*
 * Shows the replies of one discussion thread in a paged list, with menus and a bottom dialog for
 * acting on a single reply. On start it loads the thread's head message and records its id and
 * author id. It then loads reply pages through the presenter, sorted by the key and direction
 * chosen in the sort menu. Each page goes through a Handler before it is applied, so the list is
 * only changed when the RecyclerView is idle. The `messages` list is shared with the adapter and
 * indexed by adapter positions. Click callbacks store `selectedPosition`, and the popup actions
 * read it later. Replies and likes go through the presenter, and their results update one row in
 * place.
 */
package com.fentavio.app.fragment.community.discussdetail.all;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.map.EmojiMaps;
import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.activity.chat.showwebimg.ImgWebViewShowActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.activity.common.report.main.ReportContentActivity;
import com.fentavio.app.adapter.DiscussInfoAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.entity.discuss.SecondReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.fragment.community.discussdetail.second.SecondReplyActivity;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CommonDialog;
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements DiscussDetailView: the overrides below handle what comes back from the presenter
 * requests issued here (head info, reply pages, deletions, sent replies, like toggles).
 * DiscussInfoAdapter reports row actions through OnDiscussActionListener, always with the row's
 * adapter position.
 */
public class DiscussAllFragment extends BaseFragment
        implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        DiscussInfoAdapter.OnDiscussActionListener, DiscussDetailView {

    /**
     * Lets a host hide its soft keyboard whenever the reply list is touched. It is optional: the
     * touch handler checks for null before calling it.
     */
    public interface KeyboardListener {
        void hideKeyboard();
    }

    private KeyboardListener keyboardListener;

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * Set to 1 by refreshMessages and to 2 by onLoadMore. handleMessages reads it to decide
     * between replacing the list and appending to it, and showError reads it to decide whether to
     * clear `refreshing`.
     */
    private int loadMode = 1; // 1: 首次加载,2：加载更多
    private DiscussDetailPresenter presenter;
    private String roomId;
    private String chatType;
    /**
     * Id of the thread's head message, set in onDiscussInfoLoaded. When the last item of a loaded
     * page has this id, that item is dropped and paging stops.
     */
    private String lastMessageId;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private DiscussInfoAdapter adapter;
    /**
     * Backing list of the adapter. On a first-page load, handleMessages swaps in a new list and
     * hands it over with setNewInstance, so every position-based lookup here reads the same list
     * the adapter shows.
     */
    private List<DiscussMessageBean> messages;
    private ActivityHandler handler;
    /**
     * 1-based page number sent to loadSecondaryReplies. refreshMessages resets it to 1 and
     * onLoadMore adds one.
     */
    private int page = 1;
    private boolean noMoreData = false;
    /**
     * Set to true when a refresh starts or the list is touched. Set to false when first-page
     * results or a first-page error arrive.
     */
    private boolean refreshing = false;
    private long timestamp = 0L;
    private RelativeLayout rootLayout;
    /**
     * Sort field and direction passed with every page request. The defaults ("ts", -1) are the
     * same values that the descending sort choice sets.
     */
    private String sortKey = "ts";
    private int sortMode = -1;
    private PopupDialog moreMenu;
    private PopupDialog sortMenu;
    /**
     * Adapter position of the last row that was long-pressed, touched or reply-clicked. The popup
     * actions (copy, delete, reply, report) act on this row, so it must be set before moreMenu is
     * shown.
     */
    private int selectedPosition;
    /**
     * Snapshot of the reply being opened in SecondReplyActivity. The image URL and description are
     * written only for messages with attachments, and replyText only for plain ones.
     * openSecondReply picks which pair to send using the same attachment check.
     */
    private String replyMessageId;
    private String replyName;
    private String replyUserId;
    private String replyAvatarTag;
    private String replyUserName;
    private String replyImageUrl;
    private String replyImageDesc;
    private String replyText;
    private String replyTimestamp;
    /**
     * Builder of the bottom reply dialog that is currently open. It is rebuilt on every
     * showReplyDialog and dismissed once a reply succeeds.
     */
    private CommonDialog.Builder replyDialog;
    private List<String> emotionList;
    private EditText replyInput;

    /**
     * The base class gets its own instance from newPresenter, and initData creates a second one
     * for the `presenter` field. Overriding newPresenter changes both.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected DiscussDetailPresenter newPresenter() {
        return new DiscussDetailPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Views must exist before initData runs: its header request leads to onDiscussInfoLoaded,
        // which uses `adapter` and `refreshLayout`.
        View view = inflater.inflate(R.layout.fragment_discuss_all, container, false);
        initViews(view);
        initData();
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews(View view) {
        messages = new ArrayList<>();
        emptyView = view.findViewById(R.id.linear);
        rootLayout = view.findViewById(R.id.rootLayout);
        TextView dataContent = view.findViewById(R.id.dataContent);
        TextView tvSort = view.findViewById(R.id.tvSort);
        tvSort.setOnClickListener(this);
        dataContent.setText("暂无回复");
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new XLinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the notifyItemChanged calls used for likes and reply counts
        // redraw the row without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built on the same `messages` instance that this fragment indexes into.
        adapter = new DiscussInfoAdapter(messages, BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // Any touch on the list asks the host to hide the keyboard and marks `refreshing`.
        // Returning false leaves scrolling and row clicks to the RecyclerView as usual.
        recyclerView.setOnTouchListener((v, event) -> {
            // 隐藏键盘
            if (keyboardListener != null) {
                keyboardListener.hideKeyboard();
            }
            refreshing = true;
            return false;
        });

        // The popups are inflated from getActivity(), so this relies on the fragment being
        // attached, which holds during onCreateView.
        initPopups();
    }

    protected void initData() {
        presenter = newPresenter();
        // The guard prevents a double registration if initData runs again. Registration is needed
        // for onEventMainThread and is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The Handler is created on the thread running initData (the main thread here), so
        // handleMessages always runs there. It refers to the Activity only weakly.
        handler = new ActivityHandler(getActivity());
        Bundle bundle = getArguments();
        // Without arguments nothing is requested, and the list stays empty.
        if (bundle == null) {
            return;
        }
        roomId = bundle.getString("roomId");
        String mTime = bundle.getString("mTime");
        chatType = bundle.getString("type");
        showLoading();
        LogUtil.getInstance().e("开始查询帖子状态");
        // The thread's head info is delivered to onDiscussInfoLoaded, which then starts the first
        // reply page.
        presenter.loadDiscussInfo(roomId, mTime);
    }

    @Override
    public void onDiscussInfoLoaded(ChatResultEntity result) {

        // The checks run in order: an "error" entry, then a "false" result, then an error object
        // naming an invalid room, then a missing "result" object, then an empty "messages" array.
        // Each stops loading. For example, {"result":{"messages":[{"_id":"a1","u":{"_id":"u9"}}]}}
        // sets lastMessageId to "a1", gives "u9" to the adapter as the poster id, and starts page
        // 1.
        JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
        if (jsonObject.getString("error") != null) {
            hideLoading();
            toastShow(jsonObject.getString("error").contains("error-invalid-room") ? "当前帖子已删除" : "帖子异常，返回上级刷新重试");
            return;
        }

        if ("false".equals(jsonObject.getString("result"))) {
            hideLoading();
            return;
        }

        if (jsonObject.getJSONObject("error") != null) {
            if (jsonObject.getJSONObject("error").getString("error").contains("error-invalid-room")) {
                hideLoading();
                toastShow("当前帖子已删除");
                return;
            }
        }
        if (jsonObject.getJSONObject("result") == null) {
            hideLoading();
            toastShow("当前讨论串头部信息异常");
            return;
        }
        JSONArray messages = jsonObject.getJSONObject("result").getJSONArray("messages");
        if (messages.size() == 0) {
            hideLoading();
            toastShow("当前讨论串头部信息为空");
            return;
        }
        // Only the first entry is used; it is treated as the thread's head message.
        JSONObject message = messages.getJSONObject(0);
        lastMessageId = message.getString("_id");
        JSONObject userDetail = message.getJSONObject("u");
        String posterId = userDetail.getString("_id");
        LogUtil.getInstance().e("获取用户Id:" + posterId);
        adapter.setPosterId(posterId);
        refreshMessages();
    }

    /**
     * Restarts paging from page 1 with the current sort, and clears the footer's no-more-data
     * state. It does not reset `noMoreData`; the sort handlers do that themselves before calling
     * it.
     */
    private void refreshMessages() {
        refreshing = true;
        refreshLayout.setNoMoreData(false);
        loadMode = 1;
        page = 1;
        presenter.loadSecondaryReplies(page, sortMode, roomId, sortKey);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (!noMoreData) {
            refreshLayout.setEnableLoadMore(true);
            loadMode = 2;
            page += 1;
            presenter.loadSecondaryReplies(page, sortMode, roomId, sortKey);
            refreshLayout.finishLoadMore(200);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showError(String error) {
        if (loadMode == 1) {
            refreshing = false;
        }
        hideLoading();
        toastShow(error);
    }

    @Override
    public void onMessagesLoaded(List<DiscussMessageBean> messages) {
        if (!recyclerView.isComputingLayout() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            Message msg = new Message();
            msg.obj = messages;
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.obj = messages;
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Applies one page of results according to `loadMode`. Both modes run the raw page through
     * presenter.prepareMessages first. A trailing head message (id equal to `lastMessageId`) is
     * removed and ends paging.
     */
    public void handleMessages(List<DiscussMessageBean> messages) {
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        // Replace mode. For example, a page [r3, r2, r1, head] becomes [r3, r2, r1] with
        // noMoreData true. A page holding only [head] becomes empty and shows the empty view.
        if (loadMode == 1) {
            refreshLayout.finishRefresh();
            refreshing = false;
            this.messages.clear();
            List<DiscussMessageBean> processedMessages = presenter.prepareMessages(messages);
            this.messages = processedMessages;
            if (this.messages.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                if (this.messages.get(this.messages.size() - 1).get_id().equals(lastMessageId)) {
                    this.messages.remove(this.messages.size() - 1);
                    noMoreData = true;
                    if (this.messages.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noMoreData = false;
                    refreshLayout.setEnableLoadMore(true);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.setNewInstance(this.messages);
        } else if (loadMode == 2) {
            if (messages.size() > 0) {
                List<DiscussMessageBean> addedMessages = presenter.prepareMessages(messages);
                recyclerView.setVisibility(View.VISIBLE);
                if (addedMessages.get(addedMessages.size() - 1).get_id().equals(lastMessageId)) {
                    noMoreData = true;
                    addedMessages.remove(addedMessages.size() - 1);
                } else
                    noMoreData = false;
                adapter.addData((Collection) addedMessages);
            } else
                noMoreData = true;
            refreshLayout.finishLoadMore(500);
        }
    }

    @Override
    public void onMessageDeleted(int position) {
        if (messages.size() > 0) {
            toastShow("删除回复成功!");
            messages.remove(messages.get(position));
            adapter.notifyItemRemoved(position);
            if (messages.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        EventBus.getDefault().post(new MessageEvent("CHAT_DISCUSS_DELETE_SUCCESS"));
    }

    @Override
    public void showDeleteError(String error) {
        toastShow(error);
    }

    @Override
    public void onReplySent(SecondReplyBean replyData, int position) {
        if (replyData.getSuccess()) {
            replyInput.setText(Config.EMPTY);
            if (messages.size() > 0) {
                presenter.sendSecondaryReply(messages.get(position).get_id(), 1, 10, position);
            } else {
                hideLoading();
                toastShow("回复已发送");
                if (replyDialog != null) {
                    replyDialog.dismiss();
                }
            }

        } else {
            hideLoading();
            toastShow("回复失败");
        }

    }

    @Override
    public void onSecondaryReplySent(SecondaryReplyBean replyList, int position) {
        hideLoading();
        toastShow("回复成功");
        DiscussMessageBean currentMessage = messages.get(position);
        currentMessage.setSecondReplyNum(replyList.getData().getCount());
        SecondaryReplyListBean.DataDTO secondReplyListData = new SecondaryReplyListBean.DataDTO();
        secondReplyListData.setList(replyList.getData().getList());
        secondReplyListData.setCount(replyList.getData().getCount());
        secondReplyListData.setUsers(replyList.getData().getUsers());
        currentMessage.setSecondReplyListData(secondReplyListData);
        adapter.notifyItemChanged(position);
        if (replyDialog != null) {
            replyDialog.dismiss();
        }
    }

    @Override
    public void onEmotionCreated(int position) {
        if (messages.get(position).isGoodReactions()) {
            messages.get(position).setGoodReactions(false);
            messages.get(position).setUpTotalNum(messages.get(position).getUpTotalNum() - 1);
        } else {
            messages.get(position).setGoodReactions(true);
            messages.get(position).setUpTotalNum(messages.get(position).getUpTotalNum() + 1);
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onLikeClick(int position) {
        presenter.likeMessage(messages.get(position).get_id(), position);
    }

    @Override
    public BaseFragment<DiscussDetailPresenter> getFragmentObject() {
        return this;
    }

    /**
     * Adds a new reply at the top and scrolls there. When the list is empty, the item is appended
     * and the list is handed to the adapter again with setNewInstance, instead of notifying a
     * single insert.
     */
    public void addMessage(DiscussMessageBean result) {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (messages.size() > 0) {
            messages.add(0, processMessage(result));
            adapter.notifyItemInserted(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            messages.add(processMessage(result));
            adapter.setNewInstance(messages);
        }
    }

    /**
     * Always inserts at index 0 with an insert notification, then shows the list once it has
     * content.
     */
    public void prependMessage(DiscussMessageBean result) {
        messages.add(0, processMessage(result));
        adapter.notifyItemInserted(0);
        recyclerView.smoothScrollToPosition(0);
        LogUtil.getInstance().e(messages.size());
        if (messages.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageClick(int position, DiscussMessageBean message) {
        if (messages.size() > 0) {
            DiscussMessageBean targetMessage = messages.get(position);
            Intent intent = new Intent(getActivity(), ImgWebViewShowActivity.class);
            Bundle bundle = new Bundle();
            String titleLink = targetMessage.getAttachments().get(0).getTitle_link();
            if (titleLink == null || (!titleLink.contains("http:") && !titleLink.contains("https:"))) {
                titleLink = Config.CHAT_ALL_URL + titleLink + "?rc_uid=" + Config.getChatUserId()
                        + "&rc_token="
                        + Config.getChatAuthToken();
            }
            bundle.putSerializable("MEDIA_INFO", titleLink);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("CHAT_DISCUSS_ALL_DELETE_SUCCESS"))
            refreshMessages();
    }

    /**
     * Builds two bottom popups that are shown over rootLayout: an action menu for the selected
     * reply, and a sort menu. Each action handler performs its action first and then closes its
     * menu.
     */
    private void initPopups() {
        View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pop_discuss_reply, null);
        moreView.findViewById(R.id.linear_cancle).setOnClickListener(this::onMenuCancel);
        moreView.findViewById(R.id.copy).setOnClickListener(this::onMenuCopy);
        moreView.findViewById(R.id.delete).setOnClickListener(this::onMenuDelete);
        moreView.findViewById(R.id.reply).setOnClickListener(this::onMenuReply);
        moreView.findViewById(R.id.report).setOnClickListener(this::onMenuReport);
        moreMenu = new PopupDialog.Builder(getActivity())
                .setView(moreView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        moreMenu.setOnDismissListener(DiscussAllFragment::onPopupDismiss);

        View sortView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pop_discuss_reply_sort, null);
        sortView.findViewById(R.id.linear_cancle).setOnClickListener(this::onSortCancel);
        sortView.findViewById(R.id.love).setOnClickListener(this::onSortLove);
        sortView.findViewById(R.id.ascReply).setOnClickListener(this::onSortAsc);
        sortView.findViewById(R.id.descReply).setOnClickListener(this::onSortDesc);
        sortMenu = new PopupDialog.Builder(getActivity())
                .setView(sortView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        sortMenu.setOnDismissListener(() -> {
        });
    }

    private void onMenuCancel(View v) {
        moreMenu.dismiss();
    }

    private void onMenuCopy(View v) {
        copyMessage();
        moreMenu.dismiss();
    }

    private void onMenuDelete(View v) {
        deleteMessage();
        moreMenu.dismiss();
    }

    private void onMenuReply(View v) {
        replyMessage();
        moreMenu.dismiss();
    }

    private void onMenuReport(View v) {
        reportMessage();
        moreMenu.dismiss();
    }

    private void onSortCancel(View v) {
        sortMenu.dismiss();
    }

    /**
     * Sorting by "good" in direction -1. Each sort handler clears `noMoreData` before refreshing,
     * because refreshMessages leaves it set from the previous ordering.
     */
    private void onSortLove(View v) {
        sortKey = "good";
        sortMode = -1;
        noMoreData = false;
        refreshMessages();
        sortMenu.dismiss();
    }

    /**
     * Ascending by "ts" (direction 1).
     */
    private void onSortAsc(View v) {
        sortKey = "ts";
        sortMode = 1;
        noMoreData = false;
        refreshMessages();
        sortMenu.dismiss();
    }

    /**
     * Descending by "ts" (direction -1), which is the same as the initial sort.
     */
    private void onSortDesc(View v) {
        sortKey = "ts";
        sortMode = -1;
        noMoreData = false;
        refreshMessages();
        sortMenu.dismiss();
    }

    @Override
    public void onItemLongClick(int position) {
        selectedPosition = position;
        moreMenu.show(rootLayout, 0.5f);
    }

    @Override
    public void onRecyclerTouch(int position) {
        if (Util.isFastDoubleClick())
            return;
        selectedPosition = position;
        if (messages.size() > 0) {
            openSecondReply(selectedPosition);
        }
    }

    @Override
    public void onReplyClick(int position) {
        if (Util.isFastDoubleClick())
            return;
        selectedPosition = position;
        if (messages.size() > 0) {
            showReplyDialog(selectedPosition);
        }
    }

    @Override
    public void onUserClick(int position) {
        if (Util.isFastDoubleClick())
            return;
        if (messages.size() > 0) {
            DiscussMessageBean message = messages.get(position);
            startActivity(
                    new Intent(getActivity(), ChatUserActivity.class).putExtra("userId", message.getU().get_id()));
        }
    }

    /**
     * Copies the selected row's text as plain text. When the row has no text, a placeholder text
     * is copied instead. Nothing happens while the fragment is detached.
     */
    private void copyMessage() {
        if (messages.size() > 0) {
            if (getActivity() == null) {
                return;
            }
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("label",
                    messages.get(selectedPosition).getMsg() != null ? messages.get(selectedPosition).getMsg() : "暂无内容");
            if (mClipData == null) {
                return;
            }
            cm.setPrimaryClip(mClipData);
            toastShow("复制内容成功");
        }
    }

    private void deleteMessage() {
        // Allowed when the selected row's author username equals the current user's, or when the
        // stored role string contains "admin". The presenter shows a confirmation dialog with the
        // row's id and position, and the outcome arrives in onMessageDeleted or showDeleteError.
        if (messages.size() > 0) {
            if (messages.get(selectedPosition).getU().getUsername().equals(Config.getChatUserName())
                    || (!TextUtils.isEmpty(Config.getChartUserRole()) && Config.getChartUserRole().contains("admin"))) {
                presenter.showDeleteDialog(getActivity(), messages.get(selectedPosition).get_id(), selectedPosition);
            } else {
                toastShow("没有权限删除当前帖子");
            }
        }
    }

    /**
     * The menu's reply action opens the SecondReplyActivity screen, not the bottom reply dialog.
     */
    private void replyMessage() {
        if (Util.isFastDoubleClick())
            return;
        if (messages.size() > 0) {
            openSecondReply(selectedPosition);
        }
    }

    /**
     * Sends the row's id, its text as the title, and the fixed tipType "soapReply" to the report
     * screen.
     */
    private void reportMessage() {
        if (messages.size() > 0) {
            if (getActivity() == null) {
                return;
            }
            String pId = messages.get(selectedPosition).get_id();
            String title = messages.get(selectedPosition).getMsg();
            startActivity(new Intent(getActivity(), ReportContentActivity.class)
                    .putExtra("pId", pId)
                    .putExtra("tipType", "soapReply")
                    .putExtra("title", title));
        }
    }

    /**
     * Starts SecondReplyActivity with the row's author fields and content. For attachments, the
     * first attachment's image_url is preferred and title_link is used otherwise. Both are always
     * prefixed with CHAT_ALL_URL plus the token query. "FEED_ID" is always an empty string.
     */
    private void openSecondReply(int position) {
        replyMessageId = messages.get(position).get_id();
        replyName = messages.get(position).getU().getName();
        replyUserId = messages.get(position).getU().get_id();
        replyAvatarTag = messages.get(position).getU().getAvatarETag();
        replyUserName = messages.get(position).getU().getUsername();
        if (messages.get(position).getAttachments() != null) {
            Attachment attachment = messages.get(position).getAttachments().get(0);
            String imageUrl = attachment.getImage_url();
            String titleLink = attachment.getTitle_link();
            if (imageUrl != null) {
                replyImageUrl = Config.CHAT_ALL_URL + imageUrl + "?rc_uid=" + Config.getChatUserId() + "&rc_token="
                        + Config.getChatAuthToken();
            } else {
                replyImageUrl = Config.CHAT_ALL_URL + titleLink + "?rc_uid=" + Config.getChatUserId() + "&rc_token="
                        + Config.getChatAuthToken();
            }

            replyImageDesc = attachment.getDescription();
        } else {
            replyText = messages.get(position).getMsg();
        }
        // "day" carries the timestamp converted to epoch milliseconds, or an empty string when
        // TimerUtil cannot produce a Date.
        replyTimestamp = String.valueOf(messages.get(position).getTs());
        Date tZTimeDate = TimerUtil.stampTZToDate(replyTimestamp);
        Intent intent = new Intent(getActivity(), SecondReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FEED_ID", "");
        bundle.putString("messageId", replyMessageId);
        if (tZTimeDate != null)
            bundle.putString("day", tZTimeDate.getTime() + "");
        else
            bundle.putString("day", "");
        bundle.putString("name", replyName);
        bundle.putString("uid", replyUserId);
        bundle.putString("avaETag", replyAvatarTag);
        bundle.putString("userName", replyUserName);
        if (messages.get(position).getAttachments() != null) {
            bundle.putString("message", replyImageDesc);
            bundle.putString("imgUrl", replyImageUrl);
        } else {
            bundle.putString("message", replyText);
            bundle.putString("imgUrl", null);
        }
        intent.putExtras(bundle);
        // The reply fields have already been updated when a detached fragment returns here without
        // starting anything.
        if (getActivity() == null) {
            return;
        }
        getActivity().startActivity(intent);
    }

    /**
     * Builds a new bottom dialog for replying to the row at `position`. The dialog has a text
     * input, a 7-column emoji grid, and a panel that swaps places with the soft keyboard. The send
     * button passes the trimmed text to presenter.sendReply, and the result comes back to
     * onReplySent.
     */
    private void showReplyDialog(int position) {
        DiscussMessageBean message = messages.get(position);
        LogUtil.getInstance().e(message.toString());
        replyDialog = new CommonDialog.Builder(getActivity())
                .setFullWidth()
                .setBottomStyle()
                .setContentView(R.layout.dialog_chat_discuss_reply);
        replyDialog.setClickListener(R.id.delete_dialog, this::onReplyDialogCancel);
        replyDialog.setCancelable(true);
        replyDialog.create().show();

        LinearLayout emotionLayout = (LinearLayout) replyDialog.findView(R.id.emotionLayout);
        RelativeLayout emotionHead = (RelativeLayout) replyDialog.findView(R.id.emotionHead);
        LinearLayout inputLayout = (LinearLayout) replyDialog.findView(R.id.inputLayout);
        replyInput = (EditText) replyDialog.findView(R.id.inputMsg);
        replyInput.setHint("回复 " + message.getU().getName());
        LinearLayout mainLayout = (LinearLayout) replyDialog.findView(R.id.main);
        RecyclerView gridView = (RecyclerView) replyDialog.findView(R.id.gridView);
        gridView.setLayoutManager(new GridLayoutManager(BaseApplication.getInstance(), 7));
        emotionList = loadEmotions();
        EmotionAdapter adapter = new EmotionAdapter(BaseApplication.getInstance());
        gridView.setAdapter(adapter);
        adapter.setNewInstance(emotionList);
        adapter.notifyDataSetChanged();
        // Inserts the emoji key at the cursor, rebuilds the whole text through EmojiSpanHelper,
        // and places the cursor after the key. For example, in "ab" with the cursor at 1, a
        // 3-character key lands between a and b and the cursor moves to 4. The cursor is computed
        // from the raw key length.
        adapter.setOnEmotionClickListener((position1, emotion) -> {
            if (replyInput == null) {
                return;
            }
            int cursor = replyInput.getSelectionStart();
            StringBuilder sb = new StringBuilder(replyInput.getText().toString());
            sb.insert(cursor, emotion);
            replyInput.setText(EmojiSpanHelper.replaceEmojiWithFixedImages(1, getActivity(), 26, sb.toString()));
            replyInput.setSelection(cursor + emotion.length());
        });

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing if the emoji panel is already visible. Otherwise it hides the keyboard and
        // waits 200 ms before resizing. The main area then gets a fixed height of the keyboard
        // height plus its current height, and the panel gets the keyboard height. For example,
        // with no stored height (630) and a 400-high main area, the main area becomes 1030 and the
        // panel 630.
        replyDialog.findView(R.id.imgEmotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotionLayout.isShown()) {
                    return;
                }
                inputMethodManager.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
                replyInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        params.height = getKeyboardHeight() + mainLayout.getHeight();
                        params.weight = 0.0F;
                        mainLayout.setLayoutParams(params);
                        LogUtil.getInstance().e(mainLayout.getHeight());
                        LinearLayout.LayoutParams mLayoutParam = (LinearLayout.LayoutParams) emotionLayout
                                .getLayoutParams();
                        mLayoutParam.height = getKeyboardHeight();
                        emotionLayout.setLayoutParams(mLayoutParam);
                        emotionLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainLayout
                                .getLayoutParams();
                        params.weight = 1.0F;
                    }
                }, 200L);
            }
        });
        // On finger-up the keyboard is requested. If the emoji panel was open, the main area
        // shrinks by the keyboard height and the panel is hidden, so the keyboard takes the
        // panel's place. Returning false lets the EditText still place the cursor.
        replyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    inputMethodManager.showSoftInput(replyInput, 0);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
                    if (emotionLayout.isShown()) {
                        layoutParams.height = mainLayout.getHeight() - getKeyboardHeight();
                    }
                    layoutParams.weight = 0.0F;
                    mainLayout.setLayoutParams(layoutParams);
                    emotionLayout.setVisibility(View.GONE);
                    replyInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
                            params.weight = 1.0F;
                        }
                    }, 200L);

                }
                return false;
            }
        });

        replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                replyDialog.dismiss();
            }
        });

        ImageView sendView = (ImageView) replyDialog.findView(R.id.imgSend);

        // The send icon switches to the pressed image while the untrimmed text is non-empty, and
        // back to the normal image when it is empty.
        replyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() > 0) {
                    sendView.setImageResource(R.mipmap.icon_send_chat_press);
                } else {
                    sendView.setImageResource(R.mipmap.icon_send_chat_normal);

                }

            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            // Input that is blank after trimming, or longer than 500 characters, is rejected with
            // a toast before any request is made. For example, "   " is rejected, and so is a
            // 501-character reply.
            @Override
            public void onClick(View v) {
                String replyMsg = replyInput.getText().toString().trim();
                if (TextUtils.isEmpty(replyMsg)) {
                    toastShow("回复内容不能为空");
                    return;
                }
                if (replyMsg.length() > 500) {
                    toastShow("回复内容不能超过500字");
                    return;
                }
                showLoading();
                presenter.sendReply(message.get_id(), replyMsg, position);
            }
        });
    }

    private void onReplyDialogCancel(View v) {
        replyDialog.dismiss();
    }

    /**
     * Returns the keys of emoji set 1 in the iteration order of the map EmojiMaps returns. The
     * grid shows them in this order.
     */
    public List<String> loadEmotions() {
        List<String> emotions = new ArrayList();
        Iterator iterator = EmojiMaps.getEmojiMap(1).keySet().iterator();
        while (iterator.hasNext()) {
            emotions.add((String) iterator.next());
        }
        return emotions;
    }

    /**
     * Reads the stored soft-input height. When it is empty, or cannot be parsed as an int, the
     * fallback 630 is used.
     */
    public int getKeyboardHeight() {
        try {
            if (TextUtils.isEmpty(Config.getSoftInputHeight())) {
                return 630;
            } else {
                return Integer.parseInt(Config.getSoftInputHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 630;
    }

    /**
     * Sets the row's item type: an image file gives 2, extra type "message" gives 1, t
     * "discussion-created" gives 7, and anything else gives 1. It then takes the like count and
     * the liked flag from the reactions. For example, {"k":{"usernames":["a","b"]}} with current
     * user "b" gives a count of 2 and liked. If there are several reaction entries with usernames,
     * the last one processed sets both values.
     */
    public DiscussMessageBean processMessage(DiscussMessageBean message) {
        DiscussMessageBean.File file = message.getFile();
        DiscussMessageBean.Extra extra = message.getExtra();
        String type = message.getT();
        if (file != null && file.getType().contains("image")) {
            message.setItemType(2);
        } else if (extra != null && extra.getType() != null && extra.getType().equals("message")) {
            message.setItemType(1);

        } else if (type != null && type.equals("discussion-created")) {
            message.setItemType(7);
        } else {
            message.setItemType(1);
        }
        JSONObject likeReactions = message.getReactions();
        if (likeReactions != null) {
            for (Map.Entry<String, Object> entry : likeReactions.entrySet()) {
                JSONObject likes = likeReactions.getJSONObject(entry.getKey());
                JSONArray usernameInter = likes.getJSONArray("usernames");
                if (usernameInter != null) {
                    message.setUpTotalNum(usernameInter.size());
                    // The liked flag is set when the current username is one of the array's
                    // entries.
                    if (usernameInter.contains(Config.getChatUserName())) {
                        message.setGoodReactions(true);
                    } else {
                        message.setGoodReactions(false);
                    }
                }
            }
        }
        return message;
    }

    private static void onPopupDismiss() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSort) {
            sortMenu.show(rootLayout, 0.5f);
        }
    }

    /**
     * An inner class, so it reaches the fragment's methods directly. Messages are dropped once the
     * host Activity has been collected.
     */
    private class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity != null) {
                // what=1 applies the page, and what=2 sends it back through onMessagesLoaded to
                // check the list state again.
                if (msg.what == 1) {
                    List<DiscussMessageBean> list = (List<DiscussMessageBean>) msg.obj;
                    handleMessages(list);
                } else if (msg.what == 2) {
                    List<DiscussMessageBean> list = (List<DiscussMessageBean>) msg.obj;
                    onMessagesLoaded(list);
                }
            }
        }
    }

    /**
     * Grid adapter showing emoji set 1. Its data is supplied later with setNewInstance. A tap
     * forwards the cell's adapter position and emoji key to `listener`, so a listener must be set
     * before the first tap. A failure while binding is printed, and the cell is left unbound.
     */
    static class EmotionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private LogUtil logger;
        public OnEmotionClickListener2 listener;
        private Context context;

        public EmotionAdapter(Context context) {
            super(R.layout.item_chat_emotion_layout, null);
            this.logger = LogUtil.getInstance();
            this.context = context;
        }

        public void setOnEmotionClickListener(OnEmotionClickListener2 listener) {
            this.listener = listener;
        }

        @Override
        protected void convert(BaseViewHolder holder, String emojiKey) {
            try {
                ImageView imageView = (ImageView) holder.getView(R.id.item_img);
                imageView.setImageResource(EmojiMaps.getEmojiResId(1, emojiKey));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEmotionClick(holder.getAdapterPosition(), emojiKey);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Called with the tapped cell's position and the emoji key that showReplyDialog inserts
         * into the input.
         */
        interface OnEmotionClickListener2 {
            void onEmotionClick(int position, String emojiKey);
        }
    }

}
