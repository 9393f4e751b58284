/*
 * View contract for MessagePresenter, with no callbacks beyond those of BaseView.
 */
package com.fentavio.app.activity.me.message.info;

import com.fentavio.app.base.BaseView;

public interface MessageView extends BaseView {
}
