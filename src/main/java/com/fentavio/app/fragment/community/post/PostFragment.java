/*
 * Shows the community post list as a paged, pull-to-refresh list and sends taps on posts, authors,
 * rooms and reactions on to other screens or to the presenter. loadData creates the presenter and
 * asks for page 1. The presenter answers through showPosts or showError, which use loadType either
 * to replace the list or to append a page, and which keep page in step with what the server
 * returned. The discussions list backs the adapter, and every click position indexes into it. A
 * long click starts a reaction chain: onEmotionClick, then createEmotion, onEmotionCreated,
 * loadReactions and showReactions, which patches one row.
 */
package com.fentavio.app.fragment.community.post;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.creatediscuss.CreateDiscussActivity;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.activity.common.login.LoginActivity;
import com.fentavio.app.adapter.TieZiRecyclerViewAdapter;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.Date;

/****************************************************
 * Description：社区  帖子
 *****************************************************/

public class PostFragment extends LazyLoadFragments implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        OnRefreshListener, TieZiRecyclerViewAdapter.PostActionListener, PostView {

    private LinearLayout noDataLayout;
    private SmartRefreshLayout refreshLayout;
    private TieZiRecyclerViewAdapter adapter;
    private ImageView helperButton;    // 小助手发帖

    private PostPresenter presenter;
    /**
     * Number of posts asked for per request; both first-page loads and load-more send it.
     */
    private final int pageSize = 10;
    /**
     * Last page index requested by load-more. It is raised before the request and lowered again
     * when that page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Read by showPosts to choose between replacing the list (1) and appending to it (2).
     */
    private int loadType = 1;  // 1: 首次, 非首次：2
    /**
     * Passed unchanged as the type argument of every loadPosts call.
     */
    private final int pageType = -1;

    private VeilRecyclerFrameView veilListView;

    /**
     * Data source for the adapter. When a first page arrives it is replaced by the response's
     * list, so it is handed to the adapter again after that.
     */
    private ArrayList<DiscussListBean.DiscussionsDTO> discussions = new ArrayList<>();
    private final String sortKey = "lastMessage.ts";

    @Override
    protected RxLifecycleBase createPresenter() {
        // Returns a new instance on each call. The presenter field that all requests go through is
        // set separately in loadData.
        return newPresenter();
    }

    protected PostPresenter newPresenter() {
        return new PostPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post;
    }

