/*
 * Declares no methods beyond BaseView; InfoPresenter only stores it.
 */
package com.fentavio.app.activity.buy.cdkey.info;

import com.fentavio.app.base.BaseView;

public interface InfoView extends BaseView {
}
