/*
 * Shows entries of type BuyCDKListBean.DataDTO.ListDTO in a RecyclerView, one row per entry. The
 * caller supplies the list with setItems and a tap callback with setListener. Both are read later:
 * the list when rows are counted and bound, the callback on tap. So both must be set before the
 * RecyclerView lays out rows or a row is tapped. Each bind fills the poster's avatar and name, the
 * creation time, the game names, icon and price, resets the state badge, and wires the discuss
 * area to report the holder's current adapter position.
 */
package com.fentavio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.BuyCDKListBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;

import java.util.Date;
import java.util.List;

public class SearchCDKAdapter extends RecyclerView.Adapter<SearchCDKAdapter.ViewHolder> {

    private final Context context;

    private OnPositionClickListener listener;
    private List<BuyCDKListBean.DataDTO.ListDTO> items;

    public SearchCDKAdapter(Context context){
        this.context=context;
    }

    public void setListener(OnPositionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps only the reference, and rows read from it at bind time. Both getItemCount and
     * onBindViewHolder assume it has been set.
     */
    public void setItems(List<BuyCDKListBean.DataDTO.ListDTO> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while leaving RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_channel_message_cdk_purchase_layout_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolders, int position) {
        BuyCDKListBean.DataDTO.ListDTO listDTO = items.get(position);

        String url;
        // The avatar URL carries the chat user id and auth token as query parameters. When the
        // user has an avatar ETag, it is appended as uuid, so a changed ETag produces a different
        // URL.
        if (listDTO.getU().getAvatarETag() != null) {
            url = Config.CHAT_ALL_URL + "/avatar/" + listDTO.getU().getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + listDTO.getU().getAvatarETag();
        } else {
            url = Config.CHAT_ALL_URL + "/avatar/" + listDTO.getU().getUsername() + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
        }
        viewHolders.avatar.setImageURI(url);
        viewHolders.userName.setText(listDTO.getU().getUsername());

        // The raw createTime passes through TimerUtil.stampToDate2 and then TimerUtil.toDate to
        // become a Date. It is then formatted with the month, day, hour and minute pattern below.
        Date date = TimerUtil.toDate(TimerUtil.stampToDate2(listDTO.getExtra().getRaw().getCreateTime()));
        viewHolders.time.setText(TimerUtil.getTimeString(date, "M月d日 HH:mm"));

        // Prefers gameNameCn when it is non-empty. Otherwise gameName fills both title views; for
        // example, an empty gameNameCn with gameName "X" shows "X" twice.
        if (listDTO.getExtra().getRaw().getGameNameCn() != null && !TextUtils.isEmpty(listDTO.getExtra().getRaw().getGameNameCn())) {
            viewHolders.gameName.setText(listDTO.getExtra().getRaw().getGameNameCn());
        } else {
            viewHolders.gameName.setText(listDTO.getExtra().getRaw().getGameName());
        }
        viewHolders.gameNameEn.setText(listDTO.getExtra().getRaw().getGameName());
        viewHolders.gameAvatar.setImageURI(listDTO.getExtra().getRaw().getGameAva());
        // The price text is Config.MONEY directly followed by txPrice, with no number formatting.
        viewHolders.price.setText(Config.MONEY + listDTO.getExtra().getRaw().getTxPrice());

        // Every row gets the same badge: icon hidden, a fixed label and red text. Setting all
        // three on each bind also overwrites whatever a recycled holder showed before.
        viewHolders.purchaseStateIcon.setVisibility(View.GONE);
        viewHolders.purchaseState.setText("求购中");
        viewHolders.purchaseState.setTextColor(BaseApplication.a().getColor(R.color.text_red3));

        viewHolders.discussLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖止快速点击
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Reads the position at tap time rather than using the bound position, since the
                // row may have moved since binding. It can be RecyclerView.NO_POSITION while the
                // row is being removed.
                listener.onPositionClick(viewHolders.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binds only set values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView avatar;
        public final TextView userName;
        public final TextView time;
        public final TextView gameName;
        public final TextView gameNameEn;
        public final SimpleDraweeView gameAvatar;
        public final TextView price;
        public final LinearLayout discussLayout;
        public final AppCompatImageView purchaseStateIcon;
        public final TextView purchaseState;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar_dis);
            userName = view.findViewById(R.id.item_userName);
            time = view.findViewById(R.id.item_day);
            gameName = view.findViewById(R.id.item_title);
            gameNameEn = view.findViewById(R.id.item_title_en);
            gameAvatar = view.findViewById(R.id.item_Ava);
            price = view.findViewById(R.id.tv_price);
            discussLayout = view.findViewById(R.id.discussLayout);
            purchaseStateIcon = view.findViewById(R.id.purchase_state_icon);
            purchaseState = view.findViewById(R.id.purchase_state);
        }

    }

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }
}
