/*
 * Shows the customer-service screen: onCreate builds the views, mounts the input fragment and asks
 * PyServicePresenter for the service entry with code "0", with a loading layout shown meanwhile.
 * The presenter answers through showResult or showError, which hide the loading layout and reveal
 * the list and input area. The RecyclerView, the refresh layout's content and a view inside its
 * footer are each flipped vertically, and only load-more is enabled on the refresh layout. Taps on
 * an item's write or order button open the work-order or order-history screens, depending on the
 * item's flag and code.
 */
package com.fentavio.app.activity.me.service.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.service.cdkorder.buyer.CDKBuyHistoryOrderActivity;
import com.fentavio.app.activity.me.service.cdkorder.seller.CDKSellerHistoryOrderActivity;
import com.fentavio.app.activity.me.service.createorder.CreateWorkOrderActivity;
import com.fentavio.app.activity.me.service.history.PsHistoryActivity;
import com.fentavio.app.activity.me.service.input.PyServiceInputFragment;
import com.fentavio.app.adapter.me.PyServiceMsgsAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PYServiceBean;
import com.fentavio.app.entity.py.PyServiceDetailBean;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager;
import com.fentavio.app.widget.loading.LoadingImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the presenter's PyServiceView, the adapter's child-click listener and the input
 * fragment's listener, so all three call back into this activity.
 */
