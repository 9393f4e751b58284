/*
 * Renders a service ticket's conversation, one entry per row. Each entry's content is JSON text
 * holding "text" and an optional "url" array, which convert parses to fill the message view and a
 * grid of pictures. The first row also carries the ticket number, and entries from a user other
 * than the signed-in one are prefixed as a customer-service reply. Picture taps pass from the
 * grid's listener to the OnPicClickListener set on the adapter, if there is one.
 */
package com.fentavio.app.adapter.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.PyServiceDetailBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.emotion.PyServiceFourPicView;

import java.util.List;

public class PyServiceDetailAdapter extends BaseQuickAdapter<PyServiceDetailBean, BaseViewHolder> {

    private Context context;

    /**
     * This field is read when a picture is tapped, not when the row is bound, so a listener set
     * after rows are drawn still receives taps; while it is null, taps are dropped.
     */
    private OnPicClickListener onPicClickListener;

    public PyServiceDetailAdapter(Context context) {
        super(R.layout.item_py_service_detail_layout, null);
        this.context = context;
    }

    public void setOnPicClickListener(OnPicClickListener onPicClickListener) {
        this.onPicClickListener = onPicClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PyServiceDetailBean item) {
        try {
            // The date is set before parsing, so it still shows when the content fails to parse;
            // in that case the ticket number view keeps whatever state the row had.
            TextView timeView=helper.getView(R.id.item_time);
            timeView.setText("日期："+item.getCreateTime());
            TextView userTicketIdView = helper.getView(R.id.item_orderId);
            TextView msgView = helper.getView(R.id.item_content);
            // If "url" is absent, urlArray is null and the picture view is hidden. Content that is
            // not valid JSON hides the message and picture views in the catch.
            JSONObject jsonObject = JSONObject.parseObject(item.getContent());
            String text = jsonObject.getString("text");
            JSONArray urlArray = jsonObject.getJSONArray("url");
            // The ticket number is shown only on the first entry
            if(helper.getAdapterPosition()==0){
                userTicketIdView.setVisibility(View.VISIBLE);
                userTicketIdView.setText("工单号："+item.getUserTicketId());
            }else{
                userTicketIdView.setVisibility(View.GONE);
            }

            // Any entry not written by the signed-in user gets the reply prefix and stays visible
            // even when its text is empty.
            if (!Config.getUserId().equals(item.getUserId())) {
                msgView.setVisibility(View.VISIBLE);
                msgView.setText("PY客服回复：" + "\n" + text);
            } else {
                if(TextUtils.isEmpty(text)){
                    msgView.setVisibility(View.GONE);
                }else{
                    msgView.setVisibility(View.VISIBLE);
                    msgView.setText(text);
                }

            }

            PyServiceFourPicView fourPicView = helper.getView(R.id.item_pic);
            if(urlArray!=null&&urlArray.size()>0){
                fourPicView.setVisibility(View.VISIBLE);
                // The array is written back to JSON and parsed again to get a plain list of
                // strings for the picture grid.
                List<String> dataList = JSONArray.parseArray(urlArray.toJSONString(),String.class);
                fourPicView.setData(dataList);
            }else{
                fourPicView.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind and replaces the one a recycled view held.
            fourPicView.setOnItemClickListener(new PyServiceFourPicView.PicClickListener() {
                @Override
                public void onItemClick(int selectPos, String picUrl) {
                    if (onPicClickListener != null) {
                        onPicClickListener.onPicClick(selectPos, picUrl);
                    }
                }
            });
        }catch(Exception e){
            helper.getView(R.id.item_content).setVisibility(View.GONE);
            helper.getView(R.id.item_pic).setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    public interface OnPicClickListener {
        void onPicClick(int pos, String item);
    }
}
