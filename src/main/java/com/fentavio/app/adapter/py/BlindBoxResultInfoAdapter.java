/*
 * Shows the items drawn from a blind box, one card per item from
 * item_blind_box_result_info_layout. convert sets the image and name. The item's level from 1 to 4
 * picks one colour, which is used both as the card's background tint and as the grade label's
 * background, along with a short grade name. The constructor's context is used only for these
 * colour lookups.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxResultBean;

public class BlindBoxResultInfoAdapter extends BaseQuickAdapter<BlindBoxResultBean.DetialsBean, BaseViewHolder> {
    private Context context;
    public BlindBoxResultInfoAdapter(Context context) {
        super(R.layout.item_blind_box_result_info_layout, null);
        this.context = context;

    }

    /**
     * Any exception while binding is printed and stops this row's binding at that step.
     */
    @Override
    protected void convert(BaseViewHolder helper, BlindBoxResultBean.DetialsBean item) {
        try{
            ////商品图片
            SimpleDraweeView icon_sdv = (SimpleDraweeView)helper.getView(R.id.item_gameAva);
            icon_sdv.setImageURI(item.getAva());

            TextView item_gameName = helper.getView(R.id.item_gameName);
            item_gameName.setText(item.getName());

            TextView drawType = helper.getView(R.id.item_drawType);
            ConstraintLayout typeLayout = helper.getView(R.id.typeLayout);
            // Each level sets the tint, the text and the label background together. A level
            // outside 1 to 4 changes none of them, so a recycled card keeps its previous grade
            // look.
            if (item.getLv()==1) {
                // ColorStateList.valueOf wraps the single colour, so the tint is the same in every
                // view state.
                typeLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_red7)));
                drawType.setText("传说");
                drawType.setBackgroundColor(ContextCompat.getColor(context, R.color.text_red7));
            }else if (item.getLv()==2){
                typeLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_orange4)));
                drawType.setText("史诗");
                drawType.setBackgroundColor(ContextCompat.getColor(context, R.color.text_orange4));
            }else if (item.getLv()==3){
                typeLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_pink)));
                drawType.setText("稀有");
                drawType.setBackgroundColor(ContextCompat.getColor(context, R.color.text_pink));

            }else if (item.getLv()==4){
                typeLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_blue7)));
                drawType.setText("精良");
                drawType.setBackgroundColor(ContextCompat.getColor(context, R.color.text_blue7));

            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }
}
