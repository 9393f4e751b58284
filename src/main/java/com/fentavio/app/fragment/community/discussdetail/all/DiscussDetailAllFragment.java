package com.fentavio.app.fragment.community.discussdetail.all;

import com.fentavio.app.entity.discuss.DiscussMessageBean;

/**
 * The "all replies" page of a discussion's detail screen (arguments "roomId", "mTime", "type"),
 * which is DiscussAllFragment's list; replies the user sends from the screen are added to it at
 * once.
 */
public class DiscussDetailAllFragment extends DiscussAllFragment {

    /**
     * Asked to hide the soft keyboard when the list is touched.
     */
    public interface AllDiscussListener extends DiscussAllFragment.KeyboardListener {
    }

    public void setAllDiscussListener(AllDiscussListener listener) {
        setKeyboardListener(listener);
    }

    public void showMessage(DiscussMessageBean message) {
        addMessage(message);
    }

    public void showImg(DiscussMessageBean message) {
        addMessage(message);
    }
}
