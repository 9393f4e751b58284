// Stand-in for SmartRefreshLayout 1.x (not served): its scroll-boundary decider adapter, under the name the callers use.
package com.scwang.smartrefresh.layout.b;

import android.view.View;

import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;

/**
 * a(content): may the content be pulled down for refresh (it is at its top);
 * b(content): may it be pulled up for load-more (it is at its bottom).
 * Both answer as the 2.x kernel's default decider does; callers override one of them.
 */
public class d extends SimpleBoundaryDecider {

    public boolean a(View content) {
        return super.canRefresh(content);
    }

    public boolean b(View content) {
        return super.canLoadMore(content);
    }

    @Override
    public boolean canRefresh(View content) {
        return a(content);
    }

    @Override
    public boolean canLoadMore(View content) {
        return b(content);
    }
}
