/*
 * Auto-scrolls a RecyclerView as a marquee of blind-box awards. Attaching to a window creates a
 * Handler and a background thread that posts a message every 40 ms while its flag is true, and
 * each message scrolls the list by 3 px. Detaching clears the flag and drops pending messages, so
 * the loop ends after its current sleep. The nested adapter reports an effectively endless item
 * count once there are three or more awards, and it wraps positions back into the list so
 * scrolling never reaches an end.
 */
package com.fentavio.app.widget.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.py.BlindBoxAwardBean;
import com.fentavio.app.util.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MarqueeView extends RecyclerView {
    /**
     * Set by initScroller and started by onAttachedToWindow, then cleared on detach so the next
     * attach builds a new thread, since a Thread can be started only once.
     */
    private Thread scrollThread = null;
    private Handler handler;
    /**
     * Replaced with a fresh flag on each attach, so a thread from an earlier attach keeps reading
     * its own old flag and stops on it.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    public MarqueeView(@NonNull Context context) {
        super(context);
    }

    public MarqueeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initScroller() {
        // Created from onAttachedToWindow, so it uses the looper of the thread that attaches the
        // view, and scrollBy runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // At one tick per 40 ms this gives roughly 25 × 3 = 75 px per second, less any
                    // time the loop spends beyond its sleep.
                    scrollBy(3, 3);
                }
            }
        };
        if (scrollThread == null) {
            final AtomicBoolean flag = running;
            scrollThread = new Thread() {
                @Override
                public void run() {
                    while (flag.get()) {
                        try {
                            sleep(40); // 改此处大小可以控制速度
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.sendToTarget();
                        }
                    }
                    // Only a thread whose flag is still current clears the shared handler, so a
                    // thread left from an earlier attach does not null the handler that a newer
                    // attach created.
                    if (flag == running) {
                        handler = null;
                    }
                }
            };
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new flag rather than set(true), so the previous thread's loop, which reads its
        // captured flag, is not revived.
        running = new AtomicBoolean(true);
        initScroller();
        scrollThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running.set(false);
        scrollThread = null;
        // Read into a local so the null check and the call use one value even if the scroll thread
        // nulls the field in between.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    public static class InnerAdapter extends Adapter {
        private LayoutInflater inflater;
        private List<BlindBoxAwardBean> awards;

        private String sourceName;

        public InnerAdapter(Context context, String sourceName) {
            inflater = LayoutInflater.from(context);
            this.sourceName = sourceName;
        }

        public void setAwards(List<BlindBoxAwardBean> awards) {
            this.awards = awards;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Fewer than three awards gives the real count. Three or more, or a null list, gives
            // Integer.MAX_VALUE so the auto-scroll keeps finding items.
            return (awards != null && awards.size() < 3) ? awards.size() : Integer.MAX_VALUE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createAwardHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            bindAward((AwardViewHolder) holder, position);
        }

        public AwardViewHolder createAwardHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_blind_box_award_layout, parent, false);
            return new AwardViewHolder(itemView);
        }

        public void bindAward(AwardViewHolder holder, int position) {
            // A null or empty list leaves the holder unbound, even though a null list still
            // reports Integer.MAX_VALUE items.
            if (awards == null || awards.size() == 0) {
                return;
            }

            // Wraps the virtual position into the list: with 5 awards, position 12 binds award 12
            // % 5 = 2.
            if (position >= awards.size()) {
                position = position % awards.size();
            }

            BlindBoxAwardBean award = awards.get(position);
            holder.avatar.setImageURI(award.getAva());
            holder.nameText.setText(award.getName());
            String lvName = Config.EMPTY;
            // Only levels 1 to 4 get a label. Any other level keeps Config.EMPTY, which is still
            // placed into the text below.
            if (award.getLv() == 1) {
                lvName = "传说赏";
            } else if (award.getLv() == 2) {
                lvName = "史诗赏";
            } else if (award.getLv() == 3) {
                lvName = "稀有赏";
            } else if (award.getLv() == 4) {
                lvName = "精良赏";
            }

            holder.gameText.setText("抽取到 " + lvName + "《" + award.getGameName() + "》");

            if (TextUtils.isEmpty(sourceName)) {
                return; // 从未知的地方启动
            }

            // 从盲盒列表进入盲盒详情
            if ("BlindBoxDetailActivity".equals(sourceName)) {
                // Only this source name recolors the row. For any other value bindAward does not
                // touch the background.
                holder.bgLayout.setBackgroundColor(ContextCompat.getColor(BaseApplication.a(), R.color.text_gray2));
            }
        }

        /**
         * Looks up the four row views once per inflated item so every rebind can reuse them.
         */
        static class AwardViewHolder extends RecyclerView.ViewHolder {
            LinearLayout bgLayout;
            SimpleDraweeView avatar;
            TextView nameText;
            TextView gameText;

            public AwardViewHolder(View itemView) {
                super(itemView);
                bgLayout = itemView.findViewById(R.id.bgLayout);
                avatar = itemView.findViewById(R.id.avatarIcon);
                nameText = itemView.findViewById(R.id.nameText);
                gameText = itemView.findViewById(R.id.gameText);
            }
        }
    }
}
