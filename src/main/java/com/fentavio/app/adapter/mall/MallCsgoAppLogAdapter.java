/*
 * Renders auto-box log entries. Each row shows the prop image and the prop name, with the name
 * coloured by a numeric level, and the completion marker is hidden on every bind.
 */
package com.fentavio.app.adapter.mall;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.mall.AutoBoxAppLogBean;

public class MallCsgoAppLogAdapter extends BaseQuickAdapter<AutoBoxAppLogBean, BaseViewHolder> {

    public MallCsgoAppLogAdapter() {
        super(R.layout.item_game_app_log_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxAppLogBean item) {
        // Any exception while binding is caught and printed, so one bad entry leaves its row
        // partly filled instead of breaking the list.
        try {
            SimpleDraweeView avaImg = (SimpleDraweeView) holder.getView(R.id.item_img);
            avaImg.setImageURI(item.getAva());

            TextView tvName = (TextView) holder.getView(R.id.item_title);
            // Levels 1 to 5 map to blue, pink, red8, red and yellow1, the same colour resources
            // the set-prop adapters use. Any other level sets no colour.
            int rarity = item.getLv();
            String name = item.getPropName();
            if (rarity == 1) {
                tvName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_blue));
            } else if (rarity == 2) {
                tvName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_pink));
            } else if (rarity == 3) {
                tvName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red8));
            } else if (rarity == 4) {
                tvName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red));
            } else if (rarity == 5) {
                tvName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_yellow1));
            }
            tvName.setText(name);
            TextView tvFinish = (TextView) holder.getView(R.id.item_done);
            tvFinish.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
