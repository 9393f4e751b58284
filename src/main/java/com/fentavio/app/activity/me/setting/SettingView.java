/*
 * Adds no methods to BaseView for SettingPresenter to call.
 */
package com.fentavio.app.activity.me.setting;

import com.fentavio.app.base.BaseView;

public interface SettingView extends BaseView{

}
