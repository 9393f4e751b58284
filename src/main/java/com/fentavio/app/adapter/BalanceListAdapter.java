/*
 * Binds each balance entry to one row of item_balance_list_layout. A row shows the transaction id
 * and entry id with fixed labels, a label for the transaction type code, the creation time, and a
 * colored amount whose sign depends on the C/D flag. Two views in the row report taps to an
 * OnItemActionListener with the row's current adapter position. All binding runs inside one try
 * block, so an exception at any step is printed and the rest of that row is left unbound.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.BalanceListBean;
import com.fentavio.app.util.StringUtil;

public class BalanceListAdapter extends BaseQuickAdapter<BalanceListBean.ContentBean, BaseViewHolder> {

    /**
     * Receives row and detail taps, and must be set before the user can tap, since the click
     * handlers call it directly.
     */
    public OnItemActionListener listener;
    /**
     * Used only to resolve the red and blue amount colors.
     */
    private Context context;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public BalanceListAdapter(Context context) {
        // Starts with no data list; rows appear once the owner supplies entries.
        super(R.layout.item_balance_list_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BalanceListBean.ContentBean contentBean) {
        try{
            // Both id lines are built by string concatenation, so a null id prints as "null"
            // instead of throwing.
            holder.setText(R.id.item_amountId, "订单号: " + contentBean.getTxId());
            holder.setText(R.id.item_otherId, "流水号: " + contentBean.getId());

            TextView typeTv = holder.getView(R.id.item_typeId);
            // Maps the type code to a label. Most codes share a case with the same code prefixed
            // by "w-", so "w-RUK" and "RUK" show the same text. A null code makes the string
            // switch throw, and the catch then skips the rest of the binding.
            switch (contentBean.getTxType()) {
                case "AK":
                case "w-AK":
                    typeTv.setText("订单类型： CDK求购");
                    break;
                case "USK":
                case "w-USK":
                    typeTv.setText("订单类型： 全球Key");
                    break;
                case "AUSK":
                case "w-AUSK":
                    typeTv.setText("订单类型： 全球Key求购");
                    break;
                case "ARUK":
                case "w-ARUK":
                    typeTv.setText("订单类型： 俄区Key求购");
                    break;
                case "RUK":
                case "w-RUK":
                    typeTv.setText("订单类型： 俄区Key");
                    break;
                case "OTHER":
                case "w-OTHER":
                    typeTv.setText("订单类型： 橘子菠萝");
                    break;
                case "C":
                case "w-C":
                    typeTv.setText("订单类型： 充值卡");
                    break;
                case "K":
                case "w-K":
                    typeTv.setText("订单类型： CDKey");
                    break;
                // Some codes have only one form here: "w-BU" matches this case, but a bare "BU"
                // falls to the default and shows the raw code.
                case "w-BU":
                    typeTv.setText("订单类型： CDK组合包");
                    break;
                case "w-PY":
                case "PY":
                    typeTv.setText("订单类型： 国区代购");
                    break;
                case "GRAND":
                case "w-GRAND":
                    typeTv.setText("订单类型： 余额");
                    break;
                case "AUTO":
                case "w-AUTO":
                    typeTv.setText("订单类型： 自动代领");
                    break;
                case "w-PRK":
                    typeTv.setText("订单类型： CDK预售");
                    break;
                case "RUc":
                case "w-RUc":
                    typeTv.setText("订单类型： 俄区手工代领");
                    break;
                case "RUs":
                case "w-RUs":
                    typeTv.setText("订单类型： 俄区代购");
                    break;
                case "TLc":
                case "w-TLc":
                    typeTv.setText("订单类型： 土耳其区代领");
                    break;
                case "TLs":
                case "w-TLs":
                    typeTv.setText("订单类型： 土耳其区代购");
                    break;
                case "CustA":
                case "w-CustA":
                    typeTv.setText("订单类型： 自定义账号");
                    break;
                case "CNF":
                case "w-CNF":
                    typeTv.setText("订单类型： 国区VIP购");
                    break;
                case "RUF":
                case "w-RUF":
                    typeTv.setText("订单类型： 俄区VIP购");
                    break;
                case "ARSF":
                case "w-ARSF":
                    typeTv.setText("订单类型： 阿根廷区VIP购");
                    break;
                case "ARSa":
                case "w-ARSa":
                    typeTv.setText("订单类型： Steam账号及卡密");
                    break;
                case "ARSs":
                case "w-ARSs":
                    typeTv.setText("订单类型： 阿根廷代购");
                    break;
                case "ARSc":
                case "w-ARSc":
                    typeTv.setText("订单类型： 阿根廷手工代领");
                    break;
                case "NrkA":
                case "w-NrkA":
                    typeTv.setText("订单类型： 游戏道具");
                    break;
                // "w-SA" and a bare "SA" reach different cases with different labels, unlike the
                // paired codes.
                case "w-SA":
                    typeTv.setText("订单类型： 商城余额");
                    break;
                // "w-BL" and "BL" are separate cases that set the same label, as are "w-ML" and
                // "ML" below.
                case "w-BL":
                    typeTv.setText("订单类型： 肥皂盒");
                    break;
                case "BL":
                    typeTv.setText("订单类型： 肥皂盒");
                    break;
                case "BLDEP":
                case "w-BLDEP":
                    typeTv.setText("订单类型： 肥皂盒押金");
                    break;
                case "BLFIN":
                    typeTv.setText("订单类型： 肥皂盒赔付");
                    break;
                case "w-ML":
                    typeTv.setText("订单类型： 商城");
                    break;
                case "ML":
                    typeTv.setText("订单类型： 商城");
                    break;
                case "BLREC":
                    typeTv.setText("订单类型： 肥皂盒回收");
                    break;
                case "MLDEP":
                    typeTv.setText("订单类型： 商城押金");
                    break;
                case "Mk":
                case "w-Mk":
                    typeTv.setText("订单类型： 余额购");
                    break;
                case "CashOut":
                    typeTv.setText("订单类型： 提现");
                    break;
                case "CashOutRb":
                    typeTv.setText("订单类型： 提现退回");
                    break;
                case "SA":
                    typeTv.setText("订单类型： C2C余额收益");
                    break;
                case "w-T":
                    typeTv.setText("订单类型： 结转");
                    break;
                case "Deduction":
                    typeTv.setText("订单类型： 余额扣费");
                    break;
                case "FINE":
                    typeTv.setText("订单类型： 赔付");
                    break;
                // Unlisted codes, including case variants such as "pY", show the label prefix
                // followed by the raw code, because string switch matching is exact and
                // case-sensitive.
                default:
                    typeTv.setText("订单类型： " + contentBean.getTxType());
                    break;
            }

            holder.setText(R.id.item_timeId, "日期： " + contentBean.getCreateTime());
            TextView amountTv = holder.getView(R.id.item_typeAmountId);
            // Flag "C" shows the amount in red with no sign, and "D" shows it in blue with a
            // leading "+" before StringUtil.subZeroAndDot applied to the amount's toString. Any
            // other flag leaves the amount view's color and text untouched. A null flag or amount
            // throws here, and the catch absorbs it.
            if (contentBean.getCdFlag().equals("C")) {
                amountTv.setTextColor(ContextCompat.getColor(context, R.color.text_red));
                amountTv.setText(StringUtil.subZeroAndDot(contentBean.getAmount().toString()));
            } else if (contentBean.getCdFlag().equals("D")) {
                amountTv.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
                amountTv.setText("+" + StringUtil.subZeroAndDot(contentBean.getAmount().toString()));
            }
            // Handlers are reattached on every bind. The position is read at tap time, so it
            // reflects where the row sits then, not where it was when bound.
            holder.getView(R.id.tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });
            // Taps on the transaction id line report a detail tap instead of a row tap.
            holder.getView(R.id.item_amountId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDetailClick(holder.getAdapterPosition());
                }
            });
        }catch(Exception e){
            // The exception is only printed, and the list keeps rendering the other rows.
            e.printStackTrace();
        }

    }

    /**
     * Both callbacks receive getAdapterPosition, which can be RecyclerView.NO_POSITION if the row
     * is tapped while being removed.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onDetailClick(int position);
    }
}
