/*
 * Inserts a tapped emoji key into whichever of two bound EditTexts has focus, at its cursor, and
 * resets that field's text through the span helper. One instance is kept per Context through
 * getInstance; the main fragment and the grid fragment both fetch it with
 * BaseApplication.getContext() and bind the same title and content fields. Listeners from
 * createListener read the bound fields at tap time, so later binds change where taps land.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discuss;

import android.content.Context;
import android.widget.EditText;

import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.util.LogUtil;

import java.lang.ref.WeakReference;

public class EmotionInserter {

    private EditText titleEdit;
    private EditText contentEdit;
    private LogUtil log = LogUtil.getInstance();

    private static EmotionInserter instance;
    /**
     * Passed to the span helper, and compared by identity in getInstance to decide whether to
     * reuse the instance.
     */
    private Context context;
    //弱引用对象
    private WeakReference<EditText> lastEditRef;

    public EmotionInserter() {

    }

    public EmotionInserter(Context context) {
        this.context = context;
    }

    /**
     * 获取{@link EmotionInserter}的实例
     */
    public synchronized static EmotionInserter getInstance(Context context) {
        // A new instance is created whenever the Context differs from the one held, dropping the old edits.
        if (instance == null || instance.context != context) {
            instance = new EmotionInserter(context);
        }
        return instance;
    }

    /**
     * 绑定被插入表情的{@link EditText}
     */
    public void bindTitleEdit(EditText editText) {
        // A null argument leaves the previously bound field in place, since the reference's get()
        // then returns null.
        this.lastEditRef = new WeakReference<>(editText);
        if (lastEditRef.get() != null) {
            titleEdit = lastEditRef.get();
        }
    }

    /**
     * 绑定被插入表情的{@link EditText}
     */
    public void bindContentEdit(EditText editText) {
        this.lastEditRef = new WeakReference<>(editText);
        if (lastEditRef.get() != null) {
            contentEdit = lastEditRef.get();
        }
    }


    /**
     * 创建一个默认的表情添加监听器
     *
     * @param emotionType 表情类型
     * @return 默认的表情监听器
     */
    public DiscussEmotionFragment.EmotionClickListener createListener(final int emotionType) {

        // The title takes precedence, and a tap is ignored when neither field has focus. For text
        // "ab" with the cursor at 1 and a four-character key "wxyz", the text becomes "awxyzb" and
        // the cursor moves to 5, just after the key.
        return (int position, String emotionName) -> {
            if (titleEdit != null && titleEdit.hasFocus()) {
                int index = titleEdit.getSelectionStart();
                StringBuilder stringBuilder = new StringBuilder(titleEdit.getText().toString());
                stringBuilder.insert(index, emotionName);

                // The full rebuilt string is passed to the span helper with the set type and the
                // field, and its result replaces the field's text.
                titleEdit.setText(EmojiSpanHelper.replaceEmojiWithScaledImages(emotionType, context, titleEdit, stringBuilder.toString()));

                // The cursor is placed after setText, since replacing the text resets the
                // selection.
                titleEdit.setSelection(index + emotionName.length());
            } else if (contentEdit != null && contentEdit.hasFocus()) {
                int index = contentEdit.getSelectionStart();
                StringBuilder stringBuilder = new StringBuilder(contentEdit.getText().toString());
                stringBuilder.insert(index, emotionName);

                contentEdit.setText(EmojiSpanHelper.replaceEmojiWithScaledImages(emotionType, context, contentEdit, stringBuilder.toString()));

                contentEdit.setSelection(index + emotionName.length());
            }
        };
    }


}
