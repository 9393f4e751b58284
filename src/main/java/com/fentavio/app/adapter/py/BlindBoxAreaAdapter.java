/*
 * Shows a list of blind box areas with one text view per row, which convert fills with the area's
 * name. The adapter starts with null data, so rows appear only once a list is supplied. An
 * exception while binding is printed, and the row keeps whatever it showed before.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxAreaBean;

public class BlindBoxAreaAdapter extends BaseQuickAdapter<BlindBoxAreaBean, BaseViewHolder> {

    private Context context;
    public BlindBoxAreaAdapter(Context context) {
        super(R.layout.item_blind_box_area_layout, null);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxAreaBean item) {
        try {
            TextView areaName = helper.getView(R.id.item_areaName);
            areaName.setText(item.getName());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
