/*
 * Shows the message thread of one service ticket as a paged chat list, with an input fragment
 * below it. onCreate builds the views, then initData reads the ticket id from the intent, asks
 * PsDetailPresenter for page 1 and attaches PyServiceInputFragment. The presenter answers through
 * showList or showError on the main thread. loadMode and page are shared with onLoadMore, so each
 * answer knows whether it replaces the list or prepends older messages. The list and the refresh
 * layout are drawn flipped, so pulling the load-more edge fetches earlier pages.
 */
package com.fentavio.app.activity.me.service.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.me.service.input.PyServiceInputFragment;
import com.fentavio.app.adapter.me.PyServiceDetailAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.PYServiceBean;
import com.fentavio.app.entity.py.PyServiceDetailBean;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager;
import com.fentavio.app.widget.loading.LoadingImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
聊天详情界面
 */
public class PsDetailActivity extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, PsDetailView,
        PyServiceInputFragment.InputListener,
        PyServiceDetailAdapter.OnPicClickListener {

    /**
     * Set in initData, and every request goes through this instance. createPresenter gives the
     * base class a separate instance.
     */
    private PsDetailPresenter presenter;
    private LoadingImageView loadingImage;
    /**
     * Loading state shown until the first answer or error arrives; loadingImage is the animation
     * inside it.
     */
    private View loadingLayout;
    private FrameLayout inputContainer;

    /**
     * Last page requested, counted from 1. onLoadMore raises it before asking, and an empty or
     * failed load-more answer lowers it again, so a retry asks for the same page.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private PyServiceDetailAdapter adapter;
    private RecyclerView recyclerView;
    private PyServiceInputFragment inputFragment;
    /**
     * Messages in time order, oldest first, as handed to the adapter for the first page.
     * onDetailAdded appends to it, and scroll targets are taken from its size.
     */
    private List<PyServiceDetailBean> details;


    /**
     * Ticket whose messages are shown, read from the "userTicketId" intent extra; it stays null
     * when the intent has no extras.
     */
    private String ticketId;
    /**
     * A value of 1 means the next answer replaces the list (first page); 2 means it adds older
     * messages after a load-more. showList and showError both branch on it.
     */
    private int loadMode = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected PsDetailPresenter newPresenter() {
        return new PsDetailPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_service_detail_layout);
        initViews();
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        loadingLayout = findViewById(R.id.layout_message_loading);
        loadingImage = loadingLayout.findViewById(R.id.loadingImage);

        inputContainer = findViewById(R.id.frameLayout_input_main);
        recyclerView = findViewById(R.id.recyclerView);

        details = new ArrayList<>();
        XLinearLayoutManager manager = new XLinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new PyServiceDetailAdapter(BaseApplication.getContext());
        adapter.setOnPicClickListener(this);

        ((ClassicsFooter) findViewById(R.id.footer)).findViewById(ClassicsFooter.C).setScaleY(-1f);

        // 列表与刷新布局上下翻转，加载更多即加载更早的消息
        recyclerView.setScaleY(-1f);
        // Pull-to-refresh is off and only load-more is used. Load-more may fire even when the
        // messages don't fill the screen, so short threads can still reach older pages.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.getLayout().setScaleY(-1f);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.a(new d() {
            @Override
            public boolean b(View view) {
                return super.a(view);
            }
        });
        findViewById(R.id.imageView_back).setOnClickListener(this);
        // Until the first answer only the loading layout is visible; showList or showError reveals
        // the list and the input area.
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        inputContainer.setVisibility(View.GONE);

        // Any touch on the list first calls handleBack on the input fragment. Returning false lets
        // the list still scroll on the same touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputFragment != null) {
                    inputFragment.handleBack();
                }
                return false;
            }
        });
    }

    private void initData() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        // Without extras nothing is requested, and the loading layout stays on screen.
        if (getIntent().getExtras() != null) {
            ticketId = getIntent().getExtras().getString("userTicketId");
            requestFirstPage();
            showInputFragment();
        }
    }

    private void requestFirstPage() {
        // Resets to first-page mode before asking, so showList replaces the list rather than
        // prepending to it.
        loadMode = 1;
        page = 1;
        presenter.requestDetails(ticketId, page);
    }

    /**
     * Creates a new input fragment that carries the ticket id and a marker for this screen. The
     * fragment gets the refresh layout as its content view and this activity as its listener, then
     * it is placed in the input container.
     */
    public void showInputFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("py_service_detail", "pyDetail");
        bundle.putString("userTicketId", ticketId);
        inputFragment = (PyServiceInputFragment) PyServiceInputFragment.createFragment(PyServiceInputFragment.class, bundle);
        inputFragment.setContentView(refreshLayout);
        inputFragment.setListener(this);
        if (inputFragment.isAdded()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();// 开启事务
        transaction.replace(R.id.frameLayout_input_main, inputFragment);
        // The transaction goes on the back stack, but onBackPressed finishes the activity directly
        // without popping it.
        transaction.addToBackStack(null);
        transaction.commit();// 提交事务
    }

    /**
     * Handles each page answer. On success the loading state is cleared first, then the code
     * branches on loadMode.
     */
    @Override
    public void showList(BaseModelList<PyServiceDetailBean> list) {
        if (list.isSuccess() && list.getResult() != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadingImage.stopAnimation();
            refreshLayout.finishRefresh();
            List<PyServiceDetailBean> content = list.getResult().getContent();

            if (loadMode == 1) {
                details.clear();
                // Pages arrive newest first (createTime desc), so reversing puts the oldest first.
                // For example, with 40 messages page 1 holds 40..21 and becomes 21..40; the last
                // index, 19, is the newest and is scrolled to.
                Collections.reverse(content);
                details = content;
                if (details.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setNewData(details);
                    recyclerView.scrollToPosition(details.size() - 1);
                } else {
                    adapter.setNewData(details);
                    recyclerView.setVisibility(View.GONE);
                }
            } else if (loadMode == 2) {
                // The older page is reversed and inserted at index 0, ahead of what is shown. In
                // the example, page 2 arrives as 20..1, becomes 1..20, and the list then reads
                // 1..40.
                if (content.size() > 0) {
                    Collections.reverse(content);
                    adapter.addData(0, content);
                    refreshLayout.finishLoadMore();
                } else {
                    // No more messages: page steps back to the last page that had content, and the
                    // footer switches to its no-more-data state.
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            // For a failed answer the message is toasted and the screen leaves the loading state.
            // A failed load-more steps page back: if page 3 fails, page returns to 2 and the next
            // pull asks for 3 again.
            toastShow(list.getMessage());
            refreshLayout.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadingImage.stopAnimation();
            if (loadMode == 2) {
                page--;
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageView_back) {
            finish();
        }
    }

    /**
     * Switches to load-more mode and asks for the next page; showList later prepends that page or
     * rolls page back.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode = 2;
        page = page + 1;
        presenter.requestDetails(ticketId, page);
    }

    @Override
    public void onMessageAdded(PYServiceBean yyBean) {
    }

    /**
     * Scrolls to the last item of details 200 ms later on the main looper, using the list's size
     * at that moment.
     */
    @Override
    public void scrollToBottom() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(details.size() - 1);
            }
        }, 200);
    }

    /**
     * Appends a bean passed in through the input listener to the end of details and tells the
     * adapter about the new last position; null beans are ignored.
     */
    @Override
    public void onDetailAdded(PyServiceDetailBean bean) {
        if (bean != null) {
            details.add(bean);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyItemInserted(details.size() - 1);
            recyclerView.scrollToPosition(details.size() - 1);
        }
    }

    /**
     * Same recovery as a failed showList answer, plus the base class's hideLoading and
     * finishRefresh.
     */
    @Override
    public void showError(String error) {
        toastShow(error);
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingImage.stopAnimation();
        refreshLayout.finishRefresh();
        if (loadMode == 2) {
            page--;
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Closes the screen at once instead of popping the input fragment's back-stack entry.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPicClick(int position, String pic) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        startActivity(new Intent(this, ImageDetailActivity.class).putExtra("images", pic));
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The loading animation is stopped here as well, so it also stops when no answer arrived
        // before the screen closed.
        super.onDestroy();
        if (loadingImage != null) {
            loadingImage.stopAnimation();
        }
    }

}
