package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPreSaleListBean;
import com.fentavio.app.util.Config;

/**
 * The CD keys on pre-sale: cover, name, price and stock.
 */
public class SaleListAdapter extends BaseQuickAdapter<CdkPreSaleListBean, BaseViewHolder> {

    private final Context context;

    public SaleListAdapter(Context context) {
        super(R.layout.item_cdk_pre_sale, null);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CdkPreSaleListBean item) {
        holder.setText(R.id.preSaleName, item.getName());
        holder.setText(R.id.preSalePrice, item.getKeyPrice() == null ? "" : Config.MONEY + item.getKeyPrice());
        holder.setText(R.id.preSaleStock, item.getStock() == null ? "" : "库存 " + item.getStock());
        SimpleDraweeView cover = holder.getView(R.id.preSaleCover);
        if (!TextUtils.isEmpty(item.getAvaUrl())) {
            cover.setImageURI(item.getAvaUrl());
        }
    }
}
