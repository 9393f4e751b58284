package com.fentavio.app.plugin.richedit;

/** Reads post HTML. */
public class RichEditParser {
    /** The HTML as plain text (see RichEditUtil.htmlToText). */
    public static String toPlainText(String html) {
        return RichEditUtil.htmlToText(html);
    }
}
