/*
 * Renders a name-prefixed comment with emoji keys replaced by bitmaps, taking the text and both
 * sizes as renderText arguments rather than stored fields. The name stored by setName sets how
 * many leading characters are tinted grey, and the rest of the text is tinted black. The line
 * limit stored by setLines is applied with end ellipsis at render time. Resources and spans use
 * the application context captured when the field is initialised.
 */
package com.fentavio.app.widget.textview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.map.EmojiMaps;
import com.fentavio.app.base.BaseApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiscussTextView extends AppCompatTextView {

    private float textSize;
    private int emojiSize;
    private String expandText;
    /**
     * This is assigned before any constructor body runs, so it holds the application context
     * whatever context is passed in.
     */
    private Context context = BaseApplication.getAppContext();

    private String content;

    private String name;

    private int maxLines = Integer.MAX_VALUE;
    private float defaultTextSize = 13;
    private int contentTextSize;

    public DiscussTextView(Context context) {
        super(context);
        init();
    }

    public DiscussTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        init();
    }

    public DiscussTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init();
    }

    private void init() {

    }

    /**
     * Index 0 is read as the emoji size with a default of 36, index 1 as a float text size and
     * index 2 as a string. recycle in finally releases the array even if a read fails.
     */
    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ExpandTextView,
                0, 0
        );

        try {
            textSize = a.getFloat(1, defaultTextSize);
            emojiSize = a.getInteger(0, 36);
            expandText = a.getString(2);
        } finally {
            a.recycle();
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContentTextSize(int size) {
        this.contentTextSize = size;
    }

    public void setEmojiSize(int size) {
        this.emojiSize = size;
    }

    /**
     * Stores the count without calling super. renderText turns it into setMaxLines, so a value set
     * after rendering takes effect on the next renderText.
     */
    @Override
    public void setLines(int lines) {
        this.maxLines = lines;
    }

    /**
     * The emojiSize parameter shadows the field, so the scaled emoji side comes from the caller.
     * contentSize is passed to setTextSize in scaled pixels.
     */
    public void renderText(String text, int contentSize, int emojiSize) {

        SpannableStringBuilder span = new SpannableStringBuilder(text);
        int nameTextStart = 0;
        ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(Color.parseColor("#4D000000"));
        ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        // With name "Bo" and text "Bo hi", characters 0 to 2 get the grey and 2 to 5 get the
        // black. name must not be longer than text, or setSpan gets an end past the text length.
        if (!TextUtils.isEmpty(name)) {
            nameTextStart = name.length();
            span.setSpan(nameColorSpan, 0, nameTextStart, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(text)) {
            span.setSpan(contentColorSpan, nameTextStart, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Resources res = context.getResources();

        String regexEmotion = "\\[([一-龥\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(span);
        while (matcherEmotion.find()) {
            String key = matcherEmotion.group();
            // 返回当前key的位置
            int start = matcherEmotion.start();

            // 通过上面匹配得到的字符串来生成图片资源id
            int imgRes = EmojiMaps.getEmojiResId(1, key);

            Bitmap originBitmap = BitmapFactory.decodeResource(res, imgRes);
            if (originBitmap != null) {
                Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, emojiSize, emojiSize, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                span.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(contentSize);
        setText(span);
    }

}
