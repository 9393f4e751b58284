package com.fentavio.app.activity.chat.emotion.fragment.discussinfo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fentavio.app.activity.chat.emotion.fragment.main.EmotionFragment;

/**
 * The reply bar with its emotion panel under a discussion's detail (arguments "roomId",
 * "discussId", "roomRo"): DiscussInfoMainFragment's input, which sends the reply and hands the sent
 * message or image back to the listener.
 */
public class EmotionMainFragment extends DiscussInfoMainFragment {

    /**
     * Receives each sent reply (showMessage) or image (showImg).
     */
    public interface EmotionMainFragmentListener extends DiscussInfoMainFragment.MessageListener {
    }

    public static Fragment instantiateFragment(Class<? extends Fragment> cls, Bundle args) {
        return EmotionFragment.createFragment(cls, args);
    }

    /**
     * The screen's content view, which the emotion panel is laid out against.
     */
    public void setParentView(View parentView) {
        setEmotionView(parentView);
    }

    public void setEmotionMainListener(EmotionMainFragmentListener listener) {
        setMessageListener(listener);
    }
}
