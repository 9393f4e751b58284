/*
 * Shows a list of reaction JSON objects as a wrapping row of chips, each with an emoji glyph and a
 * count, and adds a trailing add chip while there are fewer than ten reactions. setData stores the
 * list and calls refreshItems, which clears every child and rebuilds the chips through
 * createEmotionButton and createAddButton. Each glyph is found by matching the item's "emotion"
 * name against the emoji list held by Config. A chip is highlighted when the current chat user is
 * among its reactors. Taps on either kind of chip go to the EmotionClickListener from
 * setOnEmotionClickListener, which the click handlers call directly.
 */
package com.fentavio.app.widget.emotion;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.EmojiEntity;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;

import java.util.List;

/**
 * 评论表情列表
 */
public class EmotionListView extends FlexboxLayout {

    private LogUtil logger = LogUtil.getInstance();

    /**
     * Reaction objects shown as chips; each one is read for an "emotion" string and a "users"
     * object. The list is kept by reference, so changes made to it elsewhere appear only after
     * refreshItems runs again.
     */
    private List<JSONObject> data;

    /**
     * Callbacks for the two chip kinds: onEmotionsAdd comes from the trailing add chip, and
     * onEmotionsClick from an emotion chip with its index in data and its JSON object.
     */
    public interface EmotionClickListener {

        void onEmotionsAdd();

        void onEmotionsClick(int position, JSONObject info);

    }

    private Context context;
    private com.fentavio.app.widget.emotion.EmotionListView.EmotionClickListener listener;

    public EmotionListView(Context context) {
        super(context);
        this.context = context;
    }

