/*
 * View contract for GameMoresellPresenter that adds nothing to BaseView.
 */
package com.fentavio.app.activity.buy.py.moresell;

import com.fentavio.app.base.BaseView;

public interface GameMoresellView extends BaseView {

}