    @Override
    protected void initView(View view) {
        noDataLayout = view.findViewById(R.id.postnoData);
        refreshLayout = view.findViewById(R.id.postrefreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        veilListView = view.findViewById(R.id.list2);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        veilListView.getRecyclerView().setHasFixedSize(true);
        // Registers six placeholder items, which show while loadFirstPage has the list veiled.
        veilListView.addVeiledItems(6);
        veilListView.setLayoutManager(linearLayoutManager);

        adapter = new TieZiRecyclerViewAdapter(getContext());
        // The adapter starts on the empty field list, so nothing shows until the first showPosts.
        adapter.setDiscussions(discussions);
        veilListView.setAdapter(adapter);
        adapter.setListener(this);

        // 社区小助手
        helperButton = view.findViewById(R.id.pyHelper);
        setupHelperButton();

        // On each scroll-state change, the adapter position of the first attached child decides
        // the helper button mode. Any exception while reading it is printed and ignored.
        veilListView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getChildCount() > 0) {
                    try {
                        int firstVisibleItem = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                        updateHelperButton(firstVisibleItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private int helperMode = 0;  // 0: 发帖模式, 1：刷新模式

    /**
     * Puts the helper button in post mode. A click is ignored if it comes too fast or the fragment
     * is detached. It goes to the login screen when the login token is empty, and otherwise opens
     * the composer with Entry_RoomInfo set to "Attention".
     */
    private void setupHelperButton() {
        // 设置为“发帖”模式
        helperButton.setImageResource(R.mipmap.icon_py_helper);
        helperMode = 0;
        helperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                if (com.fentavio.app.util.Util.isFastDoubleClick()) {
                    return;
                }
                if (TextUtils.isEmpty(Config.getLoginToken())) {  // 未登录，跳登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(getActivity(), CreateDiscussActivity.class);
                intent.putExtra("Entry_RoomInfo", "Attention");
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Swaps the mode only on a change. For example, a first visible position of 25 in post mode
     * switches to refresh mode, and 15 in refresh mode switches back. At exactly 20 neither branch
     * runs, so the mode stays as it is.
     */
    private void updateHelperButton(int firstVisibleItem) {

        if (firstVisibleItem > 20 && helperMode == 0) {
            // 切换到刷新模式
            helperButton.setImageResource(R.mipmap.icon_refreshdiscuss);
            helperMode = 1;
            helperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh reloads page 1, and setupHelperButton then returns to post mode
                    // at once, whatever the scroll position.
                    onRefresh(refreshLayout);
                    setupHelperButton();
                }
            });
            return;

        } else if (firstVisibleItem < 20 && helperMode == 1) {
            // 切换到发帖模式
            setupHelperButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void loadData() {
        // Runs on the lazy load and creates the presenter used by every later request. Before this
        // runs, presenter is null and loadFirstPage does nothing.
        presenter = newPresenter();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Paging is reset when page 1 arrives, so a failed refresh keeps the page of the posts
        // still shown.
        loadType = 1;
        if (presenter == null) return;
        veilListView.veil();
        // Page 1 is requested explicitly. The page field changes only when a successful response
        // arrives.
        presenter.loadPosts(pageSize, 1, pageType);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 查询帖子列表成功
     */
    @Override
    public void showPosts(ChannelDiscussBean bean) {

        try {
            if (bean.getSuccess()) {

                veilListView.unVeil();
                if (loadType == 1) {
                    // Paging restarts only after a successful first page. The next onLoadMore then
                    // asks for page 2.
                    page = 1;

                    discussions.clear();
                    // The field now points at the response's list object, not the cleared one.
                    discussions = (ArrayList<DiscussListBean.DiscussionsDTO>) bean.getData().getList();

                    // An empty first page hides the whole refresh layout and shows the empty view
                    // in its place.
                    if (discussions.size() > 0) {  // 有数据显示列表
                        refreshLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        adapter.setDiscussions(discussions);
                        adapter.notifyDataSetChanged();
                    } else {  // 没数据显示空页面
                        refreshLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                } else if (loadType == 2) {
                    if (bean.getData().getList().size() > 0) {  // 有新数据

                        discussions.addAll(bean.getData().getList());
                        adapter.setDiscussions(discussions);
                        // The inserted range starts at the old size. For example, 10 existing rows
                        // plus 10 new ones gives a size of 20, so rows 10 to 19 are inserted.
                        adapter.notifyItemRangeInserted(discussions.size() - bean.getData().getList().size(), bean.getData().getList().size());
                        refreshLayout.finishLoadMore();  // 还有更多数据
                    } else {  // 没有更多数据了
                        // Undoes the increment from onLoadMore. For example, if page 3 comes back
                        // empty, page returns to 2 and the footer shows that no more data is left.
                        page--;
                        refreshLayout.finishLoadMoreWithNoMoreData();  // 没有更多数据
                    }
                }
            } else {
                // An unsuccessful bean lifts the veil; a failed load-more also finishes its footer
                // and gives its page back.
                veilListView.unVeil();
                if (loadType == 2) {
                    page--;
                    refreshLayout.finishLoadMore(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示错误信息
     */
    @Override
    public void showError(String message) {
        toastShow(message);
        // A failed list request lifts the veil; a failed load-more also finishes its footer and
        // gives its page back.
        veilListView.unVeil();
        // isLoading tells a failed load-more apart from a failed first page. For a first page,
        // page is left untouched.
        if (refreshLayout.isLoading()) {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request. showPosts or showError lowers it again if the page comes back
        // empty or fails.
        page++;
        // The response handler reads this to append rather than replace.
        loadType = 2;
        presenter.loadPosts(pageSize, page, pageType);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFirstPage();
        // The refresh header is closed at once, without waiting for the response. The veil shows
        // progress until showPosts or showError lifts it.
        refreshLayout.finishRefresh();
    }


    @Override
    public void onPostClick(int position) {

        if (com.fentavio.app.util.Util.isFastDoubleClick()) {
            return;
        }
        // Clicks are ignored when the list is empty or the position is negative.
        if (discussions.size() <= 0 || position < 0) return;

        DiscussListBean.DiscussionsDTO discussionsEntity = discussions.get(position);
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        if (discussionsEntity.getFirstMessage() == null || discussionsEntity.getFirstMessage().getTs() == null
        ) {
            return;
        }
        // The first message's timestamp is parsed and 1 ms is added. For example, a parsed time of
        // 1000 ms is sent as "1001" under KEY_DISCUSS_TIME. The screen does not open if the
        // message, its ts or the parsed date is null.
        Date timeTZ = TimerUtil.stampTZToDate(discussionsEntity.getFirstMessage().getTs());
        if (timeTZ == null) return;
        long timeqweqwe = timeTZ.getTime() + 1;
        intent.putExtra(PostDetailActivity.KEY_ROOM_ID, discussionsEntity.getPrid());
        intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(timeqweqwe));
        intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, discussionsEntity.get_id());
        getActivity().startActivity(intent);
    }

    @Override
    public void onPostLongClick(int position) {
        if (discussions.size() > 0) {
            // Opens the emoji picker for the post's first message. The chosen emoji comes back
            // through onEmotionClick with this position.
            presenter.showEmotionList(getActivity(), discussions.get(position).getFirstMessage().get_id(), position);
        }
    }

    // 点击“表情”按钮
    @Override
    public void onEmotionClick(String emojiName, String messagId, int position) {
        // The loading indicator stays until onEmotionCreated hides it, or showReactions does after
        // the reload.
        showLoading();
        presenter.createEmotion(emojiName, messagId, position);
    }

    // 点击子区讨论子区
    @Override
    public void onRoomClick(String rid, String fname, String name, String ETag) {

        if (getActivity() == null) return;

        Intent intent = new Intent(getActivity(), ChannelMessageActivity.class)
                .putExtra("roomId", rid)
                .putExtra("fname", fname)
                .putExtra("name", name);
        // ETag is put into the intent only when it is non-null. The other three extras are always
        // set.
        if (ETag != null)
            intent.putExtra("ETag", ETag);
        getActivity().startActivity(intent);
    }

    // 点击用户头像
    @Override
    public void onAuthorClick(int position) {

        if (com.fentavio.app.util.Util.isFastDoubleClick()) {
            return;
        }

        if (discussions.size() > 0) {
            DiscussListBean.DiscussionsDTO discussionsEntity = discussions.get(position);
            // Opens the profile of the post's author, identified by the author's id.
            startActivity(new Intent(getActivity(), ChatUserActivity.class).putExtra("userId", discussionsEntity.getU().get_id()));
        }
    }

    @Override
    public void onEmotionCreated(String emojiName, int position) {
        hideLoading();
        // The reaction reload queries from the post's own ts plus 100 ms. For example, a parsed
        // time of 5000 ms is sent as "5100".
        DiscussListBean.DiscussionsDTO discussionsDTO = discussions.get(position);
        Date timeTZ = TimerUtil.stampTZToDate(discussionsDTO.getTs());
        if (timeTZ == null) return;
        long queryTime = timeTZ.getTime() + 100;
        presenter.loadReactions(discussionsDTO.get_id(), String.valueOf(queryTime), position);
    }

    @Override
    public void showReactions(ChatResultEntity result, int position) {
        // Reads result.messages[0].reactions from the JSON text in the response's message. If
        // messages is empty, it returns before anything changes.
        JSONObject messageJSON = JSONObject.parseObject(result.getMessage());
        JSONArray messagesArray = messageJSON.getJSONObject("result").getJSONArray("messages");
        if (messagesArray.size() == 0) return;
        JSONObject headInfo = messagesArray.getJSONObject(0);
        JSONObject reactions = headInfo.getJSONObject("reactions");
        if (reactions != null) {
            // 找到主本地数据源
            discussions.get(position).getFirstMessage().setReactions(reactions);
            adapter.notifyItemChanged(position);
        }
        hideLoading();
    }

}
