/*
 * Lists sale platforms in a RecyclerView and runs a per-second countdown for those not on sale.
 * startTimer schedules a Timer task every 1000 ms that moves to the UI thread, works out the time
 * left until each such platform's begin time, stores it in countTime and refreshes that row.
 * onBindViewHolder then turns countTime into the row's label. stopTimer cancels the Timer and
 * clears it so that a later startTimer builds a new one. setPlatforms must run before binding or
 * starting the timer.
 */
package com.fentavio.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.entity.py.PlatformBean;
import com.fentavio.app.util.TimerUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OtherPlatformAdapter extends RecyclerView.Adapter<OtherPlatformAdapter.ViewHolder> {
    private List<PlatformBean.ContentBean> platforms;
    private OnItemClickListener listener;
    private Timer timer = null;
    private final Activity activity;

    public OtherPlatformAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list without notifying; the timer task later writes countTime into these same
     * entries.
     */
    public void setPlatforms(List<PlatformBean.ContentBean> platforms) {
        this.platforms = platforms;
    }

    /**
     * Each call schedules one more repeating task on the shared Timer.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        scheduleCountdown();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_otherplatform_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 绑定数据到视图
        PlatformBean.ContentBean platform = platforms.get(position);
        holder.miniIconView.setImageURI(platform.getImageMini());
        holder.titleView.setText(platform.getName());
        holder.iconView.setImageURI(platform.getLogo());

        // 设置点击事件
        LinearLayout tab = holder.tabLayout;
        tab.setOnClickListener(v -> onItemClick(holder, v));

        // 处理出售和倒计时状态
        if ("1".equals(platform.getSellStatus())) {
            holder.soldOutView.setVisibility(View.VISIBLE);
            holder.soldOutView.setText("出售中");
        } else {
            holder.soldOutView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(platform.getCountTime())) {
                holder.soldOutView.setText("已售罄");
            } else {
                // countTime must be numeric, since parseLong throws on anything else. Values of
                // 1000 ms or less show an empty label, so 800 shows nothing while 4500 is
                // formatted by TimerUtil.setTime.
                long time = Long.parseLong(platform.getCountTime());
                if (time > 1000) {
                    holder.soldOutView.setText("倒计时: " + TimerUtil.setTime(time));
                } else {
                    holder.soldOutView.setText("");
                }
            }
        }
    }

    private void onItemClick(@NonNull ViewHolder holder, View v) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return platforms.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public SimpleDraweeView iconView;
        public SimpleDraweeView miniIconView;
        public TextView soldOutView;
        public final LinearLayout tabLayout;

        public ViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.item_name);
            tabLayout = v.findViewById(R.id.tab);
            iconView = v.findViewById(R.id.item_icon);
            miniIconView = v.findViewById(R.id.item_mini_icon);
            soldOutView = v.findViewById(R.id.item_soldOut);
        }
    }

    private void scheduleCountdown() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs tasks on its own thread, so the refresh is posted to the UI thread,
                // where the list and notifyItemChanged may be touched.
                activity.runOnUiThread(this::refreshCountdown);
            }

            private void refreshCountdown() {
                for (int i = 0; i < platforms.size(); i++) {
                    if (!"1".equals(platforms.get(i).getSellStatus())) {
                        long beginTimeMillis = TimerUtil.strToDate(platforms.get(i).getBeginTime());
                        long now = System.currentTimeMillis();
                        // The stored value is one second less than the time left, so a begin time
                        // 5500 ms ahead stores 4500. Once 1000 ms or less remain, the value stops
                        // updating and keeps its last figure.
                        long time = beginTimeMillis - now;
                        if (time > 1000) {
                            platforms.get(i).setCountTime(String.valueOf(time - 1000));
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }, 0, 1000);
    }

    public void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so purge drops its cancelled tasks and the
            // field is nulled for startTimer to build a fresh one.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
