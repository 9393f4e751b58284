/*
 * Shows a seven-column grid of emoji glyphs built from a JSON list held in Config. initView reads
 * the map type argument, parses the stored list into EmojiEntity objects and hands them to a
 * BaseQuickAdapter. The adapter renders each entry by turning its hexadecimal code into
 * characters. A header view is inflated, and its title and list are set to GONE.
 */
package com.fentavio.app.activity.chat.emotion.fragment.richtextemotion;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.util.Config;

import java.util.ArrayList;
import java.util.List;

public class RichTextEmotionFragment extends EmotionFragment {
    /**
     * Built once per fragment with the application context, so the adapter does not hold the
     * hosting activity.
     */
    private EmojiAdapter emojiAdapter = new EmojiAdapter(BaseApplication.getInstance());
    private List<EmojiEntity> emojiList;

    private RecyclerView headerRecyclerView;

    private int emotionMapType;
    private RecyclerView gridView;

    public RichTextEmotionFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        initView(inflate);
        return inflate;
    }

    protected void initView(View view) {
        // Stored for this fragment, though loading and rendering here do not depend on it.
        emotionMapType = arguments.getInt("EMOTION_MAP_TYPE");
        gridView = view.findViewById(R.id.gridView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 7);
        gridView.setLayoutManager(gridLayoutManager);
        emojiList = loadEmojiList();
        gridView.setAdapter(emojiAdapter);
        // Replaces the adapter's data with this list, which may be empty.
        emojiAdapter.setNewInstance(emojiList);

        // Inflated with attachToRoot false, so the header's visibility changes apply only to this
        // detached view.
        View headerView = getLayoutInflater().inflate(R.layout.header_chat_emotion, (ViewGroup) gridView.getParent(), false);
        headerRecyclerView = headerView.findViewById(R.id.recyclerView);
        TextView item_text = headerView.findViewById(R.id.item_text);
        item_text.setVisibility(View.GONE);
        headerRecyclerView.setVisibility(View.GONE);

    }


    /**
     * Returns an empty list when the stored string is null or empty, since TextUtils.isEmpty
     * covers both. Otherwise fastjson parses it into EmojiEntity objects, and malformed JSON
     * throws from here.
     */
    public List<EmojiEntity> loadEmojiList() {
        List<EmojiEntity> emojiEntityList = new ArrayList<>();
        if (!TextUtils.isEmpty(Config.getEmotionList())) {
            emojiEntityList = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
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


    static class EmojiAdapter extends BaseQuickAdapter<EmojiEntity, BaseViewHolder> {

        /**
         * Clicks are forwarded only while this is non-null.
         */
        private OnEmojiClickListener listener;
        private Context context;

        public EmojiAdapter(Context context) {
            super(R.layout.item_creatediscuss_emotion_layout,null);
            this.context = context;
        }

        /**
         * Each unicode value is parsed as base 16 and turned into a code point. For example,
         * "263A" gives 9786, which is one char, while "1F600" gives 128512, which toChars splits
         * into a surrogate pair of two chars. A value that is not valid hex throws
         * NumberFormatException, which is caught and printed, and the cell is not updated.
         */
        @Override
        protected void convert(BaseViewHolder holder, final EmojiEntity emoji) {
            try {
                TextView item_img = holder.getView(R.id.item_img);
                item_img.setText(new String(Character.toChars(Integer.parseInt(emoji.getUnicode(), 16))));
                item_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click rebuilds the same string from the entity rather than reading
                        // the TextView.
                        if (listener != null) {
                            listener.onEmojiClick(new String(Character.toChars(Integer.parseInt(emoji.getUnicode(), 16))));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);
    }
}
