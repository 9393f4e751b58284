/*
 * Binds each CdkPackInfoBean to a pack card showing the first image URL, name, description, item
 * count, a profit percentage, the sale price and a struck-through reward value. The percentage
 * comes from dividing the once price by the once reward. convert therefore needs both prices to be
 * non-null and onceRewards to be non-zero, because BigDecimal.divide throws ArithmeticException on
 * a zero divisor.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;

import java.math.BigDecimal;

public class CdkPackListAdapter extends BaseQuickAdapter<CdkPackInfoBean, BaseViewHolder> {


    private Context context;

    public CdkPackListAdapter(Context context) {
        super(R.layout.item_cdkpack_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkPackInfoBean item) {

        SimpleDraweeView img = helper.getView(R.id.item_gameAva);
        String url = item.getGameAva();

        if (!TextUtils.isEmpty(url)) {
            // gameAva may hold several URLs joined by "!!", and only the first is loaded. An empty
            // URL clears the image view.
            if (url.contains("!!")) {
                url = url.split("!!")[0];
                img.setImageURI(url);
            } else {
                img.setImageURI(url);
            }
        } else {
            img.setImageURI((String) null);
        }

        helper.setText(R.id.item_name, item.getName());
        String remark = item.getRemark();
        // A "<>" marker turns the remark into two lines, and only the parts before and after the
        // first marker are kept. For example, "A<>B<>C" becomes "A\nB".
        if (remark.contains("<>")) {
            String[] re = remark.split("<>", -1);
            remark = re[0] + "\n" + re[1];
        }
        helper.setText(R.id.item_desc, remark);
        helper.setText(R.id.item_total, "共" + item.getItemNum() + "款");


        // The ratio is rounded half-up to two decimals before the percentage is taken. For
        // example, 12 / 10 gives 1.20.
        BigDecimal pricePlus = item.getOncePrice().divide(item.getOnceRewards(), 2, BigDecimal.ROUND_HALF_UP);

        // Continuing the example, (1.20 - 1) * 100 = 20.00, which is rounded to 20 and shown as
        // "20 %". A price below the reward gives a negative value, so 9 / 10 shows "-10 %".
        pricePlus = pricePlus.subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);


        helper.setText(R.id.item_tv_profit, pricePlus.toString() + " %");

        helper.setText(R.id.item_tv_cn_price, Config.MONEY + StringUtil.subZeroAndDot(item.getOncePrice().toString()));

        TextView tvOnceRewards = helper.getView(R.id.item_origin_price);
        // The strike-through flag is ORed into the existing paint flags, so the other flags are
        // kept. The flag stays on the reused view for every row.
        tvOnceRewards.getPaint().setFlags(tvOnceRewards.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOnceRewards.setText(Config.MONEY + StringUtil.subZeroAndDot(item.getOnceRewards().toString()));


    }

}
