package com.fentavio.app.adapter.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.PushMessage;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;

/**
 * Message list for system notices (type "0") and personal messages (any other type), with a read
 * or unread label on each row.
 */
public class SysTidingAdapter extends BaseQuickAdapter<PushMessage, BaseViewHolder> {
    public OnItemClickListener clickListener;
    private boolean allRead;
    private LogUtil logUtil;
    private Context context;
    public SysTidingAdapter(Context mainActivity) {
        super(R.layout.item_sys_tiding_layout, null);
        logUtil = LogUtil.getInstance();
        context = mainActivity;
    }

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setAllRead(boolean allRead) {
        this.allRead = allRead;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PushMessage pushMessage) {
       try{
           ImageView ivIcon = baseViewHolder.getView(R.id.item_img);
           if ("0".equals(pushMessage.getType())){
               ivIcon.setImageResource(R.drawable.icon_sys_tiding);
           }else {
               ivIcon.setImageResource(R.drawable.icon_sys_self);
           }

           TextView tvTitle = baseViewHolder.getView(R.id.item_title);
           tvTitle.setText(pushMessage.getTitle());

           TextView tvContent = baseViewHolder.getView(R.id.item_content);
           tvContent.setText(pushMessage.getBody());

           TextView tvTime = baseViewHolder.getView(R.id.item_time);
           tvTime.setText(pushMessage.getCreateTime());

           TextView tvState = baseViewHolder.getView(R.id.item_state);
           // allRead overrides per-message state and labels every row as read.
           if (allRead){
               tvState.setText("已读");
               tvState.setTextColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.text_blue_4e));
           }else {
               // Personal messages carry their own flag: status 1 is read, anything else is
               // unread.
               if (!"0".equals(pushMessage.getType())){
                   if (pushMessage.getStatus() == 1){
                       tvState.setText("已读");
                       tvState.setTextColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.text_blue_4e));
                   }else {
                       tvState.setText("未读");
                       tvState.setTextColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.text_red2));
                   }
               }else {
                   // System notices have no per-message flag, so their state comes from a creation
                   // time stored in Config. Binding writes that time. A row's label can therefore
                   // change when it is rebound, and it depends on which rows were bound before it.
                   String sysTidingTime = Config.getSysTidingTime();
                   // With no stored time, the first notice bound becomes the reference and is
                   // shown as read.
                   if (TextUtils.isEmpty(sysTidingTime)) {
                       Config.setSysTidingTime(pushMessage.getCreateTime());
                       tvState.setText("已读");
                       tvState.setTextColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.text_blue_4e));
                   } else {
                       sysTidingTime = Config.getSysTidingTime();
                       boolean lastItem = TimerUtil.compareParseTime(pushMessage.getCreateTime(), sysTidingTime);
                       // When the comparison is false, this notice's time replaces the stored one
                       // and the notice is labelled unread.
                       if (!lastItem) {
                           Config.setSysTidingTime(pushMessage.getCreateTime());
                           tvState.setText("未读");
                           tvState.setTextColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.text_red2));
                       } else {
                           tvState.setText("已读");
                           tvState.setTextColor(ContextCompat.getColor(BaseApplication.getContext(),R.color.text_blue_4e));
                       }
                   }
               }
           }
        // clickListener must be set before any tap. It receives the adapter position read at tap
        // time.
        baseViewHolder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(baseViewHolder.getAdapterPosition());
            }
        });
       }catch (Exception e){
           e.printStackTrace();
       }

    }
}
