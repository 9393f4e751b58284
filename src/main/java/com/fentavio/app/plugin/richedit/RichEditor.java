package com.fentavio.app.plugin.richedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A rich text editor on a WebView: an editable page whose content is HTML. Styles (bold,
 * underline, strike-through, lists) toggle at the cursor; pictures and game cards are inserted as
 * HTML; undo/redo work on the page's edit history. The page reports every change (the new HTML),
 * the styles at the cursor, and taps on pictures to the listeners.
 */
public class RichEditor extends WebView {

    public enum Type {
        BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, ORDEREDLIST, UNORDEREDLIST
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface OnDecorationStateListener {
        void onDecorationChange(String text, List<Type> types);
    }

    public interface OnImageClickListener {
        void onImageClick(String imagePath);
    }

    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width,initial-scale=1,user-scalable=no'>"
            + "<style>html,body{margin:0;padding:0;word-wrap:break-word}"
            + "#editor{min-height:100%;outline:0}"
            + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e}"
            + "img{max-width:100%}.game-card{border:1px solid #eee;border-radius:6px;padding:8px;margin:6px 0}</style></head>"
            + "<body><div id='editor' contenteditable='true'></div><script>"
            + "var ed=document.getElementById('editor');"
            + "function changed(){RE.onText(ed.innerHTML);state();}"
            + "function state(){var t=[];"
            + "if(document.queryCommandState('bold'))t.push('BOLD');"
            + "if(document.queryCommandState('italic'))t.push('ITALIC');"
            + "if(document.queryCommandState('underline'))t.push('UNDERLINE');"
            + "if(document.queryCommandState('strikeThrough'))t.push('STRIKETHROUGH');"
            + "if(document.queryCommandState('insertOrderedList'))t.push('ORDEREDLIST');"
            + "if(document.queryCommandState('insertUnorderedList'))t.push('UNORDEREDLIST');"
            + "RE.onState(t.join(','));}"
            + "ed.addEventListener('input',changed);"
            + "ed.addEventListener('keyup',state);"
            + "ed.addEventListener('click',function(e){if(e.target.tagName==='IMG'){RE.onImage(e.target.getAttribute('src'));}state();});"
            + "function cmd(c){ed.focus();document.execCommand(c,false,null);changed();}"
            + "function ins(h){ed.focus();document.execCommand('insertHTML',false,h);changed();}"
            + "</script></body></html>";

    private final Handler main = new Handler(Looper.getMainLooper());
    private String html = "";
    private boolean pageLoaded;
    private final List<String> pending = new ArrayList<>();
    private OnTextChangeListener textChangeListener;
    private OnDecorationStateListener decorationStateListener;
    private OnImageClickListener imageClickListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                for (String js : pending) {
                    evaluateJavascript(js, null);
                }
                pending.clear();
            }
        });
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void onText(String text) {
            main.post(() -> {
                html = text == null ? "" : text;
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(html);
                }
            });
        }

        @JavascriptInterface
        public void onState(String csv) {
            main.post(() -> {
                if (decorationStateListener == null) {
                    return;
                }
                List<Type> types = new ArrayList<>();
                if (!TextUtils.isEmpty(csv)) {
                    for (String s : csv.split(",")) {
                        types.add(Type.valueOf(s));
                    }
                }
                decorationStateListener.onDecorationChange(csv, types);
            });
        }

        @JavascriptInterface
        public void onImage(String src) {
            main.post(() -> {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(src);
                }
            });
        }
    }

    private void exec(String js) {
        if (pending == null) {
            // called from the WebView's own constructor, before this editor is set up
            return;
        }
        if (pageLoaded) {
            evaluateJavascript(js, null);
        } else {
            pending.add(js);
        }
    }

    /** A Java string as a JavaScript string literal. */
    private static String q(String s) {
        if (s == null) {
            return "''";
        }
        StringBuilder sb = new StringBuilder("'");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('\'').toString();
    }

    /** Text as HTML-safe text (for attribute values and text nodes). */
    private static String esc(String s) {
        return TextUtils.htmlEncode(s == null ? "" : s);
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        exec("ed.innerHTML=" + q(html) + ";");
    }

    public void setPlaceholder(String placeholder) {
        exec("ed.setAttribute('placeholder'," + q(placeholder) + ");");
    }

    public void setEditorFontSize(int px) {
        exec("document.body.style.fontSize='" + px + "px';");
    }

    public void setEditorFontColor(int color) {
        exec("document.body.style.color='" + cssColor(color) + "';");
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
        exec("document.body.style.backgroundColor='" + cssColor(color) + "';");
    }

    private static String cssColor(int color) {
        return String.format(Locale.ROOT, "rgba(%d,%d,%d,%.3f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }

    /** Padding of the editable content, in CSS pixels. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(0, 0, 0, 0);
        exec(String.format(Locale.ROOT, "document.body.style.padding='%dpx %dpx %dpx %dpx';", top, right, bottom, left));
    }

    public void setInputEnabled(boolean enabled) {
        exec("ed.contentEditable=" + (enabled ? "'true'" : "'false'") + ";");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        this.decorationStateListener = listener;
    }

    public void setImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public void focusEditor() {
        requestFocus();
        exec("ed.focus();");
    }

    public void clearFocusEditor() {
        exec("ed.blur();");
    }

    public void undo() {
        exec("cmd('undo');");
    }

    public void redo() {
        exec("cmd('redo');");
    }

    public void toggleBold() {
        exec("cmd('bold');");
    }

    public void toggleUnderline() {
        exec("cmd('underline');");
    }

    public void toggleStrikethrough() {
        exec("cmd('strikeThrough');");
    }

    public void toggleOrderedList() {
        exec("cmd('insertOrderedList');");
    }

    public void toggleUnorderedList() {
        exec("cmd('insertUnorderedList');");
    }

    public void insertText(String text) {
        exec("ed.focus();document.execCommand('insertText',false," + q(text) + ");changed();");
    }

    /** Inserts a picture; filename identifies it for deleteImage, id is the server's id of the file. */
    public void insertImage(String url, String alt, String filename, String id) {
        String img = "<img src=\"" + esc(url) + "\" alt=\"" + esc(alt) + "\" data-filename=\"" + esc(filename)
                + "\" data-id=\"" + esc(id) + "\"/><br/>";
        exec("ins(" + q(img) + ");");
    }

    /** Removes the picture inserted with this filename. */
    public void deleteImage(String filename) {
        exec("(function(){var l=ed.querySelectorAll('img[data-filename=\"'+" + q(filename)
                + ".replace(/\"/g,'')+'\"]');for(var i=0;i<l.length;i++){l[i].parentNode.removeChild(l[i]);}changed();})();");
    }

    /** Inserts a card for a Steam game: picture, names, review counts, discount and price. */
    public void insertGameCard(String img, String season, String gameId, String gameNameCN, String gameName,
                               int positiveRate, int negativeRate, String area, String gamePrice, String currency) {
        String card = "<div class=\"game-card\" contenteditable=\"false\" data-game-id=\"" + esc(gameId)
                + "\" data-season=\"" + esc(season) + "\">"
                + "<img src=\"" + esc(img) + "\"/>"
                + "<div><b>" + esc(gameNameCN) + "</b></div>"
                + "<div>" + esc(gameName) + "</div>"
                + "<div>\uD83D\uDC4D " + positiveRate + " \uD83D\uDC4E " + negativeRate + "</div>"
                + "<div>" + esc(area) + " " + esc(currency) + " " + esc(gamePrice) + "</div>"
                + "</div><br/>";
        exec("ins(" + q(card) + ");");
    }
}
