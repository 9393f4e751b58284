/*
 * Binds CdkPackGameBean items to detail rows showing the image, name, seller price, original price
 * and a reference price. Each price string, currency prefix included, goes through
 * StringUtil.subZeroAndDot before display.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPackGameBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

public class CdkPackDetailAdapter extends BaseQuickAdapter<CdkPackGameBean, BaseViewHolder> {
    private Context context;
    public CdkPackDetailAdapter(Context context) {
        super(R.layout.item_cdkpack_detail_layout, null);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, CdkPackGameBean item) {
        SimpleDraweeView image = helper.getView(R.id.item_gameAva);
        image.setImageURI(item.getAva());
        helper.setText(R.id.item_gameName, item.getName());
        // getSellPrice must be non-null here, because toString is called on it directly.
        helper.setText(R.id.item_gameProce, "卖家设定价格: "+ StringUtil.subZeroAndDot(Config.MONEY +item.getSellPrice().toString()));
        helper.setText(R.id.item_ori_price, "游戏原价: "+ StringUtil.subZeroAndDot(Config.MONEY + item.getOriPrice()));

        // A missing reference amount shows 更新中 in place of a price. The other two prices have no
        // such fallback.
        if (item.getKeyAveAmt() != null) {
            helper.setText(R.id.item_py_price, "PY售价参考: "+ StringUtil.subZeroAndDot(Config.MONEY +item.getKeyAveAmt()));
        } else {
            helper.setText(R.id.item_py_price, "PY售价参考: 更新中");
        }

    }


}
