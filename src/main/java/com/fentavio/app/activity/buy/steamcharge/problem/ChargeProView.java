package com.fentavio.app.activity.buy.steamcharge.problem;

import com.fentavio.app.base.BaseView;

/**
 * 充值提示页面view
 */

public interface ChargeProView extends BaseView {
}
