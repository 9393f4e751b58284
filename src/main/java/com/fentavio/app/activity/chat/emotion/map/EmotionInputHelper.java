/*
 * Inserts a chosen emotion code at the cursor of a bound EditText and redraws the box with image
 * spans. A caller gets a helper from attachContext, binds the input with bindEditText, then passes
 * createSelectListener's listener to the emotion panel fragment. While no EditText is bound, the
 * listener does nothing.
 */
package com.fentavio.app.activity.chat.emotion.map;

import android.content.Context;
import android.widget.EditText;

import com.fentavio.app.activity.chat.emotion.fragment.complate.EmotiomComplateFragment;
import com.fentavio.app.util.LogUtil;

import java.lang.ref.WeakReference;

public class EmotionInputHelper {
    private Context context;
    private WeakReference<EditText> editTextRef;
    private EditText editText;
    private LogUtil logger = LogUtil.getInstance();
    private EmotionInputHelper instance;

    /**
     * Returns the object held in instance, creating it on first call, and sets the context on it.
     * Later calls such as bindEditText must go to the returned object.
     */
    public EmotionInputHelper attachContext(Context context) {
        this.context = context;
        if (instance == null) {
            synchronized (EmotionInputHelper.class) {
                if (instance == null) {
                    instance = new EmotionInputHelper();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    /**
     * 弱引用editText
     *
     * @param editText 输入框
     */
    public void bindEditText(EditText editText) {
        editTextRef = new WeakReference<>(editText);
        if (editTextRef.get() != null) {
            this.editText = editTextRef.get();
        }
    }

    public EmotiomComplateFragment.OnEmotionClickListener2 createSelectListener(final int mapType) {
        return new EmotiomComplateFragment.OnEmotionClickListener2() {
            @Override
            public void onEmotionClick(int positon, String title) {
                if (editText == null) {
                    return;
                }
                // For example, text "ab" with the cursor at 1 and title "[py110]" gives
                // "a[py110]b", and the cursor then moves to 8, just after the code.
                int start = editText.getSelectionStart();
                String text = editText.getText().toString();
                StringBuilder sb = new StringBuilder(text);
                sb.insert(start, title);

                // The whole text is spanned again, so earlier codes keep their images after
                // setText replaces the content.
                editText.setText(EmojiSpanHelper.replaceEmojiWithScaledImages(mapType, context, editText, sb.toString()));
                editText.setSelection(start + title.length());
            }
        };
    }
}
