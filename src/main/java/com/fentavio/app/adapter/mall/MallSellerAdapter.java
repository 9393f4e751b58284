/*
 * Binds MallSellerBean items into seller rows that show an avatar, name, success count, and price
 * with the Config.MONEY prefix.
 */
package com.fentavio.app.adapter.mall;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.MallSellerBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

public class MallSellerAdapter extends BaseQuickAdapter<MallSellerBean, BaseViewHolder> {

    private Context context;

    public MallSellerAdapter(Context context) {
        super(R.layout.item_mall_sellser_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MallSellerBean item) {
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(2131362730);
        // A null or empty avatar URL falls back to a bundled resource URI, so the image is
        // replaced on every bind and a recycled row never shows the previous seller's avatar.
        if (!TextUtils.isEmpty(item.getAva())) {
            imageView.setImageURI(item.getAva());
        } else {
            imageView.setImageURI(Uri.parse("res:///2131689554"));
        }
        holder.setText(R.id.item_title, item.getName());
        // String.valueOf is needed because passing a plain int to setText would be taken as a
        // string resource id.
        holder.setText(R.id.item_num, String.valueOf(item.getSuccess()));
        holder.setText(R.id.item_price, Config.MONEY + StringUtil.subZeroAndDot(item.getPrice().toString()));
    }

}