public class PyServiceActivity extends BaseActivity implements View.OnClickListener, com.chad.library.adapter.base.listener.OnItemChildClickListener, PyServiceInputFragment.InputListener, PyServiceView {
    /**
     * Holds the items shown in the list; showResult refills it and onMessageAdded appends to it,
     * and both use its last index for notifying and scrolling.
     */
    private List<PYServiceBean> messages;
    private PyServiceMsgsAdapter msgsAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PyServicePresenter presenter;
    private PyServiceInputFragment inputFragment;
    private View loadingLayout;
    private FrameLayout inputContainer;
    private LoadingImageView loadingImage;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    protected PyServicePresenter buildPresenter() {
        // This activity is passed both as the view that receives results and as the lifecycle
        // provider the request is bound to.
        return new PyServicePresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_service_message_layout);
        // initViews must run before loadData: showInputFragment hands refreshLayout to the
        // fragment, and the result callbacks touch the views found here.
        initViews();
        loadData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        loadingLayout = findViewById(R.id.layout_message_loading);
        loadingImage = loadingLayout.findViewById(R.id.loadingImage);
        inputContainer = findViewById(R.id.frameLayout_input_main);
        recyclerView = findViewById(R.id.recycler_view);
        messages = new ArrayList<>();
        XLinearLayoutManager manager = new XLinearLayoutManager(BaseApplication.getInstance());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        msgsAdapter = new PyServiceMsgsAdapter(BaseApplication.getInstance());
        // Only taps on these two child views reach onItemChildClick.
        msgsAdapter.addChildClickViewIds(new int[]{R.id.item_write, R.id.item_order});
        msgsAdapter.setOnItemChildClickListener(this);//设置item点击事件
        // 列表与刷新布局上下翻转，最新消息显示在底部
        ClassicsFooter footer = findViewById(R.id.footer);
        View viewById = footer.findViewById(ClassicsFooter.C);
        viewById.setScaleY(-1);
        recyclerView.setScaleY(-1);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.getLayout().setScaleY(-1);
        recyclerView.setAdapter(msgsAdapter);
        // 列表已翻转：加载边界沿用刷新边界的判断
        refreshLayout.a(new d() {
            @Override
            public boolean b(View content) {
                return super.a(content);
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tvHistory).setOnClickListener(this);//记录按钮监听
        // Start in the loading state; showResult on success, or showError, swaps these
        // visibilities back.
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        inputContainer.setVisibility(View.GONE);
        // 添加触摸监听器
        recyclerView.setOnTouchListener((v, event) -> {
            // Any touch on the list first calls handleBack on the input fragment; returning false
            // leaves the event to the RecyclerView, so scrolling still works.
            if (inputFragment != null) {
                inputFragment.handleBack();
            }
            return false;
        });
    }

    private void loadData() {
        // Stores the presenter used for the request below; it is a separate instance from the one
        // createPresenter returns to the base class.
        presenter = buildPresenter();
        //显示输入界面(显示服务)
        showInputFragment();
        //根据code获取服务
        presenter.loadMessages("0");
    }

    /**
     * Creates a new input fragment, gives it refreshLayout and this activity as listener, and
     * places it in the input container; refreshLayout must already be set, so this runs after
     * initViews.
     */
    public void showInputFragment() {
        // 创建并显示 InputFragment
        inputFragment = (PyServiceInputFragment) PyServiceInputFragment.createFragment(PyServiceInputFragment.class, new Bundle());
        inputFragment.setContentView(refreshLayout);
        inputFragment.setListener(this);
        if (!inputFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frameLayout_input_main, inputFragment);
            // The transaction is recorded on the back stack, but onBackPressed finishes the
            // activity directly rather than popping it.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void showResult(BaseModel<PYServiceBean> model) {
        // A success with a null result is handled like a failure and only shows the toast; in that
        // branch the loading layout stays visible.
        if (model.isSuccess() && model.getResult() != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadingImage.stopAnimation();
            refreshLayout.finishRefresh();
            // The list is cleared and given just the returned bean, so each result replaces what
            // was shown; with one item, the scroll below targets position 0.
            messages.clear();
            PYServiceBean result = model.getResult();
            messages.add(result);
            Collections.reverse(messages);
            if (messages.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                msgsAdapter.setNewInstance(messages);
                recyclerView.scrollToPosition(messages.size() - 1);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.tvHistory) {
            //客服历史记录
            Intent intent = new Intent(this, PsHistoryActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void scrollToBottom() {
        // Posted 200 ms later on the main looper, so it reads messages.size() when it runs, not
        // when it is called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        }, 200);
    }

    @Override
    public void onMessageAdded(PYServiceBean message) {
        // A null message is ignored; otherwise it goes to the end, so with one item already shown
        // the new one is inserted and scrolled to at position 1.
        if (message != null) {
            messages.add(message);
            msgsAdapter.notifyItemInserted(messages.size() - 1);
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void onDetailAdded(PyServiceDetailBean detailBean) {

    }

    @Override
    public void showError(String errorMessage) {
        // Unlike the failure branch of showResult, this also leaves the loading state and reveals
        // the list and input area, whatever they hold.
        toastShow(errorMessage);
        hideLoading();
        refreshLayout.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingImage.stopAnimation();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onBackPressed() {
        // Finishes straight away, so the input fragment's back-stack entry is never popped first.
        finish();
    }

    @Override
    public void onItemChildClick(@androidx.annotation.NonNull BaseQuickAdapter adapter, @androidx.annotation.NonNull View view, int position) {
        // Ignores rapid repeated taps, then guards against a negative position and empty data
        // before casting the item to PYServiceBean.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (position < 0) return;
        List data = adapter.getData();
        if (data.isEmpty()) return;
        // 获取指定位置的服务数据
        PYServiceBean message = (PYServiceBean) data.get(position);
        if (view.getId() == R.id.item_write) {
            // Only items whose show flag is "1" react; the work-order screen gets typeId as pyCode
            // plus "00" (pyCode "12" gives "1200") and lastTypeId as the item's code.
            if ("1".equals(message.getShowFlag())) {
                String lastTypeId = message.getCode();
                String pyCode = message.getPyCode();
                String typeId = pyCode + "00";
                Intent intent = new Intent(this, CreateWorkOrderActivity.class).putExtra("typeId", typeId).putExtra("lastTypeId", lastTypeId);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.item_order) {
            if ("1".equals(message.getShowFlag())) {
                String code = message.getCode();
                // Code "310" opens the buyer order history and "320" the seller history; any other
                // code does nothing.
                if ("310".equals(code)) {
                    Intent intent = new Intent(this, CDKBuyHistoryOrderActivity.class);
                    startActivity(intent);
                } else if ("320".equals(code)) {
                    Intent intent = new Intent(this, CDKSellerHistoryOrderActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation in case neither result callback ran before the screen
        // closed.
        if (loadingImage != null) {
            loadingImage.stopAnimation();
        }
    }
}
