/*
 * Shows a seven-column grid of image emotions for one map type and inserts the clicked key into an
 * outside editor. The host calls setEditText and/or setRichEditor before the view is created.
 * initView then loads the keys of the EmojiMaps map for the argument's type and feeds them to
 * ImgEmotionAdapter. It wires the adapter's clicks to an EmotionEditorHelper listener bound to
 * those editors.
 */
package com.fentavio.app.activity.chat.emotion.fragment.richtextemotion;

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
import com.fentavio.app.plugin.richedit.RichEditor;

import java.util.ArrayList;
import java.util.List;

public class RichTextEmotionImgFragment extends EmotionFragment {
    private ImgEmotionAdapter imgEmotionAdapter = new ImgEmotionAdapter(BaseApplication.getInstance());
    private List<String> emojiList;


    private RecyclerView headerRecyclerView;

    private int emotionMapType;
    private RecyclerView gridView;
    private EditText editText;
    private RichEditor richEditor;
    private EmotionEditorHelper emotionEditorHelper;

    public RichTextEmotionImgFragment() {
    }

    /**
     * Must be called before onCreateView, because initView binds whatever value this field holds
     * at that moment. A later call changes only this field.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Same timing rule as setEditText: only the value present during initView reaches the helper.
     */
    public void setRichEditor(RichEditor richEditor) {
        this.richEditor = richEditor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        initView(inflate);
        return inflate;
    }

    protected void initView(View view) {
        emotionMapType = arguments.getInt("EMOTION_MAP_TYPE");
        // Copied into the adapter before data arrives, so convert resolves images from the same
        // map the keys came from.
        imgEmotionAdapter.emotionMapType = emotionMapType;
        gridView = view.findViewById(R.id.gridView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 7);
        gridView.setLayoutManager(gridLayoutManager);
        // emotionMapType must already be assigned, because loadEmotionNames reads it.
        emojiList = loadEmotionNames();
        gridView.setAdapter(imgEmotionAdapter);
        imgEmotionAdapter.setNewInstance(emojiList);

        // getInstance on a fresh helper returns that helper's own inner helper, so each initView
        // binds a separate helper object.
        emotionEditorHelper = new EmotionEditorHelper().getInstance(BaseApplication.getInstance());
        emotionEditorHelper.bindEditText(editText);
        emotionEditorHelper.bindRichEditor(richEditor);
        // The listener checks which bound editor has focus on every click.
        imgEmotionAdapter.setListener(emotionEditorHelper.createInsertListener(emotionMapType));

        View headerView = getLayoutInflater().inflate(R.layout.header_chat_emotion, (ViewGroup) gridView.getParent(), false);
        headerRecyclerView = headerView.findViewById(R.id.recyclerView);
        TextView item_text = headerView.findViewById(R.id.item_text);
        item_text.setVisibility(View.GONE);
        headerRecyclerView.setVisibility(View.GONE);

    }


    /**
     * Keys come out in the map's key-set iteration order, which becomes the grid's cell order. An
     * empty map gives an empty grid.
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


    static class ImgEmotionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private OnImgEmotionClickListener listener;
        private Context context;
        /**
         * Stays 0 until initView copies the fragment's map type in.
         */
        private int emotionMapType;

        public void setListener(OnImgEmotionClickListener listener) {
            this.listener = listener;
        }

        public ImgEmotionAdapter(Context context) {
            super(R.layout.item_chat_emotion_layout, null);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, final String emotion) {
            try {
                ImageView item_img = holder.getView(R.id.item_img);
                // Any exception from the lookup or from setImageResource is caught below and
                // printed, and that cell gets no new image.
                int resId = EmojiMaps.getEmojiResId(emotionMapType, emotion);
                item_img.setImageResource(resId);
                item_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read when the click happens, so it reflects the
                        // item's current position, not the one at bind time.
                        listener.onEmotionClick(holder.getAdapterPosition(), emotion);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnImgEmotionClickListener {
        void onEmotionClick(int position, String emotionKey);
    }
}
