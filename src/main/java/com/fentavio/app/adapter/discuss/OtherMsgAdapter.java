/*
 * Binds each notification entry to a single-layout row. The icon and title are fixed, the entry's
 * text is cut to one ellipsized line, its creation time is shown with the year, and the count
 * badge is hidden. Tapping the row reports the holder's current adapter position to the listener
 * given through setListener.
 */
package com.fentavio.app.adapter.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;

public class OtherMsgAdapter extends BaseQuickAdapter<TidingsListBean.DataDTO.ListDTO, BaseViewHolder> {
    private LogUtil logger = LogUtil.getInstance();
    private Context context;
    public OtherMsgListener listener;

    public OtherMsgAdapter(Context context) {
        super(R.layout.item_sys_tiding_layout_other, null);
        this.context = context;
    }

    /**
     * Must be called before any row is tapped, because the click handler calls the listener
     * directly.
     */
    public void setListener(OtherMsgListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, TidingsListBean.DataDTO.ListDTO listDTO) {
        try {
            ImageView imageView = holder.getView(2131362729);
            imageView.setImageResource(R.drawable.svg_chat_message_lottery);
            TextView roomName = holder.getView(R.id.item_roomname);
            roomName.setText("消息通知");
            TextView content = holder.getView(R.id.item_msg);
            content.setText(listDTO.getText());
            // One line with END ellipsizing cuts long text with an ellipsis instead of growing the
            // row.
            content.setLines(1);
            content.setEllipsize(TextUtils.TruncateAt.END);
            TextView time = holder.getView(R.id.item_time);
            // Unlike the discussion rows, this format includes the year.
            time.setText(TimerUtil.getTimeString(TimerUtil.stampTZToDate(listDTO.getCreated_at()),"yyyy年M月d日 HH:mm"));
            TextView count = holder.getView(R.id.item_count_num);
            // Hidden on every bind, so a recycled row never shows a count.
            count.setVisibility(View.GONE);
            holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });

        } catch (Exception e) {
            // Any failure while binding is printed, and the row keeps whatever it already showed.
            e.printStackTrace();
        }


    }

    public interface OtherMsgListener{
        void onItemClick(int position);
    }
}
