// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x layout class, a subclass of the served 2.x kernel that does the work.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pulling, refreshing, loading and the finish* calls are the 2.x kernel's own; this class adapts
 * the 1.x listener types and adds the scroll boundary setter that the callers name by its one-letter name.
 * A layout without a header or footer child gets the classic ones.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    static {
        if (sHeaderCreator == null) {
            setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        }
        if (sFooterCreator == null) {
            setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        }
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) listener);
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        super.setOnLoadMoreListener((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) listener);
        return this;
    }

    @Override
    public RefreshLayout a(d boundaryDecider) {
        super.setScrollBoundaryDecider(boundaryDecider);
        return this;
    }
}
