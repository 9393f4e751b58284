/*
 * Shows one emoji set as a seven-column grid and turns a tap on a cell into text inserted into
 * whichever title or content field has focus. The hosting screen hands in the two EditTexts
 * through the setters before this view is built. initViews then reads the set type from the
 * fragment arguments, fills the adapter with that set's keys, and wires the adapter to a listener
 * from the shared EmotionInserter. The adapter resolves each cell's drawable from the set type and
 * key, and reports taps with the key.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discuss;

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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscussEmotionFragment extends EmotionFragment {

    private RecyclerView gridView;
    private EmotionAdapter adapter;
    /**
     * Emoji set id read from the "EMOTION_MAP_TYPE" argument; it selects both the keys listed and
     * the drawables the adapter resolves.
     */
    private int emotionType;
    private List<String> emotionNames;

    private EditText titleEdit;
    private EditText contentEdit;

    /**
     * Must be called before the view is created, because initViews passes these fields to the
     * inserter; a null here leaves the inserter's existing binding in place.
     */
    public void setTitleEdit(EditText titleEdit) {
        this.titleEdit = titleEdit;
    }

    public void setContentEdit(EditText contentEdit) {
        this.contentEdit = contentEdit;
    }

    private EmotionInserter emotionInserter;
    private RecyclerView headerRecycler;

    /**
     * 插入表情的接口
     */
    public interface EmotionClickListener {

        void onEmotionClick(int position, String emotionName);
    }

    @Override
    protected com.fentavio.app.base.RxLifecycleBase createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        initViews(rootView);
        return rootView;
    }

    protected void initViews(View rootView) {
        // Read first because loadEmotionNames and the adapter both depend on it.
        emotionType = arguments.getInt("EMOTION_MAP_TYPE");
        gridView = (RecyclerView) rootView.findViewById(R.id.gridView);
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), 7);
        gridView.setLayoutManager(layoutManager);
        emotionNames = loadEmotionNames();
        adapter = new EmotionAdapter(BaseApplication.getContext());
        adapter.emotionType = emotionType;

        gridView.setAdapter(adapter);
        adapter.setNewInstance(emotionNames);

        // The inserter is shared with the hosting fragment, and the listener reads whichever
        // fields are bound at tap time, so rebinding here also affects taps handled by earlier
        // listeners.
        emotionInserter = EmotionInserter.getInstance(BaseApplication.getContext());
        emotionInserter.bindTitleEdit(titleEdit);
        emotionInserter.bindContentEdit(contentEdit);
        adapter.setListener(emotionInserter.createListener(emotionType));

        LayoutInflater layoutInflater = getLayoutInflater();
        View header = layoutInflater.inflate(R.layout.header_chat_emotion, (ViewGroup) gridView.getParent(), false);
        headerRecycler = header.findViewById(R.id.recyclerview_header_horizontal);
        TextView tvCount = header.findViewById(R.id.tv_emotion_recently_count);
        tvCount.setVisibility(View.GONE);
        headerRecycler.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 载入表情名字的资源
     */
    public List<String> loadEmotionNames() {
        // Copies the set's keys in the map's key-set iteration order, which becomes the grid
        // order; an empty map gives an empty grid.
        List<String> emotionNames = new ArrayList<String>();

        Map<String, Integer> emotionNameMap = EmojiMaps.getEmojiMap(emotionType);
        Iterator iterator = emotionNameMap.keySet().iterator();
        while (iterator.hasNext()) {
            emotionNames.add((String) iterator.next());
        }

        return emotionNames;
    }


    /**
     * 表情数据的Adapter
     */
    static class EmotionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public EmotionClickListener listener;

        public void setListener(EmotionClickListener listener) {
            this.listener = listener;
        }

        private Context context;
        private int emotionType;

        public EmotionAdapter(Context context) {
            // Starts with null data; the items arrive later through setNewInstance in initViews.
            super(R.layout.item_chat_emotion_layout, null);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, final String emotionName) {
            // An exception from the resource lookup or from setting the image is printed, and the
            // cell then gets no new click listener.
            try {
                ImageView id_item_emotion_img = holder.getView(R.id.item_img);
                id_item_emotion_img.setImageResource(EmojiMaps.getEmojiResId(emotionType, emotionName));
                id_item_emotion_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time so it matches the holder's current
                        // place in the list.
                        listener.onEmotionClick(holder.getAdapterPosition(), emotionName);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
