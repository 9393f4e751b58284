/*
 * Shows orders as RecyclerView rows and turns each order's txStatus code into status text, tags
 * and which of the pay or confirm buttons appear. Clicks on the order id, cancel-refund label, pay
 * and confirm buttons go to an ItemActionListener with the row's position at click time. When
 * attached, the adapter adds an ItemSlideHelper touch listener and acts as its SlideItemCallback,
 * telling it which row is under a touch and how far that row may slide. setBeans must be called
 * before the list is laid out, and a listener set before any row is clicked, because both are
 * dereferenced directly.
 */
package com.fentavio.app.adapter.cdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.CdkBuyListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.widget.slider.ItemSlideHelper;

import java.util.List;

public class CdkBuyNowAdapter extends RecyclerView.Adapter implements ItemSlideHelper.SlideItemCallback {

    private Context context;
    /**
     * Rows in display order. getItemCount reads its size directly, so it must be non-null once the
     * adapter is attached.
     */
    private List<CdkBuyListBean.ContentBean> beans;
    /**
     * Receives row actions. It is public, so callers can also assign it directly instead of using
     * setItemActionListener.
     */
    public ItemActionListener listener;
    /**
     * Set in onAttachedToRecyclerView. getViewHolderForView and findItemViewAt read it, so the
     * slide callbacks only work after the adapter is attached.
     */
    private RecyclerView recyclerView;

    public void setItemActionListener(ItemActionListener actionListener){
        this.listener=actionListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The helper calls back into this adapter through SlideItemCallback to find the touched
        // row and its slide width. Each attach adds a new helper.
        this.recyclerView.addOnItemTouchListener(new ItemSlideHelper(this.recyclerView.getContext(), this));
    }

