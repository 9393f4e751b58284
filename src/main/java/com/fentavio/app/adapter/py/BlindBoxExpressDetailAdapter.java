/*
 * Binds one shipment per row of a pickup detail list. convert writes the courier, the tracking
 * number and the ship time. It then fills a nested vertical list with that shipment's goods
 * through BlindBoxExpressGoodsAdapter, and the DetsBean's getDetials list supplies the nested
 * rows.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.BlindBoxExpressDetailBean;

public class BlindBoxExpressDetailAdapter extends BaseQuickAdapter<BlindBoxExpressDetailBean.DetsBean, BaseViewHolder> {
    private Context context;

    public BlindBoxExpressDetailAdapter(Context context) {
        super(R.layout.item_blind_box_express_detail_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlindBoxExpressDetailBean.DetsBean item) {

        try {
            TextView exspName = (TextView) helper.getView(R.id.item_expSp);
            exspName.setText("快递公司：" + item.getExpSp());

            TextView expId = (TextView) helper.getView(R.id.item_expId);
            expId.setText("物流单号：" + item.getExpId());

            TextView expTime = (TextView) helper.getView(R.id.item_expTime);
            expTime.setText("发货时间：" + item.getCreateTime());

            // Every bind builds a new layout manager and a new goods adapter, so a recycled row
            // drops the previous shipment's nested adapter instead of reusing it. Both use the
            // BaseApplication context rather than the stored field.
            RecyclerView itemRlv = (RecyclerView) helper.getView(R.id.item_rlv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            //设置 recyclerview 的布局方式为竖向
            itemRlv.setLayoutManager(linearLayoutManager);
            //设置Adapter
            BlindBoxExpressGoodsAdapter blindBoxExpressGoodsAdapter = new BlindBoxExpressGoodsAdapter(BaseApplication.getContext());

            itemRlv.setAdapter(blindBoxExpressGoodsAdapter);
            // The nested adapter is attached before its list is set. An exception from either step
            // is caught below, and the nested list may then keep an earlier adapter.
            blindBoxExpressGoodsAdapter.setList(item.getDetials());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
