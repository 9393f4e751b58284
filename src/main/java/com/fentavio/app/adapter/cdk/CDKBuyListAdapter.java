/*
 * Lists CDK offers to buy, each row showing its position number, a price with a "￥" prefix and the
 * creation time. The buy button passes the row's current adapter position to an
 * OnCdkBuyItemClickListener registered through setListener. Any exception while binding a row is
 * printed and stops the rest of that row's binding, so the later views keep their recycled
 * content.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.CdkBuyListNewBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;

public class CDKBuyListAdapter extends BaseQuickAdapter<CdkBuyListNewBean.ContentBean, BaseViewHolder> {

    private Context context;
    private LogUtil logUtil = LogUtil.getInstance();
    public interface OnCdkBuyItemClickListener {
        void onItemClick(int position);
    }



    public OnCdkBuyItemClickListener listener;

    public void setListener(OnCdkBuyItemClickListener listener){
        this.listener = listener;
    }


    public CDKBuyListAdapter(Context context) {
        // Starts with no rows; data is supplied later through BaseQuickAdapter's data methods.
        super(R.layout.item_game_cdk_buy_layout, null);
        this.context = context;
    }




    @Override
    protected void convert(final BaseViewHolder baseViewHolder, CdkBuyListNewBean.ContentBean s) {
        try {

            TextView steamArea = baseViewHolder.getView(R.id.item_game_steamArea);
            // Despite the view's id, it shows the row's adapter position as text, for example "2"
            // for the third row when no header comes before it.
            steamArea.setText(""+baseViewHolder.getAdapterPosition());
            /**
             * 显示兑换码的价格
             */
            TextView price = baseViewHolder.getView(R.id.item_price);
            // A null txPrice leaves the price empty; the time and the button listener are still set.
            if (s.getTxPrice() != null) {
                price.setText("￥" + StringUtil.subZeroAndDot(s.getTxPrice().toString()));
            } else {
                price.setText("");
            }
            /**
             * 显示兑换码的创建时间
             */
            TextView tv_createTime = baseViewHolder.getView(R.id.item_time);
            // The creation time is shown as it comes, without a label or formatting.
            tv_createTime.setText(s.getCreateTime());

            Button btn_buy = baseViewHolder.getView(R.id.item_game_btnBuy);
            btn_buy.setOnClickListener(view -> handleItemClick(baseViewHolder,view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleItemClick(BaseViewHolder holder, View view) {
        // The position is read when the button is tapped, not at bind time, so it stays right
        // after rows above it are inserted or removed.
        if (listener != null)
            listener.onItemClick(holder.getAdapterPosition());
    }


}
