/*
 * Inserts emotion keys into a chat input field and redraws its text with image spans. getInstance
 * lazily creates a second inserter, stores it in a field of the object it is called on, and
 * refreshes that inserter's context on every call. bindEditText and createListener use the fields
 * of the object they are called on, so the field must be bound on the same object that creates the
 * listener. Each listener keeps the type it was created with and reads the bound field only when
 * an emotion is clicked.
 */
package com.fentavio.app.activity.chat.emotion.fragment.secondreply;

import android.content.Context;
import android.widget.EditText;

import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.util.LogUtil;

import java.lang.ref.WeakReference;

public class EmotionInputInserter {
    private EmotionInputInserter instance;

    private Context context;
    private EditText targetEditText;
    private WeakReference<EditText> editTextRef;
    private LogUtil logger = LogUtil.getInstance();


    public EmotionInputInserter getInstance(Context context) {
        this.context = context;
        if (instance == null) {
            synchronized (EmotionInputInserter.class) {
                if (instance == null) {
                    instance = new EmotionInputInserter();

                }
            }
        }
        instance.context = context;
        return instance;
    }

    public void bindEditText(EditText editText) {
        editTextRef = new WeakReference<>(editText);

        if (editTextRef.get() != null) {
            targetEditText = editTextRef.get();
        }
    }

    /**
     * 创建 图片插入的监听器
     *
     * @param type           图片类型
     * @return
     */
    public SendSecondEmotionFragment.OnSecondEmotionClickListener createListener(final int type) {
        // The click does nothing until an edit text has been bound; otherwise the key is placed at
        // the selection start of the field's plain text.
        return new SendSecondEmotionFragment.OnSecondEmotionClickListener() {
            @Override
            public void onEmotionClick(int position, String emotionKey) {
                if (targetEditText == null) {
                    return;
                }
                // For example, with text "ab", cursor 1 and key "[x]", the string becomes "a[x]b"
                // and the cursor is set to 1 + 3 = 4, just after the key.
                final int _startIndex = targetEditText.getSelectionStart();

                StringBuilder stringBuilder = new StringBuilder(targetEditText.getText().toString());
                stringBuilder.insert(_startIndex, emotionKey);

                //输入并替换
                CharSequence newCharSequence = EmojiSpanHelper.replaceEmojiWithScaledImages(type, context, targetEditText, stringBuilder.toString());
                // The helper receives the whole plain string, not just the new key, so the field's
                // text is rebuilt in full on each click.
                targetEditText.setText(newCharSequence);
                targetEditText.setSelection(_startIndex + emotionKey.length());
            }
        };
    }
}
