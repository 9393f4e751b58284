/*
 * Binds each AutoBoxOrderBean to a row of item_mall_auto_box_order_layout through
 * BaseQuickAdapter, which calls convert once for each row it binds. convert first fills the order
 * number, names and time, and sets a status label chosen from the txStatus code. It then uses
 * boxOpenNum to decide whether the queue, group, retrieve and prop detail rows are shown and
 * filled or all hidden. Row views are recycled, so every visibility that one branch changes is set
 * again on each bind.
 */
package com.fentavio.app.adapter.mall;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.mall.AutoBoxOrderBean;

import java.math.BigDecimal;

public class AutoBoxOrderAdapter extends BaseQuickAdapter<AutoBoxOrderBean, BaseViewHolder> {
    /**
     * Passes null as the initial data, so rows appear only after data is set on the adapter.
     */
    public AutoBoxOrderAdapter() {
        super(R.layout.item_mall_auto_box_order_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoBoxOrderBean item) {
        String boxOpenNum = item.getBoxOpenNum();
        TextView tvNo = helper.getView(R.id.item_order_num);
        tvNo.setText("订单号: " +item.getId());
        TextView name_info = helper.getView(R.id.item_name_info);
        name_info.setText(item.getNameSpu());
        TextView specInfo = helper.getView(R.id.item_spec_info);
        specInfo.setText(item.getNameSku());
        TextView timeInfo = helper.getView(R.id.item_time_info);
        timeInfo.setText(item.getCreateTime());
        Button btnSet = helper.getView(R.id.item_btn_set);
        // Hidden on every bind and shown again only for status "11", so a recycled row that once
        // showed the button does not keep it for an order in another state.
        btnSet.setVisibility(View.GONE);
        TextView status = helper.getView(R.id.tvStatus);
        String txStatus = item.getTxStatus();
        if("01".equals(txStatus)){
            status.setText("待支付");
        }else if("02".equals(txStatus)){
            status.setText("支付成功");
        }else if("03".equals(txStatus)){
            status.setText("准备开箱");
        }else if("04".equals(txStatus)){
            status.setText("开箱中");
        }else if("05".equals(txStatus)){
            status.setText("道具待更新");
        }else if("11".equals(txStatus)){
            status.setText("等待设置");
            btnSet.setVisibility(View.VISIBLE);
        }else if("12".equals(txStatus) || "13".equals(txStatus)){
            status.setText("等待开箱");
        }else if("20".equals(txStatus)){
            status.setText("开箱完成");
        }else if("40".equals(txStatus)){
            status.setText("支付超时");
        }else if("51".equals(txStatus) || "50".equals(txStatus)){
            status.setText("已退款");
        }else{
            status.setText(txStatus);
        }

        //排序相关
        TextView item_sort_info = helper.getView(R.id.item_sort_info);
        TextView item_sort = helper.getView(R.id.item_sort);
        TextView item_group_order_info = helper.getView(R.id.item_group_order_info);
        TextView item_group_order = helper.getView(R.id.item_group_order);
        TextView item_retrieve_info = helper.getView(R.id.item_retrieve_info);
        TextView item_retrieve = helper.getView(R.id.item_retrieve);

        TextView item_prop_info = helper.getView(R.id.item_prop_info);
        TextView item_prop = helper.getView(R.id.item_prop);
        TextView item_wear_info = helper.getView(R.id.item_wear_info);
        TextView item_wear = helper.getView(R.id.item_wear);
        TextView item_prop_status_info = helper.getView(R.id.item_prop_status_info);
        TextView item_prop_status = helper.getView(R.id.item_prop_status);
        // Details are shown when boxOpenNum is null, empty or "1"; any other value, such as "3",
        // takes the else branch and hides all twelve detail views.
        if(TextUtils.isEmpty(boxOpenNum) || "1".equals(boxOpenNum)){
            //正常排序
            String sortText;
            // The queue position is capped at the total, so queueNum 15 with total 10 shows "10"
            // and queueNum 7 shows "7". A null queueNum shows "0", and a null total shows the
            // queue number uncapped.
            if(item.getQueueNum()!=null && item.getTotal()!=null){
                if(item.getQueueNum()>item.getTotal()){//当前排位比总人数大，则显示总人数
                    sortText = String.valueOf(item.getTotal());
                }else{
                    sortText = String.valueOf(item.getQueueNum());
                }
            }else if(item.getQueueNum()==null){
                sortText = "0";
            }else{
                sortText = String.valueOf(item.getQueueNum());
            }
            // Set visible explicitly because a recycled row may have been hidden by the else
            // branch.
            item_sort.setVisibility(View.VISIBLE);
            item_sort_info.setVisibility(View.VISIBLE);
            item_sort_info.setText(sortText);

            //组团相关
            String groupText;
            // The sold count gets the same cap and is shown as "sold/total", so sold 12 of 10
            // gives "10/10". A missing side becomes 0, so sold null with total 8 gives "0/8".
            if(item.getSold()!=null && item.getTotal()!=null){
                if(item.getSold()>item.getTotal()){//已组人数比总人数多，则显示总人数即可
                    groupText = item.getTotal()+"/"+item.getTotal();
                }else{
                    groupText = item.getSold()+"/"+item.getTotal();
                }
            }else{
                String sold = item.getSold()==null ? "0" :String.valueOf(item.getSold());
                String total = item.getTotal()==null ? "0" : String.valueOf(item.getTotal());
                groupText = sold+"/"+total;
            }
            item_group_order.setVisibility(View.VISIBLE);
            item_group_order_info.setVisibility(View.VISIBLE);
            item_group_order_info.setText(groupText);

            String retrieveText;
            // The fetched count follows the same rule: fetch 3 of total 5 gives "3/5", and fetch 6
            // of 5 is clamped to "5/5".
            if(item.getFetch()!=null && item.getTotal()!=null){
                if(item.getFetch()>item.getTotal()){//已提取数比总数多，则显示总数即可
                    retrieveText = item.getTotal()+"/"+item.getTotal();
                }else{
                    retrieveText = item.getFetch()+"/"+item.getTotal();
                }
            }else{
                String fetched = item.getFetch()==null ? "0" : String.valueOf(item.getFetch());
                String total = item.getTotal()==null ? "0" : String.valueOf(item.getTotal());
                retrieveText = fetched+"/"+total;
            }
            item_retrieve.setVisibility(View.VISIBLE);
            item_retrieve_info.setVisibility(View.VISIBLE);
            item_retrieve_info.setText(retrieveText);

            //道具相关
            String propName = TextUtils.isEmpty(item.getPropName()) ? "未知" : item.getPropName();
            item_prop.setVisibility(View.VISIBLE);
            item_prop_info.setVisibility(View.VISIBLE);
            item_prop_info.setText(propName);

            String wear;
            if(item.getWear()==null){
                wear = "未知";
            }else if(item.getWear().compareTo(BigDecimal.ZERO)==0){
                wear = "未知";
            }else{
                wear = item.getWear().toPlainString();
            }
            item_wear.setVisibility(View.VISIBLE);
            item_wear_info.setVisibility(View.VISIBLE);
            item_wear_info.setText(wear);

            String propStatus = item.getPropStatus();
            item_prop_status.setVisibility(View.VISIBLE);
            item_prop_status_info.setVisibility(View.VISIBLE);
            // Each listed prop status code maps to a fixed label; a null or unlisted code gets the
            // same placeholder used for an unknown prop name.
            if("0".equals(propStatus)){
                item_prop_status_info.setText("冷却中");
            }else if("1".equals(propStatus)){
                item_prop_status_info.setText("可提取");
            }else if("2".equals(propStatus)){
                item_prop_status_info.setText("已锁定");
            }else if("3".equals(propStatus)){
                item_prop_status_info.setText("已冻结");
            }else if("20".equals(propStatus)){
                item_prop_status_info.setText("提取成功");
            }else if("40".equals(propStatus)){
                item_prop_status_info.setText("已放弃");
            }else if("11".equals(propStatus)){
                item_prop_status_info.setText("提货进行中");
            }else{
                item_prop_status_info.setText("未知");
            }
        }else{
            // Label and value views are hidden together for every detail row, including the prop
            // status pair.
            item_sort.setVisibility(View.GONE);
            item_sort_info.setVisibility(View.GONE);
            item_group_order.setVisibility(View.GONE);
            item_group_order_info.setVisibility(View.GONE);
            item_retrieve.setVisibility(View.GONE);
            item_retrieve_info.setVisibility(View.GONE);
            item_prop.setVisibility(View.GONE);
            item_prop_info.setVisibility(View.GONE);
            item_wear.setVisibility(View.GONE);
            item_wear_info.setVisibility(View.GONE);
            item_prop_status_info.setVisibility(View.GONE);
            item_prop_status.setVisibility(View.GONE);
        }
    }
}
