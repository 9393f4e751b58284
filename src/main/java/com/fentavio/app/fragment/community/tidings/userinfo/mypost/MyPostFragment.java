/*
 * Shows one user's discussion posts in a paged, pull-to-refresh list and lets the viewer open,
 * sort, react to, copy and delete them. initView builds the list, adapter and sort popup. loadData
 * then reads userId and isMySelf from the arguments, passes isMySelf to the adapter as its
 * manageable flag and starts the first load through MyPostPresenter. The presenter answers through
 * the MyPostView callbacks. discussions is the list shared with the adapter, so each removal or
 * change is followed by an adapter notify call at the same index.
 */
package com.fentavio.app.fragment.community.tidings.userinfo.mypost;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.adapter.ChatUserAdapter;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.entity.chatentity.MyPostBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.popwindow.ReplyPopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyPostFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
        ChatUserAdapter.OnChatItemActionListener, MyPostView {
    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recyclerView;
    private ChatUserAdapter adapter;

    /**
     * Items requested per page; a load-more reply shorter than this marks the end of the list.
     */
    private final int pageSize = 10;
    /**
     * 1-based page number sent with each request; reloadPosts resets it to 1 and onLoadMore
     * advances it.
     */
    private int page = 1;
    /**
     * 1 means the next showPosts reply replaces the list and 2 means it is appended; it is set
     * just before each request.
     */
    private int loadMode = 1;

    private RelativeLayout rootLayout;
    private PopupDialog sortPopup;
    private LinearLayout sortLayout;
    private LinearLayout noDataLayout;

    private final int unsetIndex = -1;
    /**
     * Sort key sent with every page request; the sort popup switches it between "lastMessage.ts"
     * and "msgs" and reloads from page 1.
     */
    private String sortField = "lastMessage.ts";
    /**
     * Backing list shared with the adapter; showPosts, onDeleteSuccess and showReactions change
     * it, and positions from adapter callbacks index into it.
     */
    private List<DiscussListBean.DiscussionsDTO> discussions = new ArrayList<>();

    /**
     * Created in loadData, so load-more, emotion and delete actions assume loadData has already
     * run.
     */
    private MyPostPresenter presenter;
    private String userId;
    private LayoutDialog deleteDialog;
    private boolean isMySelf;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected MyPostPresenter newPresenter() {
        return new MyPostPresenter(this);
    }

    @Override
    protected void initView(View view) {
        rootLayout = view.findViewById(R.id.root_layout);
        sortLayout = view.findViewById(R.id.lishi2);
        // Tapping the lishi2 row opens the sort popup over rootLayout with background alpha 0.5;
        // sortPopup is built by initSortPopup at the end of initView, before any tap can arrive.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.showWithAlpha(rootLayout, 0.5f);
            }
        });
        noDataLayout = view.findViewById(R.id.postnoData);
        refreshLayout = view.findViewById(R.id.postrefreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.list2);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.setVeilItemCount(6);
        recyclerView.setLayoutManager(manager);
        adapter = new ChatUserAdapter(getContext());
        // loadData applies isMySelf again once the arguments have been read.
        adapter.setManageable(isMySelf);
        // The adapter receives the same list instance that showPosts later fills.
        adapter.setDiscussions(discussions);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        initSortPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
         // The presenter used for every request is created here; adapter must already exist from
         // initView because it is used below.
         presenter = newPresenter();
        Bundle arguments = getArguments();
        // Without arguments there is no user id, so the method returns before any request is sent.
        if (arguments != null) {
            userId = arguments.getString("userId");
            isMySelf = arguments.getBoolean("isMySelf");
            adapter.setManageable(isMySelf);
        }else{
            return;
        }
        reloadPosts();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_post;
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void showPosts(MyPostBean postList) {
        // Hides the placeholder veil that reloadPosts shows.
        recyclerView.hideVeil();
        if (loadMode == 1) {
            refreshLayout.finishRefresh();
            // In replace mode the old list is cleared and the field then points at the reply's
            // list. That list goes to the adapter only when it has entries; an empty reply shows
            // noDataLayout instead.
            discussions.clear();
            discussions = postList.getData().getList();
            if (discussions.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                adapter.setDiscussions(discussions);
                adapter.notifyDataSetChanged();
            }else{
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else if ( loadMode == 2) {
            // Append mode with pageSize 10: a page of 4 items is appended and then flagged as the
            // last page, while a full page of 10 leaves load-more enabled.
            if (postList.getData().getList().size() > 0) {
                discussions.addAll(postList.getData().getList());
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                if (postList.getData().getList().size() < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }else{
                // An empty page undoes the increment from onLoadMore, so page again names the last
                // page that held data.
                page--;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Starts again at page 1 in replace mode. Sort taps made before loadData only change sortField
     * and these counters, because presenter is still null then.
     */
    private void reloadPosts() {
        loadMode = 1;
        page = 1;
        if (presenter == null) {
            return;
        }
        recyclerView.showVeil();
        presenter.loadPosts(pageSize, page, sortField,userId);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Advances before the request; showPosts steps back if the page comes back empty.
        page++;
        loadMode = 2;
        presenter.loadPosts(pageSize, page, sortField,userId);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        reloadPosts();
        // The refresh indicator is closed right away here; showPosts closes it again when the
        // reply arrives.
        refreshlayout.finishRefresh();
    }

    @Override
    public void onItemClick(int position) {
        // Ignores rapid repeated taps, as judged by Util.isFastDoubleClick.
        if(Util.isFastDoubleClick()){
            return;
        }
        if (discussions.size() <= 0) return;
        if(position<0) return;
        DiscussListBean.DiscussionsDTO discussion = discussions.get(position);
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // A discussion whose first message has no timestamp cannot be opened, because the detail
        // screen is given a time derived from that stamp.
        if(discussion.getFirstMessage() == null || discussion.getFirstMessage().getTs()==null ) return;
        Date date = TimerUtil.stampTZToDate(discussion.getFirstMessage().getTs());
        if(date == null) return;
        // The first message time plus one millisecond is sent as epoch-millisecond text; a stamp
        // at 1000 ms becomes "1001".
        long time = date.getTime() + 1;
        // KEY_ROOM_ID gets the parent room id from getPrid, and KEY_DISCUSS_RID gets the
        // discussion's own _id.
        intent.putExtra(PostDetailActivity.KEY_ROOM_ID, discussion.getPrid());
        intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(time));
        intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, discussion.get_id());
        startActivity(intent);
    }

    @Override
    public void onEmotionAdd(int position) {
        if (discussions.size() <= 0) return;
        DiscussListBean.DiscussionsDTO discussion = discussions.get(position);
        // The picker is keyed by the first message id; the chosen emotion comes back through
        // onEmotionClick with the same position.
        presenter.showEmotionPicker(getActivity(), discussion.getFirstMessage().get_id(), position);
    }

    private void initSortPopup() {
        // The popup content holds cancel, last-reply and most-reply rows, and each is wired to a
        // handler below that dismisses the popup.
        View sortView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pop_sort,null);

        sortView.findViewById(R.id.linear_cancle).setOnClickListener(this::onCancelSort);
        sortView.findViewById(R.id.last_reply).setOnClickListener(this::onSortLastReply);
        sortView.findViewById(R.id.most_reply).setOnClickListener(this::onSortMostReply);

        sortPopup = new PopupDialog.Builder(getContext())
                .setView(sortView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortPopup.dismiss();
            }
        });
    }

    private void onCancelSort(View v) {
        sortPopup.dismiss();
    }

    private void onSortLastReply(View v) {
        // Sorts by the time of the latest message; reloadPosts starts again at page 1.
        sortField = "lastMessage.ts";
        reloadPosts();
        sortPopup.dismiss();
    }

    private void onSortMostReply(View v) {
        // Sorts by message count.
        sortField = "msgs";
        reloadPosts();
        sortPopup.dismiss();
    }

    @Override
    public void onEmotionClick(String emotion, String messageId, int position) {
        // The loading indicator stays up until onEmotionCreated hides it after the reaction call
        // succeeds.
        showLoading();
        presenter.createEmotion(emotion, messageId, position);
    }

    @Override
    public void onRoomClick(String rid, String fname, String ts, String eTag) {
        if (getActivity() == null) return;
        // The room id, the display name and the ts argument go under "roomId", "fname" and "name";
        // "ETag" is added only when one is given.
        Intent intent = new Intent(getActivity(), ChannelMessageActivity.class).putExtra("roomId", rid)
                .putExtra("fname", fname).putExtra("name", ts);
        if (eTag != null) {
            intent.putExtra("ETag", eTag);
        }
        getActivity().startActivity(intent);
    }

    @Override
    public void onEmotionCreated(String reactionString, int position) {
        hideLoading();
        // After a reaction is stored, the discussion header is read again using the discussion's
        // own ts plus 100 ms, so that showReactions can refresh this position's reactions.
        DiscussListBean.DiscussionsDTO discussion = discussions.get(position);
        Date date= TimerUtil.stampTZToDate(discussion.getTs());
        if(date == null) return;
        long time = date.getTime() + 100;
        presenter.loadReactions(discussion.get_id(), String.valueOf(time), position);
    }

    @Override
    public void onDeleteSuccess(int position) {
        toastShow("删除帖子成功!");
        // Removes the item at the reported position and animates that row out. The event tells
        // other EventBus subscribers that one of these discussions was deleted.
        discussions.remove(discussions.get(position));
        adapter.notifyItemRemoved(position);
        EventBus.getDefault().post(new MessageEvent("CHAT_MY_DISCUSS_DELETE_SUCCESS"));
    }

    @Override
    public void onItemDelete(int position) {
        if (discussions.size() <= 0) return;
        // The confirmation dialog carries this id and position to deletePost, and onDeleteSuccess
        // later removes that same index.
        String discussId = discussions.get(position).get_id();
        showDeleteDialog(discussId, position);
    }

    /**
     * One dialog is created lazily and reused. Title, text and both click listeners are set again
     * on every show, so ok deletes the post from the latest call.
     */
    void showDeleteDialog(String discussId, int position) {
        if (deleteDialog == null) {
            deleteDialog = new LayoutDialog(getContext(), R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        TextView title = deleteDialog.findViewById(R.id.title);
        TextView content = deleteDialog.findViewById(R.id.content);
        TextView ok = deleteDialog.findViewById(R.id.ok);
        TextView cancel = deleteDialog.findViewById(R.id.cancel);
        title.setText("删除帖子");
        content.setText("是否删除当前帖子内容?");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deletePost(discussId, position);
                deleteDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    @Override
    public void onChooseClick(int position, View v) {
        if (discussions.size() <= 0) return;
        // The menu is built on each tap. hideDeleteFor receives the post author's username, and
        // onReply does nothing.
        String username = discussions.get(position).getU().getUsername();
        ReplyPopupWindow replyPopup = new ReplyPopupWindow(getContext(), username);
        replyPopup.showAtAnchor(getContext(), v);
        replyPopup.setPosition(position);
        replyPopup.setListener(new ReplyPopupWindow.ReplyActionListener() {
            @Override
            public void onReply(int position) {
            }

            @Override
            public void onDelete(int position) {
                replyPopup.dismiss();
                onItemDelete(position);
            }

            @Override
            public void onCopy(int position) {
                // The copy action reuses onItemTop, which copies the first message text.
                replyPopup.dismiss();
                onItemTop(position);
            }
        }).hideDeleteFor(username);
    }

    @Override
    public void onItemTop(int position) {
        toastShow("复制内容成功");
        if (discussions.size() <= 0) return;
        String msg = discussions.get(position).getFirstMessage().getMsg();
        // Text from the first "<img" onward is dropped, so "hi<img src=x>" is copied as "hi".
        if (msg.contains("<img")){
            msg = msg.substring(0,msg.indexOf("<img"));
        }
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("label", msg);
        if(data == null) return;
        clipboardManager.setPrimaryClip(data);
    }

    @Override
    public void showReactions(ChatResultEntity result, int position) {
        // result.getMessage() holds a JSON string whose result.messages array carries the message;
        // only the first entry's reactions object is read.
        JSONObject object = JSONObject.parseObject(result.getMessage());
        JSONArray messages = object.getJSONObject("result").getJSONArray("messages");
        // An empty array leaves the item unchanged; loading was already hidden in
        // onEmotionCreated.
        if (messages.size() == 0) return;
        JSONObject reactions = messages.getJSONObject(0).getJSONObject("reactions");
        if (reactions != null) {
            // Stores the reactions on the first message and redraws only this row.
            discussions.get(position).getFirstMessage().setReactions(reactions);
            adapter.notifyItemChanged(position);
        }
        hideLoading();
    }
}
