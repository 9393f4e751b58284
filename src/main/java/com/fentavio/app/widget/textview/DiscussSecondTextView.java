/*
 * Builds a comment line made of a name prefix and body text, with emoji keys drawn as images.
 * Callers first store content, name, text size, emoji size and line limit through the setters,
 * which only save values. They then call renderText, which builds the spans and applies everything
 * to the view in one pass. The name colour covers the first name.length() characters of content,
 * so content is expected to begin with the name. Resources and image spans use the application
 * context, not the one passed to the constructor.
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

public class DiscussSecondTextView extends AppCompatTextView {

    private float textSize;
    private int emojiSize;
    private String expandText;
    private Context context;

    private String content;

    private String name;

    /**
     * Stays unbounded until setLines is called, and is applied only by renderText.
     */
    private int maxLines = Integer.MAX_VALUE;
    private float defaultTextSize = 13;
    private int contentTextSize;

    public DiscussSecondTextView(Context context) {
        super(context);
        this.context = BaseApplication.getAppContext();
        init();
    }

    public DiscussSecondTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = BaseApplication.getAppContext();
        readAttributes(attrs);
        init();
    }

    public DiscussSecondTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = BaseApplication.getAppContext();
        readAttributes(attrs);
        init();
    }

    private void init() {

    }

    /**
     * Reads the ExpandTextView styleable by index, and the emoji size defaults to 36 when the
     * attribute is absent. The TypedArray is recycled in finally, so it is released even if a read
     * throws.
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
     * Overrides TextView.setLines without calling super, so the value becomes a max-line limit
     * with end ellipsis only when renderText runs.
     */
    @Override
    public void setLines(int lines) {
        this.maxLines = lines;
    }

    public void renderText(){

        // renderText reads content, so setContent must be called before it.
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        int nameTextStart = 0;
        ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(Color.parseColor("#4D000000"));
        ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        // The name is drawn in black at alpha 0x4D and the rest in opaque black. For name "Ann"
        // and content "Ann: hi", indices 0 to 3 get the grey and 3 to 7 get the black.
        if (!TextUtils.isEmpty(name)) {
            nameTextStart = name.length();
            span.setSpan(nameColorSpan, 0, nameTextStart, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(content)) {
            span.setSpan(contentColorSpan, nameTextStart, content.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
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
            int emojiTextSize = emojiSize;
            Bitmap originBitmap = BitmapFactory.decodeResource(res, imgRes);
            if (originBitmap != null) {
                Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, emojiTextSize, emojiTextSize, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                span.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
        // Single-argument setTextSize takes scaled pixels, and contentTextSize stays 0 until
        // setContentTextSize is called.
        setTextSize(contentTextSize);
        setText(span);
    }

}
