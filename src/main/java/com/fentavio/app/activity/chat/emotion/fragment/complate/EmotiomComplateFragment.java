/*
 * Builds an emoji picker page: a 7-column grid of every emoji key for the type given in the
 * fragment arguments, under a header holding a horizontal strip of the most recently used emojis.
 * Both adapters send taps to one select listener made by an EmotionInputHelper that is bound to
 * the EditText given through setEditText. The recent list is read from a JSON array kept in
 * Config, cut to its last eight entries and written back on every load. Grid cells look up an
 * image for each key and type through EmojiMaps.
 */
package com.fentavio.app.activity.chat.emotion.fragment.complate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.map.EmojiMaps;
import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.activity.chat.emotion.map.EmotionInputHelper;
import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmotiomComplateFragment extends EmotionFragment {

    private RecyclerView recentRecycler, gridRecycler;
    private GalleryAdapter recentAdapter;
    private EmotionGridAdapter emotionAdapter;
    /**
     * Key for EmojiMaps lookups and for the select listener; it is copied into the grid adapter so
     * that cells resolve images for the same map.
     */
    private int emotionType;
    /**
     * Read once in initViews, so setEditText must be called before onCreateView for the input
     * helper to receive it.
     */
    private EditText inputEditText;
    private EmotionInputHelper emotionProvider;
    private LogUtil logger = LogUtil.getInstance();
    private List<String> recentEmotions;
    private List<String> allEmotions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        // The caller must put the type under "EMOTION_MAP_TYPE"; Bundle.getInt gives 0 when the
        // key is missing.
        emotionType = arguments.getInt("EMOTION_MAP_TYPE");

        gridRecycler = view.findViewById(R.id.gridView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 7);
        gridRecycler.setLayoutManager(gridLayoutManager);

        // Grid order is the key iteration order of the map that EmojiMaps returns.
        allEmotions = loadAllEmotions();
        emotionAdapter = new EmotionGridAdapter(BaseApplication.getInstance());
        emotionAdapter.emotionType = emotionType;
        gridRecycler.setAdapter(emotionAdapter);
        emotionAdapter.setNewInstance(allEmotions);
        emotionAdapter.notifyDataSetChanged();

        // The helper is built and bound before either adapter gets its listener, because
        // createSelectListener is called on it for both the grid and the recent strip.
        emotionProvider = new EmotionInputHelper().attachContext(BaseApplication.getInstance());
        emotionProvider.bindEditText(inputEditText);

        emotionAdapter.setOnEmotionClickListener(emotionProvider.createSelectListener(emotionType));

        // The parent is passed only to get matching layout params; false keeps the header detached
        // until the adapter adds it.
        View headerView = getLayoutInflater().inflate(R.layout.header_chat_emotion_complate, (ViewGroup) gridRecycler.getParent(), false);

        recentRecycler = headerView.findViewById(R.id.recycler_view);
        final TextView recentTitle = headerView.findViewById(R.id.recent_emotion_title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recentRecycler.setLayoutManager(linearLayoutManager);

        recentEmotions = loadRecentEmotions();

        // The header is added in both branches, so the grid always has one header row; with no
        // recents only its title and strip are hidden.
        if (recentEmotions.size() > 0) {
            recentAdapter = new GalleryAdapter(BaseApplication.getInstance(), recentEmotions);
            recentRecycler.setAdapter(recentAdapter);
            recentAdapter.setOnEmotionClickListener(emotionProvider.createSelectListener(emotionType));
            emotionAdapter.addHeaderView(headerView, 0);
        } else {
            recentTitle.setVisibility(View.GONE);
            recentRecycler.setVisibility(View.GONE);
            emotionAdapter.addHeaderView(headerView, 0);
        }

    }

    public void setEditText(EditText inputEditText) {
        this.inputEditText = inputEditText;
    }

    /**
     * 加载最近使用的表情
     */
    public List<String> loadRecentEmotions() {
        String recentJson = Config.getEmotionRecent();
        List<String> url2imgnames = null;
        if (!TextUtils.isEmpty(recentJson)) {
            JSONArray strJsonArray = JSONArray.parseArray(recentJson);
            int count = strJsonArray.size() - 1;
            url2imgnames = new ArrayList<>();
            JSONArray jsonArray = new JSONArray();
            // Walks the stored array from its end, so the returned list is newest-first and holds
            // at most 8 entries, while jsonArray is rebuilt oldest-first by inserting at index 0.
            // Example: stored [a..j] (10 entries) returns [j,i,...,c] and stores [c,...,j].
            while (count >= 0 && url2imgnames.size() < 8) {
                url2imgnames.add(strJsonArray.get(count).toString());
                jsonArray.add(0, strJsonArray.get(count).toString());
                count--;
            }
            // The store is rewritten with exactly the returned entries in their stored order,
            // dropping anything older.
            Config.setEmotionRecent(jsonArray.toJSONString());
        } else {
            // Nothing stored gives an empty list, which makes initViews hide the recent strip.
            url2imgnames = new ArrayList<>();
        }
        return url2imgnames;
    }

    /**
     * 加载默认表情
     */
    public List<String> loadAllEmotions() {

        List<String> list = new ArrayList<>();

        Map<String, Integer> map = EmojiMaps.getEmojiMap(emotionType);
        // Only the keys are kept; the resource ids are looked up again per cell in
        // EmotionGridAdapter.convert.
        Set keyMap = map.keySet();
        Iterator iterator = keyMap.iterator();
        while (iterator.hasNext()) {
            list.add((String) iterator.next());
        }
        return list;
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
     * Horizontal list of recent emoji strings; each cell renders its string as text with emoji
     * images put in by EmojiSpanHelper.
     */
    static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        private LayoutInflater inflater;
        private List<String> items;
        private Context context;
        /**
         * Set from initViews right after the adapter is created; a tap reads it directly.
         */
        private OnEmotionClickListener2 listener;

        public void setOnEmotionClickListener(OnEmotionClickListener2 listener) {
            this.listener = listener;
        }

        public GalleryAdapter(Context context, List<String> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.item_chat_emotion_recent_layout, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            holder.emotionText = view.findViewById(R.id.item_emotion);

            // Installed once per holder at creation; the position is read when the tap happens, so
            // a recycled holder reports the item it currently shows.
            holder.emotionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEmotionClick(holder.getAdapterPosition(), items.get(holder.getAdapterPosition()));
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            StringBuilder sb = new StringBuilder(items.get(pos));
            holder.emotionText.setText(EmojiSpanHelper.replaceEmojiWithImages(1, context, holder.emotionText, sb.toString()));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView emotionText;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Grid cells hold emoji keys; each cell shows the image resource that EmojiMaps maps to the
     * key for emotionType.
     */
    static class EmotionGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public OnEmotionClickListener2 listener;
        private LogUtil logger = LogUtil.getInstance();
        private Context context;
        /**
         * Assigned directly by the fragment after construction, before any data is set, so convert
         * always sees the final type.
         */
        private int emotionType;

        public EmotionGridAdapter(Context context) {
            // Starts with no data; the fragment fills it later through setNewInstance.
            super(R.layout.item_chat_emotion_layout, null);
            this.context = context;
        }

        public void setOnEmotionClickListener(OnEmotionClickListener2 listener) {
            this.listener = listener;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final String item) {
            // Any exception from the image lookup or the binding is printed and the cell is left
            // as it was.
            try {
                ImageView imageView = helper.getView(R.id.item_img);
                imageView.setImageResource(EmojiMaps.getEmojiResId(emotionType, item));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key itself is passed, so the listener does not need to map the
                        // position back to the list; the position is the holder's adapter
                        // position, which includes the header row.
                        listener.onEmotionClick(helper.getAdapterPosition(), item);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnEmotionClickListener2 {
        /**
         * pos is the tapped holder's adapter position and padcode is the emoji string or key at
         * it.
         */
        void onEmotionClick(int pos, String padcode);
    }
}
