/*
 * Adds nothing to BaseView, and PySuccessPresenter calls nothing on it.
 */
package com.fentavio.app.activity.me.sell.py;

import com.fentavio.app.base.BaseView;

public interface PySuccessView extends BaseView{

}
