// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x RefreshLayout interface, laid over the served 2.x kernel's.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * What the 1.x callers use of a refresh layout. Everything the 2.x kernel declares (finishRefresh,
 * finishLoadMore, setEnableRefresh, getLayout, ...) is inherited; the 1.x listener setters and the
 * members the callers know only by their one-letter names are added.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Sets the decider that tells whether the content may still be pulled for refresh / load-more. */
    RefreshLayout a(d boundaryDecider);

    /** Marks (true) or clears (false) the "no more data" state of the footer. */
    RefreshLayout k(boolean noMoreData);

    /** Whether load-more may start while the content does not fill the layout. */
    RefreshLayout d(boolean enabled);

    /** Whether the content may be dragged beyond its ends when neither refresh nor load-more runs. */
    RefreshLayout j(boolean enabled);

    /** Whether load-more starts by itself once the list is scrolled to its end. */
    RefreshLayout f(boolean enabled);
}
