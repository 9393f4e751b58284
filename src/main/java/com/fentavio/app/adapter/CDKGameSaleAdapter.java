/*
 * Binds sale listing rows into one layout: a circular avatar loaded through GlideManager, the
 * seller name or a masked fallback, stock, sold count and key price. A row tap is forwarded to
 * OnCdkItemClickListener with the position read at tap time.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.glide.GlideManager;

public class CDKGameSaleAdapter extends BaseQuickAdapter<KeySaleListBean.ContentBean, BaseViewHolder> {


    private LogUtil logger = LogUtil.getInstance();
    private GlideManager imageLoader = new GlideManager(BaseApplication.getInstance());
    private Context context;
    public OnCdkItemClickListener listener;

    public CDKGameSaleAdapter(Context context) {
        // Data is passed as null, so rows must be supplied later through the base adapter's data
        // methods.
        super(R.layout.item_cdk_sale_layout, null);
        this.context = context;
    }

    public interface OnCdkItemClickListener {
        void onItemClick(int position);
    }

    public void setOnCdkItemClickListener(OnCdkItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, KeySaleListBean.ContentBean item) {
        // A bind error, such as a null keyPrice reaching toString, is caught and printed, and the
        // row's price and click handler are then cleared.
        try {
            ImageView ava = holder.getView(R.id.iv_ava);
            imageLoader.loadCircleImage(item.getSteamAva(), ava);
            TextView name = holder.getView(R.id.item_name);
            // Null or empty names show four asterisks.
            if (!TextUtils.isEmpty(item.getSteamName())) {
                name.setText(item.getSteamName());
            } else {
                name.setText("****");
            }
            // Appending an empty string converts the stock and sold values to text before display.
            holder.setText(R.id.item_sell_num, item.getStock() + "");
            TextView trade_num = holder.getView(R.id.item_trade_num);
            trade_num.setText(Util.getDealNumDefault(item.getSold() + ""));
            // A null keyPrice throws here, before the click listener is set, and the catch then
            // blanks this price.
            holder.setText(R.id.pay_amount, "￥" + StringUtil.subZeroAndDot(item.getKeyPrice().toString()));
            holder.getView(R.id.tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener must be set before any tap; the position is NO_POSITION if the row
                    // is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            holder.setText(R.id.pay_amount, "");
            // Clearing the listener stops a recycled row from keeping the handler set during an
            // earlier item's binding.
            holder.getView(R.id.tab).setOnClickListener(null);
        }
    }
}
