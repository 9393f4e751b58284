package com.fentavio.app.plugin.richedit;

import android.text.Html;
import android.text.TextUtils;

import com.fentavio.app.util.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the HTML of posts. A post's message is "text$$html" (a plain-text part, then the
 * rich part) or just text/HTML.
 */
public class RichEditUtil {
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_TAG = Pattern.compile("<img(\\s[^>]*?)?>", Pattern.CASE_INSENSITIVE);

    /** The text of the HTML, without tags (entities decoded). */
    public static String stripHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace('\uFFFC', ' ').trim();
    }

    /** The HTML as plain text, line breaks kept for &lt;br&gt;, paragraphs and blocks. */
    public static String htmlToText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        String s = html.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</(p|div|li|h[1-6])>", "\n")
                .replaceAll("(?i)<img[^>]*>", "")
                .replaceAll("<[^>]+>", "");
        return Html.fromHtml(s.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /** A post's text part as plain text. */
    public static String parse(String text) {
        return htmlToText(text);
    }

    /**
     * HTML of a post body ready for a web view: pictures fit the width, and picture addresses
     * relative to the chat server are made absolute.
     */
    public static String formatContent(String html) {
        if (html == null) {
            return "";
        }
        Matcher m = IMG_TAG.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String tag = m.group();
            Matcher src = IMG_SRC.matcher(tag);
            if (src.find()) {
                String url = src.group(1);
                if (url.startsWith("/")) {
                    String base = Config.CHAT_ALL_URL.endsWith("/") ? Config.CHAT_ALL_URL.substring(0, Config.CHAT_ALL_URL.length() - 1) : Config.CHAT_ALL_URL;
                    tag = tag.replace(url, base + url);
                }
            }
            if (!tag.toLowerCase().contains("style=")) {
                tag = tag.replaceFirst("(?i)<img", "<img style=\"max-width:100%;height:auto\"");
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(tag));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Same as formatContent. */
    public static String formatHtml(String html) {
        return formatContent(html);
    }

    /** A whole post message as HTML for display: the text part, then the formatted rich part. */
    public static String parseMessage(String msg) {
        if (msg == null) {
            return "";
        }
        if (msg.contains("$$")) {
            String[] parts = msg.split("\\$\\$", 2);
            return parts[0] + formatContent(parts[1]);
        }
        return formatContent(msg);
    }

    /** Addresses of the pictures in the HTML, in order. */
    public static List<String> getImageUrls(String html) {
        List<String> urls = new ArrayList<>();
        if (html == null) {
            return urls;
        }
        Matcher m = IMG_SRC.matcher(html);
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }
}
