/*
 * View contract extending BaseView with one extra error callback, getDataError.
 */
package com.fentavio.app.fragment.community;

import com.fentavio.app.base.BaseView;

public interface CommunityView extends BaseView {
    void getDataError();
}
