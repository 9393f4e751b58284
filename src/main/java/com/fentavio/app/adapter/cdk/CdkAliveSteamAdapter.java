/*
 * Binds each account entry to one selectable row: an area icon chosen from the item's currency
 * area code, the account name and id, and a background showing whether the row is chosen.
 * Selection lives in each item's isChoose flag, so changing the choice means updating the items
 * and rebinding the rows to repaint them.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkAliveSteamListBean;
import com.fentavio.app.util.Constant;

public class CdkAliveSteamAdapter extends BaseQuickAdapter<CdkAliveSteamListBean, BaseViewHolder> {

    private Context context;

    public CdkAliveSteamAdapter(Context context) {
        super(R.layout.item_cdk_alive_steam_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkAliveSteamListBean item) {
        //地区图标
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.item_game_icon);

        // CNY, ARS, RUB and TRY each map to their own area icon. Any other code, including null,
        // fails every equals test and falls back to the CNY icon.
        if ("CNY".equals(item.getArea())) {
            simpleDraweeView.setImageURI(Constant.CN_AREA_URL);
        } else if ("ARS".equals(item.getArea())) {
            simpleDraweeView.setImageURI(Constant.ARS_AREA_URL);
        } else if ("RUB".equals(item.getArea())) {
            simpleDraweeView.setImageURI(Constant.RU_AREA_URL);
        } else if ("TRY".equals(item.getArea())) {
            simpleDraweeView.setImageURI(Constant.TL_AREA_URL);
        } else {
            simpleDraweeView.setImageURI(Constant.CN_AREA_URL);
        }
        //steam账号
        helper.setText(2131362878, item.getSteamAccount());
        helper.setText(R.id.item_steam_id, item.getSteamId());

        ConstraintLayout chooseSteam = helper.getView(R.id.chooseSteam);

        // Both branches set a background, so a recycled row never keeps the highlight of a
        // previously chosen item.
        if (item.isChoose()) {
            chooseSteam.setBackgroundResource(R.drawable.background_cdk_alive_area_click);
        } else {
            chooseSteam.setBackgroundResource(R.drawable.background_pay_wx);
        }


    }
}
