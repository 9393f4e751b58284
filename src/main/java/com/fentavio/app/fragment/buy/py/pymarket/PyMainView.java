/*
 * Marker view for PYMainPresenter; adds nothing beyond BaseView.
 */
package com.fentavio.app.fragment.buy.py.pymarket;

import com.fentavio.app.base.BaseView;

public interface PyMainView extends BaseView {
}
