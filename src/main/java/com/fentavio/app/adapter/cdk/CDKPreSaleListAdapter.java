/*
 * Binds each pre-sale listing to one row: the icon loaded from the item's avatar URL, the game
 * name, the key price, the stock count and the out-of-stock compensation. Both money values get
 * the Config.MONEY prefix and are formatted through StringUtil.subZeroAndDot. No state is kept
 * between rows, so each bind rewrites every view it touches.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPreSaleListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;

public class CDKPreSaleListAdapter extends BaseQuickAdapter<CdkPreSaleListBean, BaseViewHolder> {

    private Context context;

    private LogUtil logUtil = LogUtil.getInstance();

    public CDKPreSaleListAdapter(Context context) {
        super(R.layout.item_cdk_pre_sale_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkPreSaleListBean item) {
        //游戏icon
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.item_icon);
        // The drawee view loads the image from the URL on its own; the adapter only hands over the
        // address.
        simpleDraweeView.setImageURI(item.getAvaUrl());
        //游戏名
        ((TextView) helper.getView(2131362878)).setText(item.getName());
        //商品价格
        ((TextView) helper.getView(R.id.item_tex_pay)).setText(Config.MONEY + StringUtil.subZeroAndDot(item.getKeyPrice().toString()));

        //库存
        ((TextView) helper.getView(2131362983)).setText("库存  " +item.getStock());
        ((TextView) helper.getView(R.id.item_pay)).setText("无货赔付  " + Config.MONEY + StringUtil.subZeroAndDot(item.getClaim().toString()));

    }
}
