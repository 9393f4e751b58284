/*
 * Turns message text into a SpannableString in which each bracketed code found in the map is drawn
 * as a square bitmap in place of its characters. All three methods share one loop: find each token
 * with the regex, look up its resource id through EmojiMaps.getEmojiResId, decode and scale the
 * bitmap, then cover the token with an ImageSpan. The first two size the image from the TextView's
 * text size, and the last takes a pixel size directly.
 */
package com.fentavio.app.activity.chat.emotion.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情ImageSpan填装类
 */

public class EmojiSpanHelper {

    private static LogUtil logger = LogUtil.getInstance();
    private static JSONArray emptyJsonArray = new JSONArray();


    /**
     * The characters of the text are not changed, only spans are added, so copying or sending the
     * string still yields the codes.
     */
    public static SpannableString replaceEmojiWithImages(int mapType, Context context, TextView tv, String text) {
        SpannableString spannableString = new SpannableString(text);
        try {
            Resources res = BaseApplication.a().getResources();

            // Matches "[" followed by one or more CJK ideographs or word characters and then "]",
            // as in "[py110]". Tokens that are not in the map are matched too.
            String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
            Pattern patternEmotion = Pattern.compile(regexEmotion);
            Matcher matcherEmotion = patternEmotion.matcher(spannableString);
            // Each find() resumes after the previous match, so tokens are handled left to right
            // and never overlap.
            while (matcherEmotion.find()) {
                String key = matcherEmotion.group();
                int start = matcherEmotion.start();

                // 通过上面匹配得到的字符串来生成图片资源id
                Integer imgResId = EmojiMaps.getEmojiResId(mapType, key);
                if (imgResId != null) {
                    // The cast applies to the text size before the multiplication. A text size of
                    // 42.5 px becomes 42, then 42 * 16 / 10 = 67 px, so icons are about 1.6 times
                    // the text height.
                    int size = (int) tv.getTextSize() * 16 / 10;
                    Bitmap bitmap = BitmapFactory.decodeResource(res, imgResId);// 再把它解码到bitmap中，然后就是大小和样式的设置。
                    // An unknown code arrives as id -1, and BitmapFactory.decodeResource returns
                    // null when it cannot decode, so this check leaves such a code as plain text.
                    if (bitmap != null) {
                        Bitmap rescaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        ImageSpan imageSpan = new ImageSpan(context, rescaleBitmap);// 给spannableString对象设置imageSpan样式
                        // EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the token
                        // outside the image span.
                        spannableString.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 用来替换掉文本为图片
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * Produces the same spans as replaceEmojiWithImages, and EmotionInputHelper uses it to redraw
     * the input box after an insert.
     */
    public static SpannableString replaceEmojiWithScaledImages(int mapType, Context context, TextView tv, String text) {
        SpannableString spannableString = new SpannableString(text);
        try {
            Resources res = BaseApplication.a().getResources();

            String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
            Pattern patternEmotion = Pattern.compile(regexEmotion);
            Matcher matcherEmotion = patternEmotion.matcher(spannableString);
            while (matcherEmotion.find()) {
                String key = matcherEmotion.group();
                int start = matcherEmotion.start();

                // 通过上面匹配得到的字符串来生成图片资源id
                Integer imgResId = EmojiMaps.getEmojiResId(mapType, key);
                if (imgResId != null) {
                    int size = (int) tv.getTextSize() * 16 / 10;
                    Bitmap bitmap = BitmapFactory.decodeResource(res, imgResId);// 再把它解码到bitmap中，然后就是大小和样式的设置。
                    if (bitmap != null) {
                        Bitmap rescaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        ImageSpan imageSpan = new ImageSpan(context, rescaleBitmap);// 给spannableString对象设置imageSpan样式
                        spannableString.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 用来替换掉文本为图片
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * The size argument is used as both width and height in pixels, with no TextView involved.
     * createScaledBitmap throws for a size of zero or less, and the catch then returns the string
     * early.
     */
    public static SpannableString replaceEmojiWithFixedImages(int mapType, Context context, int size, String text) {
        SpannableString spannableString = new SpannableString(text);
        try {
            Resources res = BaseApplication.a().getResources();

            String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
            Pattern patternEmotion = Pattern.compile(regexEmotion);
            Matcher matcherEmotion = patternEmotion.matcher(spannableString);
            while (matcherEmotion.find()) {
                String key = matcherEmotion.group();
                int start = matcherEmotion.start();

                // 通过上面匹配得到的字符串来生成图片资源id
                Integer imgResId = EmojiMaps.getEmojiResId(mapType, key);
                if (imgResId != null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(res, imgResId);// 再把它解码到bitmap中，然后就是大小和样式的设置。
                    if (bitmap != null) {
                        Bitmap rescaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        ImageSpan imageSpan = new ImageSpan(context, rescaleBitmap);// 给spannableString对象设置imageSpan样式
                        spannableString.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 用来替换掉文本为图片
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

}
