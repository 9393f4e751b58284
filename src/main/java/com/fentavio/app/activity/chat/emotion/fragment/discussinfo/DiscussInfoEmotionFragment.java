/*
 * Shows the emotions of one emoji map as a 7-column grid and inserts the tapped emotion into an
 * outside EditText. The map type comes from the fragment argument EMOTION_MAP_TYPE.
 * loadEmotionNames lists that map's keys, EmotionAdapter draws each name's image, and taps go to
 * an OnEmotionClickListener2 built by EmotionInserter. setInputEditText must be called before the
 * view is created, because initViews binds whatever value the field holds at that moment.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discussinfo;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscussInfoEmotionFragment extends EmotionFragment {


    private RecyclerView emotionGrid, headerGrid;
    private EmotionAdapter emotionAdapter;//表情适配器
    /**
     * Read in initViews before loadEmotionNames and the adapter use it, so both look up the same
     * map.
     */
    private int emotionMapType;
    private List<String> emotionNames;// 表情名字列表
    private EmotionInserter emotionInserter;
    private EditText inputEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        initViews(rootView);
        return rootView;
    }


    protected void initViews(View view) {
        // arguments is inherited; getInt returns 0 when the key is absent, so map type 0 is used
        // in that case.
        emotionMapType = arguments.getInt("EMOTION_MAP_TYPE");

        emotionGrid = (RecyclerView) view.findViewById(R.id.gridView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(),7);
        emotionGrid.setLayoutManager(gridLayoutManager);
        emotionNames = loadEmotionNames();
        // The adapter needs emotionMapType before setNewInstance binds rows, which is why it is
        // assigned in between.
        emotionAdapter = new EmotionAdapter(BaseApplication.getInstance());
        emotionAdapter.emotionMapType = emotionMapType;
        emotionGrid.setAdapter(emotionAdapter);
        emotionAdapter.setNewInstance(emotionNames);

        // withContext returns a separate inserter; the editor is bound and the listener is built
        // on that returned one.
        emotionInserter = new EmotionInserter().withContext(BaseApplication.getInstance());
        // Binds whatever setInputEditText stored; if that was null, clicks insert nothing.
        emotionInserter.bindEditText(inputEditText);
        //设置表情的监听
        emotionAdapter.setOnEmotionClickListener(emotionInserter.createEmotionListener(emotionMapType));
        // The header is inflated with the grid's parent for its layout params, without being
        // attached, and its hint text and inner grid are set to GONE.
        View headerView = getLayoutInflater().inflate(
                R.layout.header_chat_emotion_discuss_info, (ViewGroup) emotionGrid.getParent(), false);
        headerGrid = (RecyclerView) headerView.findViewById(R.id.headerGrid);
        TextView emojiHint = (TextView) headerView.findViewById(R.id.text_view_emotion_hint);
        emojiHint.setVisibility(View.GONE);
        headerGrid.setVisibility(View.GONE);
    }

    public void setInputEditText(EditText inputEditText) {
        this.inputEditText = inputEditText;
    }

    /**
     * The list follows the key iteration order of the map EmojiMaps returns, and that order
     * becomes the grid order.
     */
    public List<String> loadEmotionNames() {
        List<String> emotionNames = new ArrayList<>();
        Map<String, Integer> emojiMap = EmojiMaps.getEmojiMap(emotionMapType);
        Iterator<String> emotionNamesIt = emojiMap.keySet().iterator();
        while (emotionNamesIt.hasNext()) {
            String emotionName = emotionNamesIt.next();
            emotionNames.add(emotionName);
        }
        return emotionNames;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return null;
    }


    /**
     * 表情数据适配器
     *
     */
    static class EmotionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Assigned from initViews; every cell's click calls it.
         */
        public OnEmotionClickListener2 emotionClickListener;

        public void setOnEmotionClickListener(OnEmotionClickListener2 listener) {
            this.emotionClickListener = listener;
        }

        private Context context;

        /**
         * Set by the fragment before data arrives; it selects which map convert looks images up
         * in.
         */
        private int emotionMapType;

        public EmotionAdapter(Context context) {
            // Starts with null data; rows arrive later through setNewInstance.
            super(R.layout.item_chat_emotion_layout, null);
            this.context = context;

        }

        @Override
        protected void convert(BaseViewHolder holder, String emotionName) {
            // A failed image lookup or view cast is caught and printed, which leaves that cell
            // without its image or click handler.
            try {
                ImageView emotionView = (ImageView) holder.getView(R.id.item_img);
                emotionView.setImageResource(EmojiMaps.getEmojiResId(emotionMapType,emotionName));
                emotionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time through getAdapterPosition, so it
                        // reflects where the cell is now rather than where it was bound.
                        emotionClickListener.onEmotionClick(holder.getAdapterPosition(), emotionName);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Implemented by EmotionInserter.createEmotionListener. position is the grid index and
     * emotionName is the map key.
     */
    public  interface OnEmotionClickListener2 {
        /**
         * Called on Emotion Clicked
         *
         * @param position position of emotion
         * @param emotionName name of emotion
         */
        void onEmotionClick(int position, String emotionName);
    }
}
