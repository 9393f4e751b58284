/*
 * Shows a vertical list of publisher entries and swaps a category fragment into the activity's
 * content frame for whichever entry is chosen. When lazy loading fires, loadData creates the
 * presenter, puts a built-in default entry that starts selected into the list, and asks the
 * presenter for page 1. The presenter calls back showList, which appends the fetched entries after
 * the default one and opens the category view for the current selection. Tapping a different entry
 * moves the chosen flag to it and opens its category view.
 */
package com.fentavio.app.fragment.buy.supersale.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fentavio.app.R;
import com.fentavio.app.adapter.cdk.SuperSalePubAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.SuperSalePubBean;
import com.fentavio.app.fragment.buy.supersale.category.SuperSaleCategoryFragment;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.List;

public class SuperSaleFragment extends LazyLoadFragments implements OnItemClickListener, SuperSaleView {
    /**
     * Lifecycle provider of this fragment; the presenter binds its request to it with ON_DESTROY,
     * so a result arriving after that point is not delivered.
     */
    private final com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private SuperSalePresenter presenter;
    private SuperSalePubAdapter adapter;
    /**
     * Backing list for the adapter; positions from onItemClick index straight into it, and
     * loadData adds the default entry to it before any fetched entry.
     */
    private List<SuperSalePubBean> beans;
    /**
     * Entry whose category is shown; starts as the default entry and is compared by name in
     * onItemClick.
     */
    private SuperSalePubBean selectedBean;
    /**
     * Page number sent to the presenter; loadFirstPage sets it back to 1.
     */
    private int page = 1;

    //创建Presenter
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    //子类创建自己的Presenter给基类引用
    protected SuperSalePresenter newPresenter() {
        return new SuperSalePresenter(this, lifecycleProvider);
    }

    @Override
    protected void initView(View view) {
        beans = new ArrayList<>();
        RecyclerView recyclerView = view.findViewById(R.id.categoryRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SuperSalePubAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    @Override
    protected void loadData() {
        // The presenter is created here rather than at construction, so loadData relies on
        // initView having already created beans and the adapter.
        presenter = newPresenter();
        selectedBean = presenter.createDefaultBean();
        // The default entry is placed at the head of the list before any server data arrives.
        beans.add(selectedBean);
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        presenter.loadPage(page);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Guards against an empty list or a negative position before indexing beans.
        if (beans.size() == 0 || position < 0) {
            return;
        }
        SuperSalePubBean entity = beans.get(position);
        // Tapping the entry that is already selected does nothing, so the category fragment is not
        // replaced again; entries are matched by name, not by identity.
        if (selectedBean != null && selectedBean.getName().equals(entity.getName())) {
            return;
        }
        // Marks every entry with the tapped name as chosen and clears the rest; if names repeat,
        // selectedBean ends as the last match.
        for (SuperSalePubBean item : beans) {
            if (item.getName().equals(entity.getName())) {
                item.setChoose(true);
                selectedBean = item;
            } else {
                item.setChoose(false);
            }
        }
        // Full rebind, since the chosen flag may have changed on any row.
        this.adapter.notifyDataSetChanged();
        openCategory(entity);
    }

    /**
     * Replaces the content frame with a category fragment whose publisher argument is the entry's
     * id, for example "1" for the default entry. The transaction is committed allowing state loss
     * and skipped when the activity is null, destroyed or finishing, or this fragment is not
     * attached.
     */
    public void openCategory(SuperSalePubBean item) {
        Fragment fragment = new SuperSaleCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("publisher", item.getId());
        fragment.setArguments(bundle);
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && isAdded() && !isDetached()) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showMessage(String msg) {
        toastShow(msg);
    }

    @Override
    public void showList(BaseModelList<SuperSalePubBean> data) {
        // A failed or empty response leaves the list unchanged and steps the page counter back by
        // one.
        if (!data.isSuccess() || data.getResult() == null) {
            page--;
            return;
        }
        // Server entries are appended after what beans already holds, then the whole list is
        // handed to the adapter.
        beans.addAll(data.getResult().getContent());
        adapter.setList(beans);
        // Opens the category view for the current selection once data is in; on the first load
        // that is the default entry.
        openCategory(selectedBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_super_sale;
    }
}
