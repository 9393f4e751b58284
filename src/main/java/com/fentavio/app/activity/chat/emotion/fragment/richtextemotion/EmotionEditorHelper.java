/*
 * Turns emotion-grid clicks into text insertions for an EditText or a RichEditor. A caller obtains
 * a helper through getInstance, binds one or both editors, then asks createInsertListener for a
 * click listener. The listener reads the bound fields at click time, so editors bound after the
 * listener is created still take effect.
 */
package com.fentavio.app.activity.chat.emotion.fragment.richtextemotion;

import android.content.Context;
import android.widget.EditText;

import com.fentavio.app.activity.chat.emotion.map.EmojiSpanHelper;
import com.fentavio.app.plugin.richedit.RichEditor;
import com.fentavio.app.util.LogUtil;

import java.lang.ref.WeakReference;

public class EmotionEditorHelper {
    private EmotionEditorHelper instance;
    private EditText editText;
    private RichEditor richEditor;
    private Context context;
    private LogUtil logger = LogUtil.getInstance();
    private WeakReference<EditText> editTextRef;
    private WeakReference<RichEditor> richEditorRef;

    /**
     * Creates a helper in this object's own instance field on the first call and returns it. The
     * context is stored both here and on the returned helper, and the returned helper's listener
     * uses its own copy.
     */
    public EmotionEditorHelper getInstance(Context context) {
        this.context = context;
        if (instance == null) {
            synchronized (EmotionEditorHelper.class) {
                if (instance == null) {
                    instance = new EmotionEditorHelper();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    /**
     * Passing null leaves any earlier EditText bound, because the field is only assigned when the
     * reference yields a value. When it is assigned, the field holds a strong reference next to
     * the weak one.
     */
    public void bindEditText(EditText editText) {
        editTextRef = new WeakReference<>(editText);
        if(editTextRef.get() != null) {
            this.editText = editTextRef.get();
        }
    }

    public void bindRichEditor(RichEditor richEditor) {
        richEditorRef = new WeakReference<>(richEditor);
        if(richEditorRef.get() != null) {
            this.richEditor = richEditorRef.get();
        }
    }


    // Inserts the clicked emotion into whichever bound editor currently has focus
    public RichTextEmotionImgFragment.OnImgEmotionClickListener createInsertListener(int mapType) {

        return new RichTextEmotionImgFragment.OnImgEmotionClickListener() {
            @Override
            public void onEmotionClick(int position, String emotionKey) {
                // The EditText wins when both editors are focused, and with neither focused the
                // click does nothing. Example: text "ab", cursor 1, key "[x]" gives "a[x]b", and
                // the cursor moves to 1 + 3 = 4.
                if (editText != null && editText.hasFocus()) {
                    int pos = editText.getSelectionStart();
                    StringBuilder sb = new StringBuilder(editText.getText().toString());
                    sb.insert(pos, emotionKey);
                    // The whole string, not just the new key, is passed to EmojiSpanHelper with
                    // the map type before it replaces the text.
                    editText.setText(EmojiSpanHelper.replaceEmojiWithScaledImages(mapType, context, editText, sb.toString()));
                    editText.setSelection(pos + emotionKey.length());
                } else if (richEditor != null && richEditor.hasFocus()) {
                    richEditor.insertText(emotionKey);
                }
            }
        };
    }
}