    // The slide width is the layout width of the item's second child.
    @Override
    public int getSlideWidth(RecyclerView.ViewHolder holds) {
        // Rows whose root is not a LinearLayout return 0 and so do not slide. The value comes from
        // the layout params, not from the measured width.
        if (holds.itemView instanceof LinearLayout) {
            return ((ViewGroup) holds.itemView).getChildAt(1).getLayoutParams().width;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolderForView(View view) {
        // The view must be a direct child of the attached list, such as one returned by
        // findItemViewAt.
        return  recyclerView.getChildViewHolder(view);
    }

    @Override
    public View findItemViewAt(float x, float y) {

        // Coordinates are relative to the RecyclerView. It returns null when no row lies under the
        // point.
        return  recyclerView.findChildViewUnder(x,y);
    }

    /**
     * Each callback gets the holder's adapter position at the moment of the click, which is
     * RecyclerView.NO_POSITION if the row is no longer bound to an item.
     */
    public interface ItemActionListener{
        void onItemClick(int position);
        void onConfirm(int position);
        void onPay(int position);
        void onCancelRefund(int position);
    }

    /**
     * The context is only used to inflate row layouts.
     */
    public CdkBuyNowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself and does not notify the adapter, so the caller must trigger a
     * refresh after replacing it.
     */
    public void setBeans(List<CdkBuyListBean.ContentBean> beans) {
        this.beans = beans;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
      // There is only one row type, so viewType is passed through but never used.
      return  createItemViewHolder(viewGroup,viewType);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast to ViewHolder holds.
        bindItemView((ViewHolder) holder,position);
    }

    public ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_cdk_buy_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    public void bindItemView(@NonNull final ViewHolder holder, int position) {
        final CdkBuyListBean.ContentBean bean = beans.get(position);
        holder.orderIdView.setText("订单号："+bean.getId());
        holder.image.setImageURI(bean.getGameAva());
        // getGameNameCn is shown when it is non-empty. Otherwise getGameName is used.
        if (!TextUtils.isEmpty(bean.getGameNameCn())) {
            holder.nameView.setText("游戏："+bean.getGameNameCn());
        } else {
            holder.nameView.setText("游戏："+bean.getGameName());
        }
        holder.dateView.setText("日期："+bean.getCreateTime());
        holder.priceView.setText("金额："+ Config.MONEY + StringUtil.subZeroAndDot(String.valueOf(bean.getTxPrice())));
        // Every optional view is reset first because holders are recycled. The switch below only
        // turns on what the current status needs, so a reused row never keeps another order's
        // buttons or tags.
        holder.statusView.setVisibility(View.VISIBLE);
        holder.payButton.setVisibility(View.GONE);
        holder.confirmButton.setVisibility(View.GONE);
        holder.exStatusTag.setVisibility(View.GONE);
        holder.lowPayTag.setVisibility(View.GONE);

        // Switching on a String throws NullPointerException if getTxStatus returns null.
        switch (bean.getTxStatus()) {
            // Status "01" shows only the pay button. The low-pay tag appears when payPrice is
            // below txPrice, for example payPrice 8 against txPrice 10.
            case "01":
                holder.payButton.setVisibility(View.VISIBLE);
                holder.confirmButton.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);// 隐藏状态文本
                if (bean.getPayPrice() < bean.getTxPrice()) {
                    holder.lowPayTag.setVisibility(View.VISIBLE);// 低价支付
                }
                break;
            case "02":
                holder.statusView.setText(("状态：求购中"));
                break;
            case "27":
            case "20":
                holder.statusView.setText(("状态：交易完成"));// 已完结
                break;
            case "40":
                holder.statusView.setText(("状态：支付超时"));
                break;
            case "05":
                holder.statusView.setText(("状态：兑换处理中"));
                break;
            case "07":
                holder.statusView.setText(("状态：兑换异常等待人工处理"));
                break;
            case "08":
                holder.statusView.setText(("状态：请过30分钟再试"));
                break;
            // Statuses "03" and "04" show only the confirm button, plus the extra tag when
            // exStatus is "99".
            case "03":
            case "04":
                holder.payButton.setVisibility(View.GONE);
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);// 隐藏状态文本
                if (bean.getExStatus()!=null && "99".equals(bean.getExStatus())) {
                    holder.exStatusTag.setVisibility(View.VISIBLE);
                }
                break;
            // Statuses "50" and "51" take the refund reason from exStatus. A null or empty
            // exStatus gives the generic refunded text, and an unlisted one gives "状态：~".
            case "51":
            case "50":
                if (!TextUtils.isEmpty(bean.getExStatus())) {
                    if (bean.getExStatus().equals("14")) {
                        holder.statusView.setText("状态：已退款-代码无效");
                    } else if (bean.getExStatus().equals("15")) {
                        holder.statusView.setText("状态：已退款-被另外一个steam激活");
                    } else if (bean.getExStatus().equals("53")) {
                        holder.statusView.setText("状态：已退款- 尝试过多");
                    } else if (bean.getExStatus().equals("13")) {
                        holder.statusView.setText("状态：已退款-地区错误");
                    } else if (bean.getExStatus().equals("9")) {
                        holder.statusView.setText("状态：已退款-已拥有");
                    } else if (bean.getExStatus().equals("24")) {
                        holder.statusView.setText("状态：已退款-买家未拥有本体");
                    } else if (bean.getExStatus().equals("36")) {
                        holder.statusView.setText("状态：已退款-PS3未注册");
                    } else if (bean.getExStatus().equals("50")) {
                        holder.statusView.setText("状态：已退款-充值卡");
                    } else if (bean.getExStatus().equals("03")) {
                        holder.statusView.setText("状态：已退款-买家超时未登录");
                    } else if (bean.getExStatus().equals("04") || bean.getExStatus().equals("07")) {
                        holder.statusView.setText("状态：已退款-审核完毕");
                    } else if (bean.getExStatus().equals("02")){
                        holder.statusView.setText("状态：已退款");
                    } else if(bean.getExStatus().equals("44")) {
                        holder.statusView.setText("状态：已退款-账号红信");
                    } else {// 其他未列出的状态
                        holder.statusView.setText("状态：~");
                    }
                } else {
                    holder.statusView.setText("状态：已退款~");
                }
                break;
            // Unlisted codes show the raw code after the failure text, so "60" becomes "状态：失败60".
            default:
                holder.statusView.setText("状态：失败" + bean.getTxStatus());
        }
        // Only status "02" gets the cancel-refund label. Other rows show "~" and keep a listener
        // that does nothing for them.
        if ("02".equals(bean.getTxStatus())) {
            holder.cancelRefundView.setText(("撤销退款"));
        } else {
            holder.cancelRefundView.setText(("~"));
        }

        // Listeners are reassigned on each bind. They read getAdapterPosition() at click time
        // instead of position, so moved rows report their current position.
        holder.orderIdView.setOnClickListener(v -> onItemClicked( holder,v));
        // The status check uses the bean captured at bind time, so it matches the label chosen
        // above.
        holder.cancelRefundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("02".equals(bean.getTxStatus())) {
                    listener.onCancelRefund(holder.getAdapterPosition());
                }
            }
        });
        // Confirm and pay forward the click without checking status. They can only be tapped while
        // visible, and the switch limits that to "03"/"04" for confirm and "01" for pay.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(holder.getAdapterPosition());
            }
        });
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPay(holder.getAdapterPosition());
            }
        });

    }
    /**
     * Looks up each child view once per inflated row. The id pairs are not obvious: confirm is
     * item_btn, cancel-refund is item_del, and the extra and low-pay tags are item_status_two and
     * item_status_three.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private TextView nameView;
        private TextView dateView;
        private TextView priceView;
        private TextView statusView;
        private  Button confirmButton;
        private  Button payButton;
        private TextView cancelRefundView;
        private TextView orderIdView;
        private TextView exStatusTag;
        private TextView lowPayTag;// 低价支付
        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_gameAva);
            nameView = view.findViewById(R.id.item_gameName);
            dateView = view.findViewById(R.id.item_date);
            priceView = view.findViewById(R.id.item_gameProce);
            statusView = view.findViewById(R.id.item_status);
            confirmButton=view.findViewById(R.id.item_btn);
            payButton = view.findViewById(R.id.item_btn_pay);
            cancelRefundView = view.findViewById(R.id.item_del);
            orderIdView = view.findViewById(R.id.item_orderId);
            exStatusTag = view.findViewById(R.id.item_status_two);
            lowPayTag = view.findViewById(R.id.item_status_three);
        }
    }


    /**
     * The clicked view is unused. Only the holder's current adapter position is passed on.
     */
    private void onItemClicked(ViewHolder viewHolder, View view) {
        listener.onItemClick(viewHolder.getAdapterPosition());
    }

}
