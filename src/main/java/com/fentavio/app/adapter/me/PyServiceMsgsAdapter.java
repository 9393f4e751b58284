/*
 * Lays out chat messages from the service assistant. Each row gets a sender name and avatar, a
 * date, the message text and at most one action button. The sender, show flag and code on the bean
 * decide which of these appear; convert runs per row, and any exception is printed and leaves the
 * row as drawn.
 */
package com.fentavio.app.adapter.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.PYServiceBean;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.textview.ChatMessageTextView;

public class PyServiceMsgsAdapter extends BaseQuickAdapter<PYServiceBean, BaseViewHolder> {
    private Context context;

    public PyServiceMsgsAdapter(Context context) {
        super(R.layout.item_py_service_message_layout, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PYServiceBean item) {
        try {
            SimpleDraweeView draweeView = helper.getView(R.id.item_head);
            TextView nameView = helper.getView(R.id.item_name);
            TextView dayView = helper.getView(R.id.item_day);
            ChatMessageTextView messageView = helper.getView(R.id.item_msg);
            LinearLayout linearLayout = helper.getView(R.id.chatting_lframe);

            // An empty or null sender, or "ai", is drawn as the assistant with a remote avatar;
            // every other sender gets a fixed default nickname and the launcher icon.
            if (TextUtils.isEmpty(item.getSendBy())||"ai".equals(item.getSendBy())) {
                nameView.setText("顶级人工智能");
                draweeView.setImageURI(Constant.FENTAVIO_PY_SERVICE_AVATAR_URL);
            } else {
                nameView.setText("默认昵称");
                draweeView.setImageResource(R.mipmap.icon_lanuncher);
            }

            // The date comes from the clock at bind time, not from the message, so rebinding a row
            // shows a newer date.
            dayView.setText(TimerUtil.dateToStr(System.currentTimeMillis() + ""));

            String msg = item.getContent();
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(msg);

            Button writeButton = helper.getView(R.id.item_write);
            Button viewButton = helper.getView(R.id.item_order);

            // With a show flag other than "1", both buttons are hidden. With "1", codes "310" and
            // "320" show only the order button, and every other code shows only the write button.
            if (!"1".equals(item.getShowFlag())) {
                writeButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);
            } else {
                if("310".equals(item.getCode())||"320".equals(item.getCode())){
                    writeButton.setVisibility(View.GONE);
                    viewButton.setVisibility(View.VISIBLE);
                }else{
                    writeButton.setVisibility(View.VISIBLE);
                    viewButton.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
