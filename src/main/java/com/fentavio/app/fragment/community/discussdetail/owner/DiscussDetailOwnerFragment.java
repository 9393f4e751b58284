package com.fentavio.app.fragment.community.discussdetail.owner;

/**
 * The "owner's replies" page of a discussion's detail screen (arguments "roomId", "mTime",
 * "type"), which is DiscussOwnerFragment's list.
 */
public class DiscussDetailOwnerFragment extends DiscussOwnerFragment {

    /**
     * Asked to hide the soft keyboard when the list is touched.
     */
    public interface DiscussDetailOwnerListener extends DiscussOwnerFragment.KeyboardController {
    }

    public void setOwnerListener(DiscussDetailOwnerListener listener) {
        setKeyboardController(listener);
    }
}
