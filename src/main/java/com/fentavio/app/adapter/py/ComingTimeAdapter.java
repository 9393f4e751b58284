/*
 * Binds upcoming-game rows for a RecyclerView, one row per content entry. Each row shows the
 * release day, cover art, a horizontal paging list of media, name, follower count, tags and
 * description. The "想玩" (want to play) state comes from a local database lookup keyed by the row's
 * appId and the current steamId. Callers supply data through setData and must refresh the adapter
 * themselves. Taps on the want area and the tab area go to an optional ItemActionListener as
 * adapter positions.
 */
package com.fentavio.app.adapter.py;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.UpComingBean;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamGameWishBeanDao;

import java.util.ArrayList;
import java.util.List;

public class ComingTimeAdapter extends RecyclerView.Adapter<ComingTimeAdapter.ViewHolder> {
    /**
     * Used to build each row's nested layout manager and video adapter, and to resolve drawables
     * and colors while binding.
     */
    private final Context context;

    /**
     * May stay null. The click handlers check it on every tap, so taps are ignored until a
     * listener is set.
     */
    public ItemActionListener listener;

    public void setActionListener(ItemActionListener listener){
        this.listener = listener;
    }

    /**
     * Starts as an empty list. setData swaps in the caller's list reference as a whole.
     */
    private List<UpComingBean.ResultBean.ContentBean> items;

    public ComingTimeAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Empty or null means no account. Every row then shows the default "想玩" state without querying
     * the database.
     */
    private String steamId;

    /**
     * Only stores the list and steamId and does not notify. The caller must refresh the adapter
     * afterwards. The list must be non-null, because getItemCount reads its size.
     */
    public void setData(List<UpComingBean.ResultBean.ContentBean> items, String steamId){
        this.items = items;
        this.steamId = steamId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_game_coming_soon_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guard for an empty list, so items.get is never reached with nothing to read.
        if (items.size() == 0){
            return;
        }
        UpComingBean.ResultBean.ContentBean item = items.get(position);
        if (TextUtils.isEmpty(item.getReleaseTime())){
            holder.releaseView.setVisibility(View.GONE);
        }else {
            holder.releaseView.setVisibility(View.VISIBLE);
            // Needs a release time at least 10 characters long in a "yyyy-MM-dd..." shape.
            // Characters 5 to 9 give "MM-dd", which becomes "MM月dd日  发售".
            String end = item.getReleaseTime().substring(5, 10);
            end = end.replace("-","月");
            end = end + "日  发售";
            holder.releaseView.setText(end);
        }
        // A missing library image falls back to one fixed placeholder cover, so the view never
        // shows a previous row's art.
        if (TextUtils.isEmpty(item.getGameAvaLib())) {

            holder.picView.setImageURI("https://media.st.dl.eccdnx.com/steam/apps/403640/library_600x900.jpg");
        } else {
            holder.picView.setImageURI(item.getGameAvaLib());
        }
        // Each bind creates a fresh horizontal layout manager, snap helper and
        // ComingGameVideoAdapter. A recycled holder therefore never keeps another row's media
        // list.
        if(item.getMedias() != null){
            holder.videoLst.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.videoLst.setLayoutManager(linearLayoutManager);

            PagerSnapHelper helper = new PagerSnapHelper();//对齐组件
            // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
            // listener. Clearing it lets a recycled holder take a new helper on every bind.
            holder.videoLst.setOnFlingListener(null);
            helper.attachToRecyclerView(holder.videoLst);

            ComingGameVideoAdapter videoAdapter = new ComingGameVideoAdapter(context);
            videoAdapter.replaceMediaList(item.getMedias());
            holder.videoLst.setAdapter(videoAdapter);
        }else {
            holder.videoLst.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.getGameName())){
            holder.nameView.setText("未知");
        }else {
            holder.nameView.setText(item.getGameName());
        }
        // A null follower count is shown as "0 人想玩" instead of concatenating null.
        if (item.getFollower() != null){
            String follow = item.getFollower() + " 人想玩";
            holder.wantView.setText(follow);
        }else {
            holder.wantView.setText("0 人想玩");
        }
        if (TextUtils.isEmpty(item.getTags())){
            holder.tagView.setVisibility(View.GONE);
        }else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(item.getTags());
        }
        if (TextUtils.isEmpty(item.getShortDescription())){
            holder.descView.setText("暂无介绍");
        }else {
            holder.descView.setText(item.getShortDescription());
        }
        if (TextUtils.isEmpty(steamId)){
            holder.xingView.setImageDrawable(context.getDrawable(R.mipmap.icon_wuxing));
            holder.wishView.setText("想玩");
            holder.wishView.setTextColor(context.getColor(R.color.text_green));
        }else {
            String appId = item.getAppId();
            // Runs a synchronous query on each bind. Any stored wish row matching both this appId
            // and steamId counts as wished.
            List<?> wishes = DaoQueryFactory.getInstance().getSteamGameWishBeanQueryBuilder().queryList(
                    SteamGameWishBeanDao.Properties.appId.eq(appId),
                    SteamGameWishBeanDao.Properties.steamId.eq(steamId));
            // Found: checked icon, "已想玩" and gray text. Otherwise the row gets the same default
            // look as when no steamId is set.
            if (wishes.size() > 0){
                holder.xingView.setImageDrawable(context.getDrawable( R.mipmap.icon_coming_gou));
                holder.wishView.setText("已想玩");
                holder.wishView.setTextColor(context.getColor(R.color.text_gray));
            }else {
                holder.xingView.setImageDrawable(context.getDrawable(R.mipmap.icon_wuxing));
                holder.wishView.setText("想玩");
                holder.wishView.setTextColor(context.getColor(R.color.text_green));
            }
        }

        // The position is read when the tap happens, not captured at bind time, so it follows
        // later moves. It is NO_POSITION (-1) if the row has been removed.
        holder.wishLayout.setOnClickListener(v -> {
            if (listener != null){
                listener.onWantClick(holder.getAdapterPosition());
            }
        });

        holder.tabLayout.setOnClickListener(v -> {
            if (listener != null){
                listener.onTabClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up every child view once per holder, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView releaseView;
        public final TextView nameView;
        public final ImageView xingView;
        public final SimpleDraweeView picView;
        public final RecyclerView videoLst;
        public final TextView wantView;
        public final TextView tagView;
        public final TextView descView;
        public final RelativeLayout wishLayout;
        public final TextView wishView;
        public final RelativeLayout tabLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            releaseView = itemView.findViewById(2131362989);
            nameView = itemView.findViewById(2131362878);
            xingView = itemView.findViewById(R.id.item_xing);
            picView = itemView.findViewById(R.id.item_pic);
            videoLst = itemView.findViewById(R.id.item_videos);
            wantView = itemView.findViewById(R.id.item_want);
            tagView = itemView.findViewById(R.id.item_tag);
            descView = itemView.findViewById(2131362773);
            wishLayout = itemView.findViewById(R.id.wantLayout);
            wishView = itemView.findViewById(R.id.item_wan_state);
            tabLayout = itemView.findViewById(R.id.tab);
        }
    }

    /**
     * onWantClick fires from the wish area and onTabClick from the tab area. Both receive the
     * adapter position at tap time.
     */
    public interface ItemActionListener{
        void onWantClick(int position);

        void onTabClick(int position);
    }
}
