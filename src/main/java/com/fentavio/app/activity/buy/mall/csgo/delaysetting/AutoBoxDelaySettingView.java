/*
 * Receives every result the presenter produces: loaded time slots, details and props, the chosen
 * time or count, success and error messages, and the choose-content tap. The presenter makes all
 * calls on the main thread, because it observes its requests there.
 */
package com.fentavio.app.activity.buy.mall.csgo.delaysetting;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.AutoBoxDelayDetailBean;
import com.fentavio.app.entity.mall.AutoBoxDelayTimeBean;
import com.fentavio.app.entity.mall.AutoBoxSetPropBean;

import java.util.List;

public interface AutoBoxDelaySettingView {
    void onDelayTimesLoaded(List<AutoBoxDelayTimeBean.DelayTimeBean> todayTimes, List<AutoBoxDelayTimeBean.DelayTimeBean> nextTimes);

    void showSuccess(String s);

    void showMessage(String msg);

    void onTimeSelected(String id, String endTime);

    void onCountSelected(String num, String type);

    void onPropsLoaded(List<AutoBoxSetPropBean> props, String type);

    void onChooseContentClick();

    void onDelayDetailLoaded(BaseModel<AutoBoxDelayDetailBean> orderDetailBeanBaseModel);
}
