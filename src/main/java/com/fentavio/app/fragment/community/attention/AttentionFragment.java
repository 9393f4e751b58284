/*
 * Shows the followed channels as an expandable tree, each channel carrying up to three of its
 * discussions as children, with pull to refresh and load more. Lazy loading creates the presenter,
 * registers with EventBus and requests page 1; refresh restarts at page 1 while load more asks for
 * the next page, and loadMode records which kind is in flight so showAttentionList knows whether
 * to replace or append. Results are turned by buildNodes into FolderNode and SecondNode objects
 * for the adapter. Node taps open the channel or post detail screen, and a delete event arriving
 * on EventBus reloads the first page through a handler.
 */
package com.fentavio.app.fragment.community.attention;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.creatediscuss.CreateDiscussActivity;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.activity.common.login.LoginActivity;
import com.fentavio.app.adapter.AttentionNodeAdapter;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.AttentionBean;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AttentionFragment extends LazyLoadFragments implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, AttentionNodeAdapter.NodeListener, AttentionView {
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private AttentionPresenter presenter;
    /**
     * 1 means the pending request replaces the list (first load or refresh), 2 means it appends
     * (load more); set just before each request.
     */
    private int loadMode = 1;
    /**
     * Page of the latest request; onLoadMore increments it and it is stepped back when that page
     * fails or comes back empty.
     */
    private int pageNumber = 1;
    /**
     * Raw channel data behind the tree; buildNodes is rerun over the whole list each time it
     * changes.
     */
    private List<AttentionBean.DataDTO.ListDTO> items = new ArrayList<>();
    private VeilRecyclerFrameView veilRecycler;
    private AttentionNodeAdapter adapter;
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadFirstPage();
            }
        }
    };

    //创建Presenter
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    //子类创建自己的Presenter给基类引用
    protected AttentionPresenter newPresenter() {
        return new AttentionPresenter(this);
    }

    @Override
    protected void initView(View view) {
        emptyView = view.findViewById(R.id.emptyView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        veilRecycler = view.findViewById(R.id.cdk_detail_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        veilRecycler.getRecyclerView().setHasFixedSize(true);
        veilRecycler.setLayoutManager(layoutManager);
        // Six placeholder rows show while veiled, until a successful response unveils the list.
        veilRecycler.addVeiledItems(6);
        adapter = new AttentionNodeAdapter();
        veilRecycler.setAdapter(adapter);
        adapter.setNodeListener(this);
        view.findViewById(R.id.pyHelper).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The presenter may already exist from onResume, so it is only created when missing.
        if (presenter == null)
            presenter = newPresenter();
        // Checked first because loadData can run again and EventBus refuses to register the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ensures a presenter exists even if onResume runs before lazy loading.
        if (presenter == null)
            presenter = newPresenter();
    }

    /**
     * Resets to replace mode and page 1, and veils the list until the response arrives.
     */
    private void loadFirstPage() {
        loadMode = 1;
        pageNumber = 1;
        veilRecycler.veil();
        presenter.loadPage(pageNumber);
    }

    /**
     * Turns each channel into a FolderNode whose children are SecondNodes for its discussions.
     * Only the first three discussions are used, so a channel with five discussions gets three
     * children. Unread and mention counts come from the first subscription entry.
     */
    private List<com.chad.library.adapter.base.entity.node.BaseNode> buildNodes(List<AttentionBean.DataDTO.ListDTO> entityList) {
        List<com.chad.library.adapter.base.entity.node.BaseNode> mList = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            List<com.chad.library.adapter.base.entity.node.BaseNode> childrenNode = new ArrayList<>();
            List<AttentionBean.DataDTO.ListDTO.DiscussionsBean> items = entityList.get(i).getDiscussions();
            List<AttentionBean.DataDTO.ListDTO.FirstMessagesDTO> FirstMessages = entityList.get(i).getFirst_messages();
            // j <= 2 caps the children at three per channel (j = 0, 1, 2).
            for (int j = 0; j < items.size() && j <= 2; j++) {
                List<com.chad.library.adapter.base.entity.node.BaseNode> secondNodes = new ArrayList<>();
                // Each SecondNode gets its own empty child list, so the tree stops at two levels.
                SecondNode secondNode = new SecondNode(secondNodes, items.get(j).getFname());
                secondNode.setMsgCount(items.get(j).getMsgs().intValue());
                secondNode.setUserCount(items.get(j).getUsersCount().intValue());
                /**子节点对应讨论的ID*/
                secondNode.setDiscussionId(items.get(j).get_id());
                /**子节点对应讨论的房间ID*/
                secondNode.setRoomId(items.get(j).get_id());
                secondNode.setFname(items.get(j).getFname());
                /**子节点对应父频道的ID*/
                secondNode.setPrid(items.get(j).getPrid());
                secondNode.setUsername(items.get(j).getU().getUsername());
                secondNode.setNickname(items.get(j).getU().getUsername());
                secondNode.setReadOnly(items.get(j).getRo());
                // Finds the discussion's first message among the channel's first messages by id;
                // if several match the last wins, and with none the first-message fields stay
                // null.
                for (int k = 0; k < FirstMessages.size(); k++) {
                    if (FirstMessages.get(k).get_id().equals(items.get(j).get__first_message())) {
                        secondNode.setFirstTs(FirstMessages.get(k).getTs());
                        secondNode.setFirstMessageId(FirstMessages.get(k).get_id());
                    }
                }
                // A discussion with no last message gets an empty string, never null.
                String Content = "";
                if (items.get(j).getLastMessage() != null) {
                    Content = items.get(j).getLastMessage().getMsg();
                    secondNode.setLastMessage(Content);
                } else {
                    secondNode.setLastMessage(Content);
                }
                secondNode.setTs(items.get(j).getTs());
                childrenNode.add(secondNode);
            }
            FolderNode folderNode = new FolderNode(childrenNode);
            folderNode.setFname(entityList.get(i).getFname());
            folderNode.setId(entityList.get(i).get_id());
            folderNode.setRoomId(entityList.get(i).get_id());
            folderNode.setAvatarEtag(entityList.get(i).getAvatarETag());
            // With no subscription only the unread count is set, so the mention count keeps the
            // int default of 0.
            if (entityList.get(i).getSubscription() != null && entityList.get(i).getSubscription().size() > 0) {
                if (((AttentionBean.DataDTO.ListDTO.SubscriptionDTO) entityList.get(i).getSubscription().get(0)).getUnread() != null) {
                    folderNode.setUnreadCount(((AttentionBean.DataDTO.ListDTO.SubscriptionDTO) entityList.get(i).getSubscription().get(0)).getUnread().intValue());
                    folderNode.setMentionCount(((AttentionBean.DataDTO.ListDTO.SubscriptionDTO) entityList.get(i).getSubscription().get(0)).getUserMentions().intValue());
                } else {
                    folderNode.setUnreadCount(0);
                    folderNode.setMentionCount(0);
                }
            } else {
                folderNode.setUnreadCount(0);
            }
            folderNode.setName(entityList.get(i).getName());
            folderNode.setFname(entityList.get(i).getFname());
            // Channels with at least one discussion start expanded, empty ones collapsed.
            if (childrenNode.size() > 0) {
                folderNode.setExpanded(true);
            } else {
                folderNode.setExpanded(false);
            }
            mList.add(folderNode);
        }
        return mList;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request; showAttentionList steps it back if that page
        // fails or is empty.
        pageNumber++;
        loadMode = 2;
        presenter.loadPage(pageNumber);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void showAttentionList(AttentionBean data) {
        try {
            // Only a successful response lifts the veil; other outcomes leave the placeholders as
            // they are.
            if (data.getSuccess()) {
                veilRecycler.unVeil();
                if (loadMode == 1) {
                    refreshLayout.finishRefresh();
                    if (items != null) {
                        items.clear();
                    }
                    // The response's list object becomes items and is the target of later appends;
                    // the old list was emptied just before.
                    items = data.getData().getList();
                    // An empty first page hides the refresh layout and shows the empty view
                    // instead.
                    if (items.size() > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setList((Collection) buildNodes(items));
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (loadMode == 2) {
                    // New entries are appended and the whole tree rebuilt from items; an empty
                    // page ends paging, so the page number is stepped back and load more reports
                    // no more data.
                    if (data.getData().getList().size() > 0) {
                        items.addAll(data.getData().getList());
                        adapter.setList((Collection) buildNodes(items));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        pageNumber--;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // A failed load more also undoes its page increment; a failed refresh only
                // finishes as failed.
                if (loadMode == 2) {
                    pageNumber--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        } catch (Exception e) {
            // Any exception while rendering is printed and the refresh or load more is finished as
            // failed, leaving the veil state as it was.
            e.printStackTrace();
            if (loadMode == 2) {
                refreshLayout.finishLoadMore(false);
            } else {
                refreshLayout.finishRefresh(false);
            }
        }
    }

    @Override
    public void onNodeUpdated(String roomId, String appendInfo, String name, String ETag) {
        if (getActivity() == null) {
            return;
        }
        Intent channelIntent =
                new Intent(getActivity(), ChannelMessageActivity.class)
                        .putExtra("roomId", roomId)
                        .putExtra("fname", name)
                        .putExtra("name", appendInfo);
        if (ETag != null) {
            channelIntent.putExtra("ETag", ETag);
        }
        getActivity().startActivity(channelIntent);
    }

    @Override
    public void onMessageReceived(MessageBean item, String imageEtag) {
        // Ignores rapid repeat taps.
        if (Util.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // A post without a first timestamp shows a toast and opens nothing.
        if (item.getFts() == null) {
            toastShow("抱歉,当前帖子数据异常");
            return;
        }
        Date date = TimerUtil.stampTZToDate(item.getFts());
        // A timestamp that cannot be turned into a date silently opens nothing.
        if (date == null) {
            return;
        }
        // The detail screen gets the first message time plus 1 ms as a string: a time of 1000 ms
        // is sent as "1001".
        long times = date.getTime() + 1;
        intent.putExtra(PostDetailActivity.KEY_ROOM_ID, item.getPrid());
        intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(times));
        intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, imageEtag);
        startActivity(intent);
    }

    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only the delete-success message reloads the list, through uiHandler message 1.
        if ("CHAT_MY_DISCUSS_DELETE_SUCCESS".equals(event.getMessage())) {
            uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber added in loadData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pyHelper:
                if (getActivity() == null)
                    return;
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // 发布帖子时判断用户是否登录
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Logged-in users open the create screen tagged as entered from this list.
                    Intent intent = new Intent(getActivity(), CreateDiscussActivity.class);
                    intent.putExtra("Entry_RoomInfo", "Attention");
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }
}
