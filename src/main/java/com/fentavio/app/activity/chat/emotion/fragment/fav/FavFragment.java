/*
 * Shows the user's saved custom emotions as a four-column grid and sends a tapped one to the
 * current room. The list is read from a local cache. The adapter puts a blank entry in front that
 * draws as the add button, which opens the management screen, and the remaining entries load
 * through Fresco. A tap passes a double-click guard and a 5 s send throttle before FavPresenter
 * posts the emotion. The fragment registers with EventBus while building its view, reloads the
 * cache when a CHAT_EMOTION_LIST event arrives, and unregisters in onDestroy.
 */
package com.fentavio.app.activity.chat.emotion.fragment.fav;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.activity.manage.ManageEmotionActivity;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.activity.chat.emotion.map.DisplayUtil;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.chatentity.EmotionListBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 表情收藏fragment.
 */
public class FavFragment extends EmotionFragment<FavPresenter> implements FavView {

    private LogUtil logger = LogUtil.getInstance();
    /**
     * Cached emotions, shared by reference with the adapter, so the placeholder that setEmotions
     * inserts at index 0 also appears here and positions line up.
     */
    private List<EmotionListBean.Datas.ImgList> emotionList;
    private String roomId;
    private String roomName;
    /**
     * Presenter used for sending. It is built in loadEmotionList, separately from the base class's
     * presenter field that createPresenter fills.
     */
    private FavPresenter favPresenter;
    private RecyclerView recyclerView;
    private int screenWidth;
    private GalleryAllAdapter adapter;
    /**
     * Time in ms of the last accepted send. Starting at 0 makes the first difference huge, so the
     * first tap is never throttled.
     */
    private long lastSendTime = 0;

