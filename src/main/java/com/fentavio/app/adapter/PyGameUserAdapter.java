/*
 * Fills rows of seller entries with an avatar, name, id, sale amount, minimum, success count and
 * discount percentage, prefixing amounts with the area currency from Config. Taps on a row's tab
 * go to PyGameTabClickListener with the row's current adapter position.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;

import java.math.BigDecimal;

public class PyGameUserAdapter extends BaseQuickAdapter<PyBean.ContentBean, BaseViewHolder> {
    private GlideManager glideManager;

    public interface PyGameTabClickListener {
        void onTabClick(int position);
    }

    public PyGameTabClickListener tabClickListener;

    /**
     * Passes layout id 0 to the base adapter; the public constructor adds the image loader that
     * convert depends on.
     */
    protected PyGameUserAdapter() {
        super(0);
    }

    public PyGameUserAdapter(Context context) {
        this();
        glideManager = new GlideManager(context);
    }

    public void setListener(PyGameTabClickListener listener) {
        this.tabClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, PyBean.ContentBean item) {
        // Any exception, such as a null BigDecimal field, is printed and stops filling the row, so
        // the remaining views keep what the recycled holder last showed.
        try {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_ava);
            glideManager.loadCircleImage(item.getSteamAva(), imageView);

            TextView nameView = holder.getView(R.id.item_content);
            holder.setText(R.id.item_content, item.getSteamName());

            holder.setText(R.id.sub_name, item.getSteamId());

            // Amounts are rounded half up to whole units, so 12.5 shows as 13.
            holder.setText(R.id.item_money, Config.getAreaMoney() + item.getSaleAmount().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
            holder.setText(R.id.item_money_type, Config.getAreaName());
            holder.setText(R.id.item_low, "最低:" + Config.getAreaMoney() + item.getSaleMini().setScale(0, BigDecimal.ROUND_HALF_UP).toString());
            TextView dealView = holder.getView(R.id.item_sell_num);
            dealView.setText("成功:" + Util.getDealNumDefault(String.valueOf(item.getSuccess())));
            // The discount fraction becomes a whole percent: 0.855 × 100 = 85.5, rounded half up
            // to 86 and shown as "86%".
            holder.setText(R.id.item_price, item.getDiscount().multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP) + "%");
            View tab = holder.getView(R.id.tab);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tabClickListener must be set before any tap, since it is called without a
                    // null check.
                    tabClickListener.onTabClick(holder.getAdapterPosition());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
