/*
 * Shows one chat message, choosing one of three renderings by its content. If the text contains
 * "@" plus the given name, that mention is coloured blue and its emoji keys are swapped for
 * bitmaps sized from the current text size. Text containing both <h4> and <b> is parsed as legacy
 * HTML and given the chat_message colour, and anything else goes through EmojiSpanHelper. The
 * mention check runs first, so a message with both a mention and HTML tags shows the tags as raw
 * text.
 */
package com.fentavio.app.widget.textview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.map.EmojiMaps;
import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageTextView extends AppCompatTextView {

    private Context context;
    private LogUtil log = LogUtil.getInstance();

    public ChatMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setMessageText(String text, String name, Context context, int showType) {
        String showName = name;
        // Null text leaves the previous contents on screen, because setText is never reached.
        if (text == null) {
            return;
        }

        if (text.contains("@" + showName)) {
            // The size is cast to int before scaling, so a 30.7 px text size gives 30 * 16 / 10 =
            // 48 px emoji.
            int emojiTextSize = (int) getTextSize() * 16 / 10;

            // Only the first occurrence is coloured. start points at '@', and end + 1 below covers
            // the '@' and the whole name: for "hi @Ann", start is 3, end is 6, and the span runs
            // from 3 to 7.
            int start = text.indexOf("@" + showName);
            int end = start + showName.length();

            SpannableString spText = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4d8ade"));
            spText.setSpan(span, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Resources res = context.getResources();

            String regexEmotion = "\\[([一-龥\\w])+\\]";
            Pattern patternEmotion = Pattern.compile(regexEmotion);
            Matcher matcherEmotion = patternEmotion.matcher(spText);
            while (matcherEmotion.find()) {
                String key = matcherEmotion.group();
                // 返回当前key的位置
                int keyStart = matcherEmotion.start();

                // 通过上面匹配得到的字符串来生成图片资源id
                Integer imgRes = EmojiMaps.getEmojiResId(showType, key);
                if (imgRes != null) {
                    Bitmap originBitmap = BitmapFactory.decodeResource(res, imgRes);
                    if (originBitmap != null) {
                        Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, emojiTextSize, emojiTextSize, true);
                        ImageSpan imageSpan = new ImageSpan(context, bitmap);
                        spText.setSpan(imageSpan, keyStart, keyStart + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            setText(spText);
        } else if (text.contains("<h4>") && text.contains("<b>")) {
            setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
            setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.chat_message));
        } else {
            StringBuilder emojiStr = new StringBuilder(text);
            // This branch and setPlainMessage pass the context stored by the constructor and a
            // fixed 1, not the showType argument.
            SpannableString spannableString = EmojiSpanHelper.replaceEmojiWithImages(1, this.context, this, emojiStr.toString());
            setText(spannableString);
        }
    }

    public void setPlainMessage(String text) {
        // text must not be null, because new StringBuilder(null) throws NullPointerException.
        StringBuilder emojiStr = new StringBuilder(text);
        SpannableString spannableString = EmojiSpanHelper.replaceEmojiWithImages(
                1, this.context, this, emojiStr.toString());
        setText(spannableString);
    }

}
