/*
 * Binds avatar rows of room members. The first row loses its margins and every other row gets back
 * the margins the layout was inflated with. Those original margins are read once per item view and
 * kept in its tag under the item_image id. This is needed because setViewMargins changes the
 * shared layout params in place.
 */
package com.fentavio.app.adapter.mall;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.AutoBoxRoomMsgBean;

public class AutoBoxRoomPersonAdapter extends BaseQuickAdapter<AutoBoxRoomMsgBean, BaseViewHolder> {


    public AutoBoxRoomPersonAdapter() {
        // Inflates item_mall_auto_box_roomperson_layout for every row and starts with no data.
        super(R.layout.item_mall_auto_box_roomperson_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, AutoBoxRoomMsgBean item) {
        // Without this cache, a view that once sat at position 0 would keep zero margins after
        // being recycled to a later position.
        int[] margins = (int[]) holder.itemView.getTag(R.id.item_image);
        if (margins == null) {
            margins = readMargins(holder.itemView);
            holder.itemView.setTag(R.id.item_image, margins);
        }
        if (holder.getLayoutPosition() == 0) {
            setViewMargins(holder.itemView, 0, 0, 0, 0);
        } else {
            setViewMargins(holder.itemView, margins[0], margins[1], margins[2], margins[3]);
        }

        SimpleDraweeView simpleDraweeView = holder.getView(R.id.item_image);
        simpleDraweeView.setImageURI(item.getAva());
    }


    /**
     * Does nothing when the view's layout params carry no margins.
     */
    public void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns four zeros when the params carry no margins, so the indexes used in convert always
     * exist.
     */
    private int[] readMargins(View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            return new int[]{params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
        }
        return new int[4];
    }
}