    public EmotionListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFlexLayout();
    }

    public EmotionListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFlexLayout();
        this.context = context;
    }

    /**
     * Chips flow left to right and wrap onto new lines instead of overflowing the row.
     */
    private void initFlexLayout() {
        setFlexDirection(FlexDirection.ROW);
        setJustifyContent(JustifyContent.FLEX_START);
        setFlexWrap(FlexWrap.WRAP);
    }

    public List<JSONObject> getData() {
        return data;
    }

    /**
     * Setting the list rebuilds the chips at once; a null or empty list leaves the view with no
     * children.
     */
    public void setData(List<JSONObject> data) {
        this.data = data;
        refreshItems();
    }

    /**
     * Builds a chip for every item but attaches only indices 0 to 9. With 12 items, 12 chips are
     * built, 10 are added and no add chip follows. With 4 items, chips go at 0 to 3 and the add
     * chip goes at 4.
     */
    public void refreshItems() {
        removeAllViews();
        if (data == null || data.size() <= 0) {
            return;
        }
        // One set of layout params is shared by every attached child; the margins are raw pixels,
        // and the 10 on the right is the gap between neighbouring chips.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 5, 10, 5);

        for (int i = 0; i < data.size(); i++) {
            View view = createEmotionButton(i);
            if (view == null) {
                throw new NullPointerException("list item layout is null, please check getView()...");
            }
            // 先从原有父容器中移除，避免重复添加
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            // 最多显示 10 个表情
            if (i < 10) {
                // Items are added in order, so index i always equals the current child count.
                addView(view, i, layoutParams);
            }
        }
        // 不足 10 个时追加添加按钮
        if (data.size() > 0 && data.size() < 10) {
            // This is reached only when every item was attached, so data.size() is exactly the
            // position after the last chip.
            addView(createAddButton(), data.size(), layoutParams);
        }
    }

    /**
     * Builds a horizontal container 30 px high holding the centred add icon; a tap goes to
     * onAddClicked and then to the listener.
     */
    private View createAddButton() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, 30);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(10, 5, 10, 5);

        ImageView img = new ImageView(context);
        img.setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setImageResource(R.mipmap.icon_discuss_emotion_add);
        linearLayout.addView(img);

        linearLayout.setOnClickListener(this::onAddClicked);
        return linearLayout;
    }

    private void onAddClicked(View view) {
        listener.onEmotionsAdd();
    }

    /**
     * Resolves the glyph, then fills a glyph text and a count text from one of two "users" shapes.
     * A "usernames" array gives the count as its size, and the chip is selected when the array
     * contains Config.getChatUserName(). Otherwise a numeric "count" is used, and an optional "me"
     * flag decides the selection.
     */
    private View createEmotionButton(int pos) {
        JSONObject info = data.get(pos);
        String name = info.getString("emotion");
        // Fallback hex code point, used when Config holds no emoji list or no entry matches the
        // name.
        String codePoint = "1f61b";
        // 按表情名称查找对应的 unicode
        if (!TextUtils.isEmpty(Config.getEmotionList())) {
            // The whole emoji list is parsed again for each chip, and the first entry whose name
            // equals the item's "emotion" wins.
            List<EmojiEntity> list = JSON.parseArray(Config.getEmotionList(), EmojiEntity.class);
            for (EmojiEntity entry : list) {
                if (entry.getName().equals(name)) {
                    codePoint = entry.getUnicode();
                    break;
                }
            }
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(5, 0, 5, 0);

        TextView txt = new TextView(context);
        txt.setTextColor(Color.parseColor("#FFFFFF"));
        txt.setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txt.setPadding(10, 3, 10, 5);
        // The hex text is parsed as an int and turned into UTF-16 chars, so a code point above
        // FFFF becomes a surrogate pair. A unicode value that is not valid hex throws
        // NumberFormatException here.
        String emoji = String.valueOf(Character.toChars(Integer.parseInt(codePoint, 16)));

        TextView txt_num = new TextView(context);
        txt_num.setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txt_num.setPadding(8, 3, 10, 5);
        txt_num.setTextSize(10);
        txt_num.setLines(1);

        // "users" has to be present, because both branches read from it without a null check.
        JSONObject user = info.getJSONObject("users");
        if (user.getJSONArray("usernames") != null) {
            JSONArray usernames = user.getJSONArray("usernames");
            // The count shown is the number of names, so three usernames display "3".
            String coun = String.valueOf(usernames.size());
            txt.setText(emoji);

            // Selected background and orange count when the current user's name is in the array;
            // plain background and grey count otherwise.
            if (!(usernames.contains(Config.getChatUserName()))) {
                linearLayout.setBackgroundResource(R.drawable.background_emotion_list);
            } else {
                linearLayout.setBackgroundResource(R.drawable.background_emotion_list_selector);
            }
            linearLayout.addView(txt);


            if (!(usernames.contains(Config.getChatUserName()))) {
                txt_num.setTextColor(Color.parseColor("#A7A7A7"));
            } else {
                txt_num.setTextColor(Color.parseColor("#F87023"));

            }
            txt_num.setText(coun);

        } else {
            // The count is read as a float, so a value of 3 becomes "3.0" through String.valueOf
            // before it is passed to StringUtil.subZeroAndDot for display.
            float count = user.getFloat("count");
            boolean me = false;
            // "me" may be missing; the null check keeps the default false so unboxing does not
            // throw.
            if (user.getBoolean("me") != null) {
                me = user.getBoolean("me");
            }
            txt.setText(emoji);
            if (!(me)) {
                linearLayout.setBackgroundResource(R.drawable.background_emotion_list);
            } else {
                linearLayout.setBackgroundResource(R.drawable.background_emotion_list_selector);
            }
            linearLayout.addView(txt);
            if (!(me)) {
                txt_num.setTextColor(Color.parseColor("#A7A7A7"));
            } else {
                txt_num.setTextColor(Color.parseColor("#F87023"));

            }
            txt_num.setText(StringUtil.subZeroAndDot(String.valueOf(count)));
        }


        // The count is added after the glyph in both branches, which puts the glyph on the left
        // and the number on the right.
        linearLayout.addView(txt_num);

        // pos and info are captured when the chip is built. Any data change goes through
        // refreshItems, which rebuilds all chips, so the captured values match the current list.
        linearLayout.setOnClickListener((view) -> {
            onEmotionClicked(pos, info, view);
        });
        return linearLayout;
    }

    private void onEmotionClicked(int pos, JSONObject info, View view) {
        listener.onEmotionsClick(pos, info);
    }

    /**
     * One listener serves both the add chip and the emotion chips.
     */
    public void setOnEmotionClickListener(com.fentavio.app.widget.emotion.EmotionListView.EmotionClickListener listener) {
        this.listener = listener;
    }
}
