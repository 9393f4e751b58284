/*
 * Lists CDK lottery prizes, each row showing an image, two name lines, the code and a close
 * button. BaseQuickAdapter inflates item_chat_select_cdk_layout and calls convert for each item. A
 * close tap reports the row's position to the registered OnCloseListener.
 */
package com.fentavio.app.adapter.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.ChatCDKLottery;

public class SelectCDKAdapter extends BaseQuickAdapter<ChatCDKLottery, BaseViewHolder> {

    private final Context context;
    private OnCloseListener closeListener;

    public SelectCDKAdapter(Context context) {
        super(R.layout.item_chat_select_cdk_layout);
        this.context = context;
    }

    public interface OnCloseListener {
        /**
         * Receives the adapter position of the row whose close button was tapped.
         */
        void onClose(int potion);
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChatCDKLottery chatCDKLottery) {
        SimpleDraweeView img = baseViewHolder.getView(R.id.item_img);
        TextView nameCn = baseViewHolder.getView(R.id.item_name_cn);
        TextView nameEn = baseViewHolder.getView(R.id.item_name_en);
        TextView cdk = baseViewHolder.getView(R.id.item_cdk);
        ImageView close = baseViewHolder.getView(R.id.item_close);

        String en_name = chatCDKLottery.getEn_name();
        String ch_name = chatCDKLottery.getName();

        // This name is shown as it stands; for other prizes an empty Chinese name falls back to
        // the English name, so the first line is never left blank when an English name exists.
        if ("喜加一".equals(ch_name)) {
            String image = chatCDKLottery.getImg();
            img.setImageURI(image);
            nameCn.setText(ch_name);
            nameEn.setText(en_name);
        } else {
            String image = chatCDKLottery.getImg();
            img.setImageURI(image);
            if (!TextUtils.isEmpty(ch_name)) {
                nameCn.setText(ch_name);
            } else {
                nameCn.setText(en_name);
            }
            nameEn.setText(en_name);

        }
        // The code is shown with a "CDK: " prefix; a null code shows as "null".
        cdk.setText("CDK: " + chatCDKLottery.getCdk());

        // A new listener replaces the old one on every bind, and the position is read at click
        // time, so a recycled row reports its current place; setOnCloseListener must be called
        // before any tap, since closeListener is used without a null check.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeListener.onClose(baseViewHolder.getAdapterPosition());
            }
        });

    }
}
