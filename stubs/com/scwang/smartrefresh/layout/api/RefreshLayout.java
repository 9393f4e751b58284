// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x RefreshLayout interface, laid over the served 2.x kernel's.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * What the 1.x callers use of a refresh layout. Everything the 2.x kernel declares (finishRefresh,
 * finishLoadMore, setEnableRefresh, getLayout, ...) is inherited; the 1.x listener setters and the
 * setter of the scroll boundary decider, which the callers know only by its one-letter name, are added.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Sets the decider that tells whether the content may still be pulled for refresh / load-more. */
    RefreshLayout a(d boundaryDecider);
}
