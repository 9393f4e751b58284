/*
 * Shows a small copy and delete popup for one message and reports the tapped action, with the
 * stored item position, to a ReplyActionListener. The constructor hides delete and narrows the
 * window when userName differs from Config.getChatUserName(). setPosition and setListener return
 * this, so calls can be chained before showAtAnchor. Each tap dismisses the popup first, and
 * without a listener the tap only closes it.
 */
package com.fentavio.app.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.util.DensityUtil;

public class ReplyPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView copyView;
    private TextView deleteView;
    private ReplyActionListener listener;
    private int popupHeight;
    private int popupWidth;
    /**
     * The item index passed back with every action; it stays 0 unless setPosition is called.
     */
    private int position;

    /**
     * 回复内容 操作接口
     */
    public interface ReplyActionListener {
        void onReply(int position);

        void onCopy(int position);

        void onDelete(int position);
    }

    /**
     * userName must be non-null, because equals is called on it.
     */
    public ReplyPopupWindow(Context context, String userName) {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_discuss_reply_layout, null);
        setContentView(view);
        copyView = (TextView) view.findViewById(R.id.tvCopy);
        copyView.setOnClickListener(this);
        deleteView = (TextView) view.findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(this);

        //计算宽高
        popupHeight = DensityUtil.dp2px(context, 35);
        // Another user's message gets a 120dp window showing copy alone, and one's own message
        // gets 180dp for both actions. Height is 35dp in both cases.
        if (!userName.equals(Config.getChatUserName())) {
            //不是自己的消息，不能删除
            deleteView.setVisibility(View.GONE);
            popupWidth = DensityUtil.dp2px(context, 120);
        } else {
            popupWidth = DensityUtil.dp2px(context, 180);
        }
        setHeight(popupHeight);
        setWidth(popupWidth);

        //设置窗口获得焦点
        setFocusable(true);
        //设置窗口失去焦点的时候消失
        setOutsideTouchable(true);
        setAnimationStyle(R.style.anim_push_bottom);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Applies the constructor's rule again for another user name. It can only hide delete, never
     * show it again.
     */
    public ReplyPopupWindow hideDeleteFor(String userName) {
        if (!userName.equals(Config.getChatUserName())) {
            deleteView.setVisibility(View.GONE);
        }
        return this;
    }

    public ReplyPopupWindow setPosition(int position) {
        this.position = position;
        return this;
    }

    public ReplyPopupWindow setListener(ReplyActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 显示在anchor的下方
     */
    public void showAtAnchor(Context context, View anchor) {
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int xOffset =location[0]+popupWidth- DensityUtil.dp2px(context,10);
        int yOffset = location[1] + (anchor.getHeight()-popupHeight)/2;
        // The popup opens at the anchor's lower-left corner with no offset.
        showAsDropDown(anchor, 0, 0);
    }

    /**
     * Dispatch is by view id; the copy and delete views are given this listener in the
     * constructor.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.tvCopy) {
            if (listener != null) {
                listener.onCopy(position);
            }
        } else if (id == R.id.tvDelete) {
            if (listener != null) {
                listener.onDelete(position);
            }
        } else if (id == R.id.tvReply) {
            if (listener != null) {
                listener.onReply(position);
            }
        }
    }
}
