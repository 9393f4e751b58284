/*
 * Shows the current chat user's own discussion posts in a paged list that supports
 * pull-to-refresh. The list is fetched through MyPostPresenter, which reports back to this
 * activity as MyPostView. onCreate builds the views first and then starts the first load. A
 * refresh resets to page 1, while load-more advances pageIndex; pageState tells onLoadSuccess
 * whether to replace the list or append to it. The copy and delete actions in the row menu act on
 * list positions, and a successful delete also posts a ChatEvent on EventBus.
 */
package com.fentavio.app.activity.chat.mypost;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.discussdetailtwo.DiscussDetailInfoActivity;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.adapter.MyPostAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.entity.chatentity.MyPostBean;
import com.fentavio.app.model.event.ChatEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.popwindow.DiscussPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyPostActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, MyPostView,
        MyPostAdapter.OnPostMoreClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MyPostAdapter adapter;
    private LinearLayout mEmptyData;
    private List<DiscussListBean.DiscussionsDTO> discussList;
    private MyPostPresenter mPresenter;

    //加载状态
    private int pageState = 1;
    private int pageSize = 10;
    /**
     * One-based page number: loadData resets it to 1, and onLoadMore increments it before each
     * request.
     */
    private int pageIndex = 1;
    /**
     * Passed to the presenter unchanged as the sort field for every page request.
     */
    private String sortKey = "lastMessage.ts";

    private void onBackClick(View view) {
        finish();
    }

    private void initView() {
        // The back button only finishes this activity.
        super.findViewById(R.id.btn_action_back).setOnClickListener(this::onBackClick);

        // Created before adapter.setData, so the adapter starts with an empty list rather than
        // null.
        discussList = new ArrayList<>();

        refreshLayout = super.findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = super.findViewById(R.id.discuss_recyclerview);
        mEmptyData = super.findViewById(R.id.ll_empty_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyPostAdapter(BaseApplication.getContext());
        adapter.setData(discussList);
        adapter.setOnPostMoreClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        mPresenter = newPresenter();
        loadData();
    }

    /**
     * Setting pageState to 1 makes onLoadSuccess replace the list. This is used both for the first
     * load and for pull-to-refresh.
     */
    private void loadData() {
        pageState = 1;
        pageIndex = 1;
        mPresenter.loadMyPostList(pageSize, pageIndex, sortKey, Config.getChatUserId());
    }

    /**
     * Each call returns a new instance, so createPresenter and initData each end up with their own
     * presenter object.
     */
    protected MyPostPresenter newPresenter() {
        return new MyPostPresenter(this, this);
    }

    @Override
    public void onDeleteSuccess(int position) {
        toastShow("删除帖子成功!");
        // Removes the row at position, and notifyItemRemoved then shifts the rows below it up by
        // one.
        discussList.remove(discussList.get(position));
        adapter.notifyItemRemoved(position);
        // Lets other screens know that one of the user's discussions was deleted.
        EventBus.getDefault().post(new ChatEvent("CHAT_MY_DISCUSS_DELETE_SUCCESS"));
    }

    @Override
    public void onMoreClick(int position, View view) {
        // Only checks that the list is non-empty; the position itself is used as given.
        if (discussList.size() > 0) {
            String username = discussList.get(position).getU().getUsername();
            var popWindow = new DiscussPopWindow(this, username);
            popWindow.show(this, view);
            // The position set here is the index passed back to the copy and delete callbacks
            // below.
            popWindow.setPosition(position);
            popWindow.setOnPopItemClickListener(new DiscussPopWindow.OnPopItemClickListener() {
                @Override
                public void onCopyClick(int index) {
                    popWindow.dismiss();
                    copyContent(index);
                }

                @Override
                public void onDeleteClick(int index) {
                    popWindow.dismiss();
                    deleteDiscuss(index);
                }

                @Override
                public void onExtraClick(int index) {

                }
            }).setUsername(username);
        }
    }

    @Override
    public void onLoadSuccess(MyPostBean data) {
        // Page 1 comes from the first load or a refresh, so it also ends the refresh animation.
        if (pageState == 1) {
            refreshLayout.finishRefresh();
            discussList.clear();
            // The field now points at the response's list object, so it must be handed to the
            // adapter again to keep both sharing one list.
            discussList = data.getData().getList();
            adapter.setData(discussList);
            adapter.notifyDataSetChanged();
            // Switches between the list and the empty-data view depending on whether page 1 has
            // any posts.
            if (discussList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                mEmptyData.setVisibility(View.GONE);
            } else {
                mEmptyData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (pageState == 2) {
            // Rows are inserted after the existing ones: with 10 rows shown and 10 new ones, the
            // insert starts at 10 with a count of 10.
            int start = discussList.size();
            // An empty page changes nothing, but pageIndex stays advanced.
            if (data.getData().getList().size() > 0) {
                discussList.addAll(data.getData().getList());
                adapter.notifyItemRangeInserted(start, data.getData().getList().size());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        toastShow(message);
    }

    @Override
    public void openChannel(String roomId, String fname, String name) {
        startActivity(new Intent(MyPostActivity.this, ChannelMessageActivity.class)
                .putExtra("roomId", roomId)
                .putExtra("fname", fname)
                .putExtra("name", name));
    }

    @Override
    public void openDiscussDetail(int position) {
        if (discussList.size() > 0) {
            var discussion = discussList.get(position);
            var discussTime = TimerUtil.stampTZToDate(discussion.getFirstMessage().getTs());
            // If the first message's timestamp cannot be parsed, the detail screen is not opened.
            if (discussTime == null) return;
            // One millisecond after the first message's time; this value is only logged.
            long ts = discussTime.getTime() + 1;
            var intent = new Intent(MyPostActivity.this, DiscussDetailInfoActivity.class);
            LogUtil.getInstance().e(ts);
            intent.putExtra("type", "MyPostActivity");
            // The whole discussion is sent as a JSON string, tagged with this activity's name as
            // its type.
            intent.putExtra("discuss", JSONObject.toJSONString(discussion));
            startActivity(intent);
        }
    }

    @Override
    public void deleteDiscuss(int index) {
        if (discussList.size() > 0) {
            // The index is passed along so that onDeleteSuccess can remove the same row.
            mPresenter.deleteDiscuss(this, discussList.get(index).get_id(), index);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void copyContent(int position) {
        // The toast is shown before any checks, even when the list is empty.
        toastShow("复制内容成功");
        if (discussList.size() > 0) {
            String message = discussList.get(position).getFirstMessage().getMsg();
            // Everything from the first "<img" onward is dropped, so "hi<img src=x>" copies as
            // "hi".
            if (message.contains("<img")) {
                int index = message.indexOf("<img");
                message = message.substring(0, index);
            }

            var cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            var mClipData = ClipData.newPlainText("label", message);
            if (mClipData == null) return;

            cm.setPrimaryClip(mClipData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_my_post);

        initView();

        initData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Sets append mode and requests the next page.
        pageState = 2;
        pageIndex++;
        mPresenter.loadMyPostList(pageSize, pageIndex, sortKey, Config.getChatUserId());
        // Closes the load-more footer after 200 ms, whether or not the response has arrived.
        refreshLayout.finishLoadMore(200);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator stops in onLoadSuccess once page 1 comes back.
        loadData();
    }
}
