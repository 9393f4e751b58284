/*
 * Renders chat text in which bracketed emoji keys such as "[smile]" are drawn as square bitmaps.
 * setEmojiText scans the text with a regex and asks EmojiMaps for a drawable id for each key and
 * showType. It lays an ImageSpan over each key it can resolve, then passes the result to setText.
 */
package com.fentavio.app.widget.textview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fentavio.app.activity.chat.emotion.map.EmojiMaps;
import com.fentavio.app.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatDiscussTextView extends AppCompatTextView {

    private Context context;
    private LogUtil log = LogUtil.getInstance();

    public ChatDiscussTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * emojiTextSize is the side of each scaled emoji in pixels. Resources and spans come from the
     * context argument, not from the stored field.
     */
    public void setEmojiText(CharSequence text, int emojiTextSize, Context context, int showType) {
        SpannableString spannableString = new SpannableString(text);
        Resources res = context.getResources();

        // Matches '[' followed by one or more CJK ideographs in the range U+4E00 to U+9FA5 or word
        // characters, then ']'.
        String regexEmotion = "\\[([一-龥\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            String key = matcherEmotion.group();
            // 返回当前key的位置
            int start = matcherEmotion.start();

            // 通过上面匹配得到的字符串来生成图片资源id
            Integer imgRes = EmojiMaps.getEmojiResId(showType, key);
            // A null id means there is no mapping for this key and showType, so the bracketed text
            // stays visible as typed.
            if (imgRes != null) {
                Bitmap originBitmap = BitmapFactory.decodeResource(res, imgRes);
                if (originBitmap != null) {
                    Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, emojiTextSize, emojiTextSize, true);
                    ImageSpan imageSpan = new ImageSpan(context, bitmap);
                    spannableString.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(spannableString);
    }


}
