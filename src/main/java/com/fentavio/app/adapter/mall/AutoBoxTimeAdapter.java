/*
 * Lists delay-time options. Each row is labelled with a today or tomorrow prefix plus the option's
 * end time, and the checkbox is ticked for the option whose point equals 1.
 */
package com.fentavio.app.adapter.mall;

import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.AutoBoxDelayTimeBean;

public class AutoBoxTimeAdapter extends BaseQuickAdapter<AutoBoxDelayTimeBean.DelayTimeBean, BaseViewHolder> {

    String dayType;

    public AutoBoxTimeAdapter() {
        super(R.layout.item_mall_auto_box_time_layout, null);
    }

    /**
     * Call this before setting or refreshing data, because convert reads dayType on each bind. Any
     * value other than "today", including null, produces the 明日 (tomorrow) label.
     */
    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxDelayTimeBean.DelayTimeBean item) {
        TextView tv = (TextView) holder.getView(R.id.item_time);
        tv.setText("today".equals(dayType) ? "今日  " + item.getEndTime() + "  开启" : "明日  " + item.getEndTime() + "  开启");
        CheckBox checkBox = (CheckBox) holder.getView(R.id.item_checkBox);
        checkBox.setChecked(item.getPoint() == 1 ? true : false);
    }

}