    @Override
    protected FavPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fav, null);
        recyclerView = fragmentView.findViewById(R.id.rv);
        // Four columns, matching the divide-by-4 used for the cell size in createItemHolder.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // Must run before the adapter is built: it sets emotionList, screenWidth, roomId and
        // favPresenter, and reads arguments that the base class fills in onCreate.
        loadEmotionList();

        adapter = new GalleryAllAdapter(BaseApplication.getContext());
        adapter.setEmotions(emotionList);
        adapter.setItemWidth(screenWidth);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnEmotionClickListener2() {
            @Override
            public void onItemClick(int position) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Position 0 is always the placeholder added by setEmotions, so it opens the
                // management screen instead of sending.
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), ManageEmotionActivity.class);
                    startActivity(intent);
                } else {
                    if (emotionList.size() > 0 && position > 0) {
                        long now = System.currentTimeMillis();
                        // Rejects sends less than 5000 ms apart. Example: last send at 10,000 ms
                        // and a tap at 13,000 ms gives 3000, so the toast shows and lastSendTime
                        // is left unchanged. A tap at 16,000 ms would pass.
                        if (now - lastSendTime > 0 && now - lastSendTime < 5000) {
                            showToast("连续发送时间间隔不得低于5s");
                            return;
                        }
                        lastSendTime = now;

                        // Indexing emotionList by the adapter position works because both refer to
                        // the same list, placeholder included.
                        String emotionId = emotionList.get(position).get_id();
                        favPresenter.sendEmotion(roomId, emotionId);
                    }
                }
            }
        });

        return fragmentView;
    }

    private void loadEmotionList() {
        // With no cache entry an empty list is used, so the grid still shows the add button alone.
        boolean isExist = Util.isExistDataCache(BaseApplication.getContext(), Config.EMOTION_LIST);
        if (isExist) {
            emotionList = (List<EmotionListBean.Datas.ImgList>) Util.readObject(BaseApplication.getContext(), Config.EMOTION_LIST);
        } else {
            emotionList = new ArrayList<>();
        }

        // The check avoids a second registration if the view is recreated while the fragment
        // instance stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // arguments is filled by the base class in onCreate, which runs before onCreateView.
        roomId = arguments.getString("roomId");
        roomName = arguments.getString("name");
        favPresenter = newPresenter();
        // Screen width in px, later divided into the four cell widths.
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
    }

    protected FavPresenter newPresenter() {
        return new FavPresenter(this);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }


    /**
     * Grid adapter whose item 0 is the add entry and whose later items are remote emotion images.
     * Click handling is delegated to the fragment's listener.
     */
    static class GalleryAllAdapter extends RecyclerView.Adapter {

        private List<EmotionListBean.Datas.ImgList> emotions;
        private LayoutInflater inflater;
        private OnEmotionClickListener2 listener;
        private int itemWidth;
        private Context context;

        public GalleryAllAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Takes ownership of the given list and mutates it. Calling this again on the same list
         * would insert a second placeholder, so callers pass a freshly read list each time.
         */
        public void setEmotions(List<EmotionListBean.Datas.ImgList> emotions) {
            this.emotions = emotions;
            if (this.emotions == null) {
                this.emotions = new ArrayList<>();
            }
            // 第一项留给"添加表情"入口
            EmotionListBean.Datas.ImgList imgListBean = new EmotionListBean.Datas.ImgList();
            this.emotions.add(0, imgListBean);
        }

        public void setItemWidth(int width) {
            itemWidth = width;
        }

        @Override
        public int getItemCount() {
            // Includes the placeholder, so the count is at least 1 once setEmotions has run.
            return emotions.size();
        }


        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.item_chat_emotion_fav_layout, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.image = view.findViewById(R.id.item_emotion);
            holder.defaultImageParams = holder.image.getLayoutParams();
            holder.container = view.findViewById(R.id.tab);
            // Square cell size: 80 px is removed for spacing and the rest is split four ways.
            // Example: width 1080 gives (1080 - 80) / 4 = 250 px.
            int width = (itemWidth - 80) / 4;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            holder.container.setLayoutParams(layoutParams);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than capturing it, since holders are
                    // recycled across positions.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        public void bindItemHolder(final ViewHolder holder, int position) {
            // Only the placeholder is present, so the single cell shows the add icon.
            if (emotions.size() == 1) {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(50, 50);
                holder.image.setLayoutParams(linearLayoutParams);
                holder.image.setImageResource(R.mipmap.icon_emotion_add);
            } else {
                if (position > 0) {
                    // Loads the emotion's image URI, autoplaying animations. Passing the old
                    // controller lets Fresco reuse it when the holder is rebound.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(emotions.get(position).getEmoji_id().getData())
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .setOldController(holder.image.getController())
                            .setControllerListener(new ControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                }

                                @Override
                                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                }

                                @Override
                                public void onRelease(String id) {
                                }

                                @Override
                                public void onSubmit(String id, Object callerContext) {
                                }

                                @Override
                                public void onIntermediateImageFailed(String id, Throwable throwable) {
                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                }
                            })
                            .build();
                    // Restores the size captured at creation, because a recycled holder may still
                    // carry the 50x50 parameters set for the add icon.
                    holder.image.setLayoutParams(holder.defaultImageParams);
                    holder.image.setController(controller);
                    holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    // Add icon at a fixed 50x50 px for position 0 when other emotions exist.
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(50, 50);
                    holder.image.setLayoutParams(linearLayoutParams);
                    holder.image.setImageResource(R.mipmap.icon_emotion_add);
                }
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;
            ViewGroup.LayoutParams defaultImageParams;
            LinearLayout container;
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ViewHolder) holder, position);
        }

        public void setListener(OnEmotionClickListener2 listener) {
            this.listener = listener;
        }
    }

    public interface OnEmotionClickListener2 {
        void onItemClick(int position);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        logger.e("表情收藏列表 广播 监听>>");
        // Re-reads the cache on this event and rebuilds the adapter data from it.
        if (event.getMessage().equals("CHAT_EMOTION_LIST")) {
            boolean isExist = Util.isExistDataCache(BaseApplication.getContext(), Config.EMOTION_LIST);
            if (isExist) {
                emotionList = (List<EmotionListBean.Datas.ImgList>) Util.readObject(BaseApplication.getContext(), Config.EMOTION_LIST);
            } else {
                emotionList = new ArrayList<>();
            }
            // The list just read gets its own placeholder here, then the whole grid is redrawn.
            adapter.setEmotions(emotionList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in loadEmotionList.
        EventBus.getDefault().unregister(this);
    }
}
