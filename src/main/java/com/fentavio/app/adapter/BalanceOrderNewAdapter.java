/*
 * Binds balance-recharge order rows in two layouts, picking the layout from each item's item type
 * (1 or 2). convert fills in the order number, amounts and time. It also fills a status area whose
 * label, buttons and group line depend on txStatus and, for some statuses, on the order's type
 * string. Both branches first reset visibility, then apply the status case, then write the plain
 * fields. Every row shares the qqGroup text, and only type-2 rows forward taps to the
 * OnOrderClickListener, using the holder's position read at tap time.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.SteamBalanceOrderModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.click.DebouncedClickListener;

import java.util.List;

//余额充值订单   新式样
public class BalanceOrderNewAdapter extends BaseMultiItemQuickAdapter<SteamBalanceOrderModel.ContentBean, BaseViewHolder> {

    private LogUtil logger = LogUtil.getInstance();
    private Context context;
    /**
     * Group text shown on every row with a visible group line; null or empty shows the fallback
     * label instead. Only rows bound after setQqGroup pick up a new value.
     */
    private String qqGroup;
    /**
     * Receives taps from type-2 rows and must be set before any tap, as the click handlers call it
     * directly.
     */
    public OnOrderClickListener listener;

    public BalanceOrderNewAdapter(List<SteamBalanceOrderModel.ContentBean> data, Context context) {
        super(data);
        this.context = context;
        // convert handles only these two item types; any other type reaches its empty default
        // branch.
        addItemType(2,R.layout.item_card_balance_order_layout);
        addItemType(1,R.layout.item_card_order_layout);
    }

    /**
     * Each callback gets holder.getAdapterPosition() read at tap time, which is
     * RecyclerView.NO_POSITION if the row is being removed.
     */
    public interface OnOrderClickListener {
        void onFirstButtonClick(int position);
        void onSecondButtonClick(int position);
        void onItemClick(int position);
    }
    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }
    public void setQqGroup(String qqGroup){
        this.qqGroup=qqGroup;
    }

    @Override
    protected void convert(BaseViewHolder holder, SteamBalanceOrderModel.ContentBean item) {
        switch (item.getItemType()){
            case 1:
                try {
                    TextView tvOrderNo = holder.getView(R.id.order_no);
                    ImageView ivRechargeIcon = holder.getView(R.id.recharge_icon);
                    TextView tvFaceValue = holder.getView(R.id.steam_account);
                    TextView tvOrderTime = holder.getView(R.id.order_time);
                    TextView tvPayAmount = holder.getView(R.id.pay_amount);
                    TextView tvStatus = holder.getView(R.id.status);
                    TextView tvQqGroup = holder.getView(R.id.qq_group);
                    Button btnPay = holder.getView(R.id.primary_btn);
                    Button btnManual = holder.getView(R.id.item_btn_manual_pro);
                    TextView tvRechargeAmount = holder.getView(R.id.recharge_amount);

                    // 默认隐藏所有按钮
                    tvStatus.setVisibility(View.VISIBLE);
                    // Holders are recycled, so every optional view is reset here; without this, a
                    // button or group line shown for an earlier order would stay visible on this
                    // one.
                    btnPay.setVisibility(View.GONE);
                    tvQqGroup.setVisibility(View.GONE);
                    btnManual.setVisibility(View.GONE);

                    // A null txStatus throws NullPointerException in this string switch and is
                    // caught below.
                    switch (item.getTxStatus()) {
                        case "01":
                            tvStatus.setText("未支付");
                            btnPay.setVisibility(View.GONE);
                            break;
                        case "02":
                            // Example: status "02" with type "GRAND" hides the status text and
                            // shows the manual button; any other type shows the primary button
                            // with the continue-login label instead. Both paths then show the
                            // group line.
                            if ("GRANE".equals(item.getType()) || "GRAND".equals(item.getType())) {
                                tvStatus.setText("处理中");
                                tvStatus.setVisibility(View.GONE);
                                btnManual.setVisibility(View.VISIBLE);
                            } else {
                                tvStatus.setText("已支付,未登记");
                                tvStatus.setVisibility(View.GONE);
                                btnPay.setVisibility(View.VISIBLE);
                                btnPay.setText("继续登录");
                            }
                            tvQqGroup.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(qqGroup)) {
                                tvQqGroup.setText("QQ群：" + qqGroup);
                            } else {
                                tvQqGroup.setText("QQ群：数据异常");
                            }
                            break;
                        case "03":
                        case "31":
                        case "04":
                            // Types starting with FG or QG get the primary button with the
                            // continue-processing label in place of the status; other types show
                            // the processing label. A null type throws here and lands in the
                            // catch.
                            if (item.getType().startsWith("FG") ||item.getType().startsWith("QG")) {
                                tvStatus.setVisibility(View.GONE);
                                btnPay.setVisibility(View.VISIBLE);
                                btnPay.setText("继续处理");
                            } else {
                                tvStatus.setVisibility(View.VISIBLE);
                                tvStatus.setText("处理中");
                            }
                            tvQqGroup.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(qqGroup)) {
                                tvQqGroup.setText("QQ群：" + qqGroup);
                            } else {
                                tvQqGroup.setText("QQ群：数据异常");
                            }
                            break;
                        case "20":
                            tvStatus.setText("充值完成");
                            break;
                        case "06":
                            // Only GRANE and GRAND change the row here; other types keep the
                            // defaults set above.
                            if ("GRANE".equals(item.getType()) ||"GRAND".equals(item.getType()) ) {
                                tvStatus.setText("加群联系管理员");
                                tvStatus.setVisibility(View.VISIBLE);
                                btnManual.setVisibility(View.GONE);
                                tvQqGroup.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(qqGroup)) {
                                    tvQqGroup.setText("QQ群：" + qqGroup);
                                } else {
                                    tvQqGroup.setText("QQ群：数据异常");
                                }
                            }
                            break;
                        case "50":
                            tvStatus.setText("退款中");
                            break;
                        case "51":
                            tvStatus.setText("已退款");
                            break;
                        case "40":
                            tvStatus.setText("交易取消或超时");
                            break;
                        // Any status not listed, for example "05", shows the waiting-for-recharge
                        // label together with the group line.
                        default:
                            tvStatus.setText("等待充值中");
                            tvQqGroup.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(qqGroup)) {
                                tvQqGroup.setText("QQ群：" + qqGroup);
                            } else {
                                tvQqGroup.setText("QQ群：数据异常");
                            }
                            break;
                    }

                    // The face-value view gets text but is always hidden in this layout.
                    tvFaceValue.setText("面值： ~");
                    tvFaceValue.setVisibility(View.GONE);
                    tvOrderNo.setText("订单号: "+item.getId());
                    tvPayAmount.setText("支付金额: "+ Config.MONEY+item.getTxPrice());
                    // 根据充值渠道显示不同格式
                    if ("FGEFCOT".equals(item.getType())) {
                        tvRechargeAmount.setText("充值金额: " + item.getCcy()+" "+item.getRealTarget());
                    } else {
                        if (item.getRealTarget()==null||item.getArea()==null){
                            tvRechargeAmount.setText("充值金额: "+ Config.MONEY+item.getOriTarget());
                        }else {
                            // Only "cn" uses oriTarget; the other areas show realTarget with their
                            // Config prefix. For example, area "tl" with type "XUSTL" gives
                            // Config.USMONEY plus realTarget, while type "XTL" gives
                            // Config.TLMONEY.
                            if ("cn".equals(item.getArea())) {
                                tvRechargeAmount.setText("充值金额: " + Config.MONEY+item.getOriTarget());
                            } else if ("ru".equals(item.getArea())) {
                                tvRechargeAmount.setText("充值金额: " + Config.RUMONEY+item.getRealTarget());
                            }else if ("ars".equals(item.getArea())) {
                                if (item.getType().contains("USAR")){
                                    tvRechargeAmount.setText("充值金额: " + Config.USMONEY+item.getRealTarget());
                                }else {
                                    tvRechargeAmount.setText("充值金额: " + Config.ARSMONEY+item.getRealTarget());
                                }
                            }else if ("tl".equals(item.getArea())) {
                                if (item.getType().contains("USTL")){
                                    tvRechargeAmount.setText("充值金额: " + Config.USMONEY+item.getRealTarget());
                                }else {
                                    tvRechargeAmount.setText("充值金额: " + Config.TLMONEY+item.getRealTarget());
                                }
                            }else {
                                // Areas not listed fall back to ccy, a space and realTarget.
                                tvRechargeAmount.setText("充值金额: " + item.getCcy()+" "+item.getRealTarget());
                            }
                        }
                    }
                    tvOrderTime.setText("时间: "+item.getCreateTime());

                } catch (Exception e) {
                    // Views changed before the throw keep their new state. This fallback rewrites
                    // only the four plain text fields, always with the Config.MONEY prefix and
                    // oriTarget.
                    e.printStackTrace();
                    holder.setText(R.id.order_no, "订单号: "+item.getId());
                    holder.setText(R.id.pay_amount, "支付金额: "+ Config.MONEY+item.getTxPrice());
                    holder.setText(R.id.recharge_amount, "充值金额: "+ Config.MONEY+item.getOriTarget());
                    holder.setText(R.id.order_time, "时间: "+item.getCreateTime());
                }
                break;
            case 2:
                try {
                    TextView tvOrderNo = holder.getView(R.id.order_no);
                    ImageView ivRechargeIcon = holder.getView(R.id.recharge_icon);
                    TextView tvSteamAccount = holder.getView(R.id.steam_account);
                    TextView tvBuyerQq = holder.getView(R.id.buyer_qq);
                    TextView tvOrderTime = holder.getView(R.id.order_time);
                    TextView tvStatus = holder.getView(R.id.status);
                    TextView tvQqGroup = holder.getView(R.id.qq_group);
                    Button btnPay = holder.getView(R.id.primary_btn);
                    Button btnRefund = holder.getView(R.id.secondary_btn);
                    TextView tvRechargeAmount = holder.getView(R.id.recharge_amount);
                    TextView tvPayAmount = holder.getView(R.id.pay_amount);

                    // 默认隐藏所有按钮
                    tvStatus.setVisibility(View.VISIBLE);
                    // Reset as in type 1, here also covering the refund button, for the same
                    // recycling reason.
                    btnPay.setVisibility(View.GONE);
                    btnRefund.setVisibility(View.GONE);
                    tvQqGroup.setVisibility(View.GONE);

                    // 根据订单状态显示不同的UI
                    switch (item.getTxStatus()) {
                        // Status "02" replaces the status text with the primary button, and "06"
                        // replaces it with the secondary button; both show the group line.
                        case "02":
                            tvStatus.setText("已支付,未登记");
                            tvStatus.setVisibility(View.GONE);
                            btnPay.setVisibility(View.VISIBLE);
                            btnRefund.setVisibility(View.GONE);
                            tvQqGroup.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(qqGroup)) {
                                tvQqGroup.setText("QQ群：" + qqGroup);
                            } else {
                                tvQqGroup.setText("QQ群：数据异常");
                            }
                            break;
                        case "20":
                            tvStatus.setText("交易完成");
                            break;
                        case "06":
                            tvStatus.setText("处理中");
                            tvStatus.setVisibility(View.GONE);
                            btnPay.setVisibility(View.GONE);
                            btnRefund.setVisibility(View.VISIBLE);
                            tvQqGroup.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(qqGroup)) {
                                tvQqGroup.setText("QQ群：" + qqGroup);
                            } else {
                                tvQqGroup.setText("QQ群：数据异常");
                            }
                            break;
                        case "01":
                            tvStatus.setText("支付中");
                            break;
                        case "51":
                            tvStatus.setText("已退款");
                            break;
                        case "40":
                            tvStatus.setText("支付超时");
                            break;
                        // Any unlisted status shows the processing label plus the group line.
                        default:
                            tvStatus.setText("处理中");
                            tvQqGroup.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(qqGroup)) {
                                tvQqGroup.setText("QQ群："+qqGroup);
                            } else {
                                tvQqGroup.setText("QQ群：数据异常");
                            }
                            break;
                    }

                    tvOrderNo.setText("订单号: "+item.getId());
                    tvOrderTime.setText("时间: "+item.getCreateTime());
                    // Null account or buyer fields print a tilde placeholder; empty strings are
                    // shown as they are.
                    if (item.getSteamAccount()!=null){
                        tvSteamAccount.setText("Steam账号: "+item.getSteamAccount());
                    }else {
                        tvSteamAccount.setText("Steam账号: ~");
                    }
                    if (item.getBuyerQq()!=null){
                        tvBuyerQq.setText("QQ: "+item.getBuyerQq());
                    }else {
                        tvBuyerQq.setText("QQ: ~");
                    }
                    tvPayAmount.setText("支付金额: "+ Config.MONEY+item.getTxPrice());
                    tvRechargeAmount.setText("充值金额: "+ Config.MONEY+item.getOriTarget());

                    // Listeners are set on every bind, replacing those from the holder's earlier
                    // item. The position is read at tap time, so it stays correct after rows move.
                    // Taps reach the listener through DebouncedClickListener.onSafeClick.
                    btnPay.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        protected void onSafeClick() {
                            listener.onFirstButtonClick(holder.getAdapterPosition());
                        }
                    });
                    btnRefund.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        protected void onSafeClick() {
                            listener.onSecondButtonClick(holder.getAdapterPosition());
                        }
                    });
                    // A tap on the whole row (view id tab) reports onItemClick.
                    holder.getView(R.id.tab).setOnClickListener(new DebouncedClickListener() {
                        @Override
                        protected void onSafeClick() {
                            listener.onItemClick(holder.getAdapterPosition());
                        }
                    });
                } catch (Exception e) {
                    // Only the stack trace is printed; views set before the throw stay as they
                    // are.
                    e.printStackTrace();
                }
                break;
            default:break;
        }
    }
}
