/*
 * Inserts a tapped emotion name into an EditText at the cursor, then re-renders the text with
 * emoji images. withContext stores the context and hands back the inserter to use. bindEditText
 * sets that inserter's editor, and createEmotionListener returns a click listener that reads the
 * editor and the context when each click happens.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discussinfo;

import android.content.Context;
import android.widget.EditText;

import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.util.LogUtil;

import java.lang.ref.WeakReference;

public class EmotionInserter {

    /**
     * Per object, not static: each receiver creates its own returned inserter once and hands back
     * that same one on later calls.
     */
    private EmotionInserter instance;
    private Context context;
    private EditText editText;
    private WeakReference<EditText> editTextRef;
    private LogUtil log = LogUtil.getInstance();

    /**
     * Returns a separate EmotionInserter that this object creates once, not the receiver. The
     * context is stored on the receiver and on the returned inserter.
     */
    public EmotionInserter withContext(Context context) {
        this.context = context;
        if (this.instance == null) {
            synchronized (EmotionInserter.class) {
                if (this.instance == null) {
                    this.instance = new EmotionInserter();
                }
            }
        }
        this.instance.context = context;
        return this.instance;
    }

    /**
     * The editor is copied into a plain field, which the listener then uses; passing null leaves
     * any earlier editor in place.
     */
    public void bindEditText(EditText editText) {
        this.editTextRef = new WeakReference<>(editText);
        if (this.editTextRef.get() != null) {
            this.editText = this.editTextRef.get();
        }
    }

    public DiscussInfoEmotionFragment.OnEmotionClickListener2 createEmotionListener(final int emotionMapType) {
        return new DiscussInfoEmotionFragment.OnEmotionClickListener2() {
            @Override
            public void onEmotionClick(int position, String emotionName) {
                if (editText == null) {
                    return;
                }
                // 在当前光标位置插入表情
                int offset = editText.getSelectionStart();
                StringBuilder sb = new StringBuilder(editText.getText().toString());
                sb.insert(offset, emotionName);
                // The full new text goes to the emoji helper and its result is set back, so
                // everything in the field is replaced by what that helper returns.
                editText.setText(
                        EmojiSpanHelper.replaceEmojiWithScaledImages(
                                emotionMapType, context, editText, sb.toString()));
                // 设置插入表情后的光标
                editText.setSelection(offset + emotionName.length());
            }
        };
    }


}
