/*
 * Shows the items inside a blind box: avatar, name, a value badge tinted by the item's level, and
 * a stock count. setFilterType stores a filter code that every later convert reads to decide
 * whether the count appears, so rows already drawn change only when they are bound again. Colours
 * are looked up through the context given at construction.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.BlindBoxDetailBean;
import com.fentavio.app.util.StringUtil;

public class BlindBoxDetailInfoAdapter extends BaseQuickAdapter<BlindBoxDetailBean, BaseViewHolder> {

    private String filterType;
    private Context context;
    public BlindBoxDetailInfoAdapter(Context context) {
        super(R.layout.item_blind_box_detail_info_layout, null);
        this.context=context;
    }

    public void setFilterType(String filterType){
        this.filterType=filterType;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxDetailBean item) {
        try {
            SimpleDraweeView draweeView = helper.getView(R.id.item_avatar);
            draweeView.setImageURI(item.getGameAva());

            TextView name = helper.getView(R.id.item_name);
            name.setText(item.getGameNameCn());

            TextView gameSellPrice = helper.getView(R.id.item_sellPrice);
            // A null price hides the badge; otherwise the price string goes through
            // StringUtil.subZeroAndDot before it is displayed.
            if(item.getSellPrice()!=null){
                gameSellPrice.setVisibility(View.VISIBLE);
                gameSellPrice.setText("价值:"+ StringUtil.subZeroAndDot(item.getSellPrice().toString()));
                // Levels 1 to 4 pick red, orange, pink or blue. Any other level sets no colour, so
                // the badge keeps the background it already had.
                if(item.getLv()==1){
                    gameSellPrice.setBackgroundColor(ContextCompat.getColor(context, R.color.text_red7));
                }else if(item.getLv()==2){
                    gameSellPrice.setBackgroundColor(ContextCompat.getColor(context, R.color.text_orange4));
                }else if(item.getLv()==3){
                    gameSellPrice.setBackgroundColor(ContextCompat.getColor(context, R.color.text_pink));
                }else if(item.getLv()==4){
                    gameSellPrice.setBackgroundColor(ContextCompat.getColor(context, R.color.text_blue7));
                }
            }else{
                gameSellPrice.setVisibility(View.GONE);
            }

            // The stock count is hidden for the "S" and "L" filter types
            TextView numView = helper.getView(R.id.item_num);
            // An empty or null filter type shows the count, just as any type other than "S" or "L"
            // does.
            if(!TextUtils.isEmpty(filterType)){
                if("S".equals(filterType)||"L".equals(filterType)){
                    numView.setVisibility(View.GONE);
                }else{
                    numView.setVisibility(View.VISIBLE);
                    // The count is stock over total, so a stock of 3 and a total of 10 show
                    // "数量:3/10".
                    numView.setText("数量:"+item.getStock()+"/"+item.getTotal());
                }
            }else{
                numView.setVisibility(View.VISIBLE);
                numView.setText("数量:"+item.getStock()+"/"+item.getTotal());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
