/*
 * Shows only the thread starter's replies in a discussion thread, in pages, inside a
 * pull-to-refresh list. After the activity is created, loadArguments registers with EventBus and
 * asks the presenter for the thread's head message. onOwnerLoaded parses that JSON, keeps the head
 * id and room id, passes the starter's user id to the adapter and starts paging. Each page reaches
 * showReplies, where loadMode chooses between replacing the list and appending to it; paging stops
 * once the head message itself arrives as a page's last item. Popup actions and row taps act on
 * selectedPosition, and a reply opens SecondReplyActivity with that reply's fields in a bundle.
 */
package com.fentavio.app.fragment.community.discussdetail.owner;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.adapter.DiscussOwnerAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.Attachment;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussReplyBean;
import com.fentavio.app.fragment.community.discussdetail.second.SecondReplyActivity;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscussOwnerFragment extends BaseFragment<OwnerReplyPresenter>
        implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, DiscussOwnerAdapter.OnDiscussActionListener, OwnerReplyView {

    /**
     * Anchor view for the dimmed action popup opened by onTabClick.
     */
    private RelativeLayout anchorView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private DiscussOwnerAdapter adapter;
    private String roomId;
    /**
     * Backing list for the adapter; showReplies swaps in a new list on each refresh and passes it
     * to the adapter through setNewInstance.
     */
    private List<DiscussReplyBean> replies;
    /**
     * pageIndex starts at 1 and grows by one for each load-more; loadMode 1 means the page
     * replaces the list and 2 means it is appended.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    private int loadMode = 1;
    // 是否加载完毕
    private boolean noMoreData = false;
    /**
     * Taken from the "type" argument and compared in openSecondReply.
     */
    private String sourceType;

    /**
     * Id of the thread's head message; a page whose last item has this id is the final page.
     */
    private String headId;
    /**
     * Passed unchanged as the filter argument of every loadReplies call.
     */
    private int threadFilter = -1;
    private LinearLayout emptyLayout;
    private PopupDialog popupWindow;
    /**
     * Row chosen by onTabClick or onChildTouch; the popup's copy, delete and reply actions read
     * it.
     */
    private int selectedPosition;
    /**
     * The fields from here to timestamp are scratch values that openSecondReply fills before it
     * builds its bundle.
     */
    private String selectedMessageId;
    private String userDisplayName;
    private String userId;
    private String avatarETag;
    private String userName;
    private String imageUrl;
    private String attachmentDescription;
    private String messageText;
    private Date replyDate;
    private String timestamp;
    private OwnerReplyPresenter presenter;
    /**
     * Optional; when it is null, touching the list does not hide the keyboard.
     */
    private KeyboardController keyboardController;

    /**
     * Set by the host so this fragment can hide the soft keyboard when the list is touched.
     */
    public interface KeyboardController {
        void hideKeyboard();
    }

    public void setKeyboardController(KeyboardController controller) {
        keyboardController = controller;
    }

    /**
     * Each call builds a new presenter, so the instance returned to the base class by
     * createPresenter and the one stored in the presenter field by loadArguments are separate
     * objects.
     */
    protected OwnerReplyPresenter newPresenter() {
        return new OwnerReplyPresenter(this);
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseFragment<OwnerReplyPresenter> getFragmentObject() {
        return this;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_discuss_owner, container, false);
        initViews(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews(View view) {
        // The list is created before the adapter so the adapter is constructed with a non-null
        // list.
        replies = new ArrayList<>();

        anchorView = view.findViewById(R.id.dialog_node_anchor_view);
        emptyLayout = view.findViewById(R.id.table_header);

        TextView noData = view.findViewById(R.id.dataContent);
        noData.setText("楼主太懒,背后捅一下");

        refreshLayout = view.findViewById(R.id.refresh_owner);
        // The casts pick the SmartRefreshLayout listener interfaces that this class implements.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);

        recyclerView = view.findViewById(R.id.list_owner);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiscussOwnerAdapter(replies, BaseApplication.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        
        // 触摸列表时隐藏键盘，不消费事件
        recyclerView.setOnTouchListener((v, event) -> {
            if (keyboardController != null) {
                keyboardController.hideKeyboard();
            }
            return false;
        });

        // The popup is built once here and reused for every row.
        initPopupWindow();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read only after the activity exists, because loadArguments needs an
        // activity-bound context for its work.
        this.loadArguments();
    }

    protected void loadArguments() {
        presenter = newPresenter();
        // The check avoids registering twice, because EventBus throws when a subscriber is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        // With no arguments nothing is loaded, but the EventBus registration above stays active.
        if (bundle == null) {
            return;
        }
        String rid = bundle.getString("roomId");
        String mTime = bundle.getString("mTime");
        sourceType = bundle.getString("type");
        LogUtil.getInstance().e("开始获取楼主回复列表");
        presenter.loadOwner(rid, mTime);
    }

    // 刷新回复列表
    private void refreshReplies() {
        // The list is emptied and the adapter notified before the request, so old rows disappear
        // at once; resetting loadMode and pageIndex makes showReplies treat the next page as page
        // 1 and replace the list.
        replies.clear();
        adapter.notifyDataSetChanged();
        loadMode = 1;
        pageIndex = 1;
        presenter.loadReplies(pageSize, pageIndex, threadFilter, roomId, loadMode);
    }


    @Override
    public void showError(String message) {
        toastShow(message);
        // A failed page of replies also ends a pull-to-refresh.
        refreshLayout.finishRefresh(false);
    }


    @Override
    public void onOwnerLoaded(ChatResultEntity result) {
        try {
            // Checks run in order: an error string, a "result" of "false", an error object, a
            // missing result object, and then an empty messages array; any exception along the
            // way, such as a missing field, ends in the generic toast in the catch block.
            JSONObject jsonObject = JSONObject.parseObject(result.getMessage());
            if (jsonObject.getString("error") != null) {
                hideLoading();
                toastShow(jsonObject.getString("error").contains("error-invalid-room") ? "当前帖子已删除" : "帖子异常，返回上级刷新重试");
                return;
            }
            if (jsonObject.getString("result").equals("false")) {
                hideLoading();
                return;
            }
            if (jsonObject.getJSONObject("error") != null && jsonObject.getJSONObject("error").getString("error").contains("error-invalid-room")) {
                hideLoading();
                toastShow("当前帖子已删除");
                return;
            }
            JSONObject resultJson = jsonObject.getJSONObject("result");
            if (resultJson == null) {
                hideLoading();
                toastShow("当前只看楼主,讨论串头部信息异常");
                return;
            }
            JSONArray msgArray = resultJson.getJSONArray("messages");
            if (msgArray.size() == 0) {
                hideLoading();
                toastShow("当前只看楼主,讨论串头部信息为空");
                return;
            }
            // The first message is the thread head: its id marks the end of paging, its rid
            // becomes the room used for replies, and its author is the thread starter.
            JSONObject firstMsg = msgArray.getJSONObject(0);
            headId = firstMsg.getString("_id");
            roomId = firstMsg.getString("rid");
            JSONObject userObj = firstMsg.getJSONObject("u");
            String ownerId = userObj.getString("_id");
            adapter.setCurrentUserId(ownerId);

            refreshReplies();

        } catch (Exception e) {
            e.printStackTrace();
            toastShow("查询楼主异常");
        }
    }

    @Override
    public void onLikeSuccess(int position) {
        // Toggles the like state locally after the server call succeeds, e.g. a liked row with 5
        // ups becomes unliked with 4, and an unliked row with 4 becomes liked with 5.
        if (replies.get(position).isGoodReactions()) {
            replies.get(position).setGoodReactions(false);
            replies.get(position).setUpTotalNum(replies.get(position).getUpTotalNum() - 1);
        } else {
            replies.get(position).setGoodReactions(true);
            replies.get(position).setUpTotalNum(replies.get(position).getUpTotalNum() + 1);
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onUpClick(int position) {
        // The row position travels with the request so that onLikeSuccess can update that same
        // row.
        presenter.likeReply(replies.get(position).get_id(), position);
    }


    @Override
    public void showReplies(List<DiscussReplyBean> replyList, int total) {
        refreshLayout.setVisibility(View.VISIBLE);

        if (loadMode == 1) {
            refreshLayout.finishRefresh();
            replies.clear();
            // The list is replaced by the presenter's processed page. When the page ends with the
            // head message, that item is removed and paging stops; a page holding only the head
            // therefore leaves the empty view shown.
            replies = presenter.processReplies(replyList);
            if (replies.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                
                if (replies.get(replies.size() - 1).get_id().equals(headId)) {
                    replies.remove(replies.size() - 1);
                    noMoreData = true;
                    // 检查是否为空
                    if (replies.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    noMoreData = false;
                    refreshLayout.setEnableLoadMore(true);
                }
                // A total below Config.CHAT_DISCUSS_PAGE_SIZE also ends paging, even when the head
                // was not seen; e.g. a total of 7 against a page size of 10 sets noMoreData.
                if (total < Config.CHAT_DISCUSS_PAGE_SIZE) {
                    noMoreData = true;
                }
                adapter.setNewInstance(replies);
            } else {
                noMoreData = true;
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else if (loadMode == 2) {
            // For appended pages, an empty result ends paging; otherwise a trailing head message
            // is dropped, and paging ends, before the rows are added.
            if (replyList.size() > 0) {
                List<DiscussReplyBean> moreReplies = presenter.processReplies(replyList);
                if (moreReplies.get(moreReplies.size() - 1).get_id().equals(headId)) {
                    noMoreData = true;
                    moreReplies.remove(moreReplies.size() - 1);
                } else {
                    noMoreData = false;
                }
                adapter.addData((Collection) moreReplies);
            } else {
                noMoreData = true;
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Each call moves one page forward, e.g. from pageIndex 1 to 2. finishLoadMore(200) closes
        // the footer after 200 ms without waiting for the response, and the new page is appended
        // later in showReplies.
        if (!noMoreData) {
            refreshLayout.setEnableLoadMore(true);
            loadMode = 2;
            pageIndex = pageIndex + 1;
            presenter.loadReplies(pageSize, pageIndex, threadFilter, roomId, loadMode);
            refreshLayout.finishLoadMore(200);
        } else {
            // Shows the "no more data" footer, so the layout stops asking for further pages.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {// 下拉 刷新
        refreshReplies();
    }


    @Override
    public void onDeleteSuccess(int position) {
        toastShow("删除回复成功!");
        // Removes the row first and then notifies the adapter. The posted
        // "CHAT_DISCUSS_ALL_DELETE_SUCCESS" differs from the "CHAT_DISCUSS_DELETE_SUCCESS" this
        // fragment listens for, so this event does not reload this list.
        replies.remove(replies.get(position));
        adapter.notifyItemRemoved(position);
        EventBus.getDefault().post(new MessageEvent("CHAT_DISCUSS_ALL_DELETE_SUCCESS"));
    }

    @Override
    public void showDeleteError(String message) {
        toastShow(message);
    }

    @Override
    public void onImageClick(int position, DiscussReplyBean data) {
        // Looks up the row by position in replies rather than using the data argument, and opens
        // the first attachment's title link.
        if (replies.size() > 0) {
            DiscussReplyBean replyItem = replies.get(position);
            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
            intent.putExtra("images", replyItem.getAttachments().get(0).getTitle_link());
            startActivity(intent);
        }
    }

    private void initPopupWindow() {
        // Inflated with a null root because the popup supplies its own width and height below.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pop_discuss_reply, null);
        contentView.findViewById(R.id.linear_cancle).setOnClickListener(v -> onCancelClick(v));
        contentView.findViewById(R.id.copy).setOnClickListener(v -> onCopyClick(v));
        contentView.findViewById(R.id.delete).setOnClickListener(v -> onDeleteClick(v));
        contentView.findViewById(R.id.reply).setOnClickListener(v -> onReplyClick(v));
        contentView.findViewById(R.id.report).setOnClickListener(v -> onReportClick(v));

        popupWindow = new PopupDialog.Builder(getActivity())
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();

        // The dismiss callback does nothing; every action dismisses the popup itself after it
        // acts.
        popupWindow.setOnDismissListener(() -> onPopupDismissed());
    }

    private void onCancelClick(View view) {
        popupWindow.dismiss();
    }
    private void onCopyClick(View view) {
        copyContent();
        popupWindow.dismiss();
    }
    private void onDeleteClick(View view) {
        deleteReply();
        popupWindow.dismiss();
    }
    private void onReplyClick(View view) {
        replyToSelected();
        popupWindow.dismiss();
    }
    /**
     * Report only closes the popup.
     */
    private void onReportClick(View view) {
        popupWindow.dismiss();
    }
    private static void onPopupDismissed() {
    }


    @Override
    public void onTabClick(int position) {// popup 点击
        selectedPosition = position;
        // Dims the screen behind the popup to half strength while the actions for the selected row
        // are shown.
        popupWindow.showDimmed(anchorView, 0.5f);
    }

    @Override
    public void onChildTouch(int position) {    //点击回复
        // The double-click guard keeps a quick second tap from opening SecondReplyActivity twice.
        if (Util.isFastDoubleClick()) {
            return;
        }
        selectedPosition = position;
        if (replies.size() > 0) {
            openSecondReply(selectedPosition);
        }
    }

    // 复制内容
    private void copyContent() {
        toastShow("复制内容成功");
        if (replies.size() > 0) {
            if (getActivity() == null) return;
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // A reply with a null message copies the placeholder text instead.
            ClipData mClipData = ClipData.newPlainText("label", replies.get(selectedPosition).getMsg() != null ? replies.get(selectedPosition).getMsg() : "暂无内容");
            if (mClipData == null) return;
            cm.setPrimaryClip(mClipData);
        }
    }

    // 删除评论
    private void deleteReply() {
        if (replies.size() > 0) {
            // Only the current chat user's own replies can be deleted, checked by comparing
            // usernames; the presenter shows the confirm dialog and gets the reply id and its row
            // position.
            if (replies.get(selectedPosition).getU().getUsername().equals(Config.getChatUserName())) {
                presenter.showDeleteDialog(this.getActivity(),
                        replies.get(selectedPosition).get_id(),
                        selectedPosition);
            } else {
                toastShow("没有权限删除当前帖子");
            }
        }
    }

    // 回复评论
    private void replyToSelected() {
        if (Util.isFastDoubleClick()) {
            return;
        }

        if (replies.size() > 0) {
            openSecondReply(selectedPosition);
        }
    }

    /**
     * Builds the bundle for the second-level reply screen from the reply at the given position.
     */
    private void openSecondReply(int position) {// 跳转二级回复
        selectedMessageId = replies.get(position).get_id();
        userDisplayName = replies.get(position).getU().getName();
        userId = replies.get(position).getU().get_id();
        avatarETag = replies.get(position).getU().getAvatarETag();
        userName = replies.get(position).getU().getUsername();
        // For a reply with attachments, the image URL prefers image_url over title_link and
        // appends the user id and token as query parameters, e.g. image_url "/file/a.jpg" gives
        // CHAT_ALL_URL + "/file/a.jpg?rc_uid=…&rc_token=…"; the attachment's description becomes
        // the message text.
        if (replies.get(position).getAttachments() != null) {
            Attachment attachment = replies.get(position).getAttachments().get(0);
            String imageenlarge = attachment.getImage_url();
            String imagewhole = attachment.getTitle_link();
            if (imageenlarge != null) {
                imageUrl = Config.CHAT_ALL_URL + imageenlarge + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            } else {
                imageUrl = Config.CHAT_ALL_URL + imagewhole + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            }
            attachmentDescription = attachment.getDescription();
        } else {
            messageText = replies.get(position).getMsg();
        }
        if (sourceType.equals("PostFragment")) {
            timestamp = String.valueOf(replies.get(position).getTs());
            // The ts value is turned into a Date, and its millisecond value is sent as the "day"
            // string.
            replyDate = TimerUtil.stampTZToDate(timestamp);
        }else{
            timestamp = String.valueOf(replies.get(position).getTs());
            replyDate = TimerUtil.stampTZToDate(timestamp);
        }
        Intent intent = new Intent(getActivity(), SecondReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FEED_ID", "");    // FEED_ID
        bundle.putString("messageId", selectedMessageId);  // id
        bundle.putString("day", "" + replyDate.getTime());  // 发送日期
        bundle.putString("name", userDisplayName);  // name
        bundle.putString("uid", userId);  // uid
        bundle.putString("avaETag", avatarETag);   // avaETag
        bundle.putString("userName", userName);   // userName
        // Text replies send their msg and a null imgUrl; replies with attachments send the
        // description and the built URL.
        if (replies.get(position).getAttachments() != null) {
            bundle.putString("message", attachmentDescription);
            bundle.putString("imgUrl", imageUrl);  // imgUrl
        } else {
            bundle.putString("message", messageText);
            bundle.putString("imgUrl", null);  // imgUrl
        }
        intent.putExtras(bundle);
        // Leaves without starting anything if the fragment is no longer attached to an activity.
        if (getActivity() == null) return;
        getActivity().startActivity(intent);
    }

    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // A delete reported from elsewhere reloads the list from page 1, since row positions here
        // may no longer match.
        if (event.getMessage().equals("CHAT_DISCUSS_DELETE_SUCCESS")) {
            refreshReplies();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in loadArguments so EventBus does not keep this fragment
        // alive after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
