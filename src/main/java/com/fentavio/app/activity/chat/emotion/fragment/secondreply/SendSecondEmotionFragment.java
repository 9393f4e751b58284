/*
 * Shows a seven-column grid of image emotions and routes clicks to an EmotionInputInserter bound
 * to one EditText. The host must call setEditText before the view is created. initView then loads
 * the keys of the map for the argument's type, creates a fresh adapter and sets the inserter's
 * listener on it. The adapter resolves every image from map type 1.
 */
package com.fentavio.app.activity.chat.emotion.fragment.secondreply;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.activity.chat.emotion.map.EmojiMaps;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;

import java.util.ArrayList;
import java.util.List;

public class SendSecondEmotionFragment extends EmotionFragment {
    /**
     * Created in initView rather than at field initialisation, so each view creation gets a new
     * adapter with an empty listener slot.
     */
    private SecondEmotionAdapter secondEmotionAdapter;
    private List<String> emojiList;


    private RecyclerView headerRecyclerView;

    private int emotionMapType;
    private RecyclerView gridView;
    private EditText editText;
    private EmotionInputInserter emotionInputInserter;

    public SendSecondEmotionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        initView(inflate);
        return inflate;
    }

    protected void initView(View view) {
        emotionMapType = arguments.getInt("EMOTION_MAP_TYPE");
        gridView = view.findViewById(R.id.gridView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 7);
        gridView.setLayoutManager(gridLayoutManager);
        // The map type must be read first, because loadEmotionNames depends on it.
        emojiList = loadEmotionNames();
        secondEmotionAdapter = new SecondEmotionAdapter(BaseApplication.getInstance());
        gridView.setAdapter(secondEmotionAdapter);
        secondEmotionAdapter.setNewInstance(emojiList);

        //绑定表情事件
        emotionInputInserter = new EmotionInputInserter().getInstance(BaseApplication.getInstance());
        emotionInputInserter.bindEditText(editText);
        // The map type is handed to the inserter's listener, separately from the fixed type the
        // adapter uses for images.
        OnSecondEmotionClickListener emotionEditorInfoListener = emotionInputInserter.createListener(emotionMapType);
        secondEmotionAdapter.setListener(emotionEditorInfoListener);

        //表情头部标题和列表设置不可见
        View headerView = getLayoutInflater().inflate(R.layout.header_chat_emotion, (ViewGroup) gridView.getParent(), false);
        headerRecyclerView = headerView.findViewById(R.id.recyclerView);
        TextView item_text = headerView.findViewById(R.id.item_text);
        item_text.setVisibility(View.GONE);
        headerRecyclerView.setVisibility(View.GONE);
    }

    /**
     * SendSecondReplyFragment calls this right after creating the fragment, before the pager
     * builds its view.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Returns keys in the map's iteration order, and an empty map yields an empty grid.
     */
    public List<String> loadEmotionNames() {
        List<String> emojiEntityList = new ArrayList<>();
        for (String key : EmojiMaps.getEmojiMap(emotionMapType).keySet()) {
            emojiEntityList.add(key);
        }
        return emojiEntityList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }


    static class SecondEmotionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Must be set before any cell is tapped, since onClick calls it directly.
         */
        public OnSecondEmotionClickListener listener;
        private Context context;

        public void setListener(OnSecondEmotionClickListener listener) {
            this.listener = listener;
        }

        public SecondEmotionAdapter(Context context) {
            super(R.layout.item_chat_emotion_layout, null);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, final String emotion) {
            try {
                ImageView item_img = holder.getView(R.id.item_img);
                // Map type is fixed at 1 here. Any exception from the lookup is caught below and
                // printed.
                int resId = EmojiMaps.getEmojiResId(1, emotion);
                item_img.setImageResource(resId);
                item_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is taken from the holder when the click happens.
                        listener.onEmotionClick(holder.getAdapterPosition(), emotion);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnSecondEmotionClickListener {
        void onEmotionClick(int position, String emotionKey);
    }
}
