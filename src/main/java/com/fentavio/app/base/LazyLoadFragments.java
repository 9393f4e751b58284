package com.fentavio.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the pager fragments that load only when first shown. onCreateView inflates
 * getLayoutId() and hands the view to initView; loadData runs once the view exists and the page
 * is visible (resumed, not hidden, and made the current page when its pager marks visibility).
 * It runs again only after the view has been destroyed and rebuilt, so each lazy load may set up
 * its presenter afresh.
 */
public abstract class LazyLoadFragments extends BaseFragment<RxLifecycleBase> {

    private boolean viewCreated;
    private boolean loaded;

    protected abstract int getLayoutId();

    /**
     * Runs in onCreateView, before loadData.
     */
    protected abstract void initView(View view);

    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        viewCreated = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLoad();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        loaded = false;
        super.onDestroyView();
    }

    private void tryLoad() {
        if (viewCreated && !loaded && isResumed() && getUserVisibleHint() && !isHidden()) {
            loaded = true;
            loadData();
        }
    }
}
