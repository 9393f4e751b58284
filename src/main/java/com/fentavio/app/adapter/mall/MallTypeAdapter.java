/*
 * Binds MallDetailBean items as type chips, each styled as selected, available or unavailable from
 * the bean's choose and sell flags.
 */
package com.fentavio.app.adapter.mall;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.MallDetailBean;

public class MallTypeAdapter extends BaseQuickAdapter<MallDetailBean, BaseViewHolder> {

    private Context context;

    public MallTypeAdapter(Context context) {
        super(R.layout.item_mall_detail_type_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MallDetailBean item) {
        TextView tv = (TextView) holder.getView(R.id.item_text);
        tv.setText(item.getName());
        String visible = item.getSell();
        // Selection is checked first, so a chosen item (choose "1000") keeps the highlighted
        // background and white text even when its sell flag is not "1". Unchosen items get the
        // normal grey style when sell is "1", and otherwise the disabled stroke with bg_gray text.
        // Each branch sets both background and text colour, so recycled views never keep an
        // earlier style.
        if ("1000".equals(item.getChoose())) {
            tv.setBackgroundResource(R.drawable.background_count_down);
            tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_white));
        } else if ("1".equals(visible)) {
            tv.setBackgroundResource(R.drawable.background_text_normal_stroke);
            tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_gray));
        } else {
            tv.setBackgroundResource(R.drawable.background_text_unable_stroke);
            tv.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.bg_gray));
        }
    }

}
