/*
 * Binds a category game row: avatar, name, key price, struck-through original price and key
 * discount. Each price or discount falls back to placeholder text when its value is null.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CategoryGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class SuperSaleCategoryAdapter extends BaseQuickAdapter<CategoryGameBean, BaseViewHolder> {

    private Context context;

    public SuperSaleCategoryAdapter(Context context) {
        super(R.layout.item_super_sale_gatecory_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryGameBean item) {

        SimpleDraweeView gameAva = helper.getView(R.id.item_game_avai);
        gameAva.setImageURI(item.getGameAva());
        helper.setText(R.id.item_game_name, item.getGameName());

        TextView kPrice = helper.getView(R.id.item_price);
        if (item.getKeyPrice() != null) {
            kPrice.setText(StringUtil.subZeroAndDot(item.getKeyPrice().toString()));
        } else {
            kPrice.setText("更新");
        }

        TextView oPrice = helper.getView(R.id.item_price_discount);
        if (item.getOriPrice() != null) {
            oPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getOriPrice().toString()));
            // The strikethrough flag is ORed in here and masked out in the else branch, so a
            // recycled row that moves from a priced item to an unpriced one loses the line.
            oPrice.setPaintFlags(oPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            oPrice.setText("待更新");
            oPrice.setPaintFlags(oPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        TextView discount = helper.getView(R.id.item_discount);
        if (item.getKeyDiscount() != null) {
            // The discount percent is (1 - keyDiscount) * 100 to one decimal, rounded half down:
            // 0.7525 gives 24.75, which becomes 24.7 and shows as "-24.7%".
            discount.setText("-" + BigDecimal.ONE.subtract(item.getKeyDiscount()).multiply(new BigDecimal(100)).setScale(1,BigDecimal.ROUND_HALF_DOWN).toString() + "%");
        } else {
            discount.setText("0%");
        }

    }
}
