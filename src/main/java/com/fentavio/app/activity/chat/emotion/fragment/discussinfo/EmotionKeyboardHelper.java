/*
 * Sizes an emotion panel to match the soft keyboard and swaps the two under one EditText. A caller
 * keeps the helper that bindActivity() returns, then sets the emotion layout, locked view and
 * EditText before setupWindow(), since touches, clicks and setupWindow() all read those fields.
 * Each switch pins the locked content view at its current height with weight 0, toggles the panel
 * or keyboard, and restores weight 1 after a delay so the content does not jump. The panel height
 * is the measured keyboard height, or a stored value when the keyboard is not up.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discussinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.device.DeviceUtil;
import com.fentavio.app.widget.magnet.StatusBarHeightUtil;

import java.lang.ref.WeakReference;

/**
 * 描    述：键盘管理工具类
 */
public class EmotionKeyboardHelper {

    private LogUtil logUtil = LogUtil.getInstance();
    /**
     * Held weakly, and read only by bindActivity().
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set only on the helper that bindActivity() returns; setupWindow() and getKeyboardHeight()
     * need it.
     */
    private Activity activity;
    private InputMethodManager inputMethodManager;
    private EditText editText;
    private View emotionLayout;
    private View lockedView;

    public EmotionKeyboardHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns a new helper rather than this, carrying the activity and its input method manager,
     * or null once the activity has been collected.
     */
    public EmotionKeyboardHelper bindActivity() {
        Activity activity = activityRef.get();
        if (null != activity) {
            EmotionKeyboardHelper helper = new EmotionKeyboardHelper(activity);
            helper.activity = activity;
            helper.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return helper;
        }
        return null;
    }

    public EmotionKeyboardHelper setLockedView(View lockedView) {
        this.lockedView = lockedView;
        return this;
    }

    public EmotionKeyboardHelper setEditText(EditText editText) {
        this.editText = editText;
        // Focus is taken here so later showSoftInput() calls target this field.
        this.editText.requestFocus();
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a finger lift while the panel is visible switches to the keyboard;
                // returning false below still lets the EditText handle the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && emotionLayout.isShown()) {
                    lockViewHeight();
                    hideEmotionPanel(true);
                    // This 200 ms adds to the 200 ms inside unlockViewWeight(), so weight 1
                    // returns about 400 ms after the touch.
                    EmotionKeyboardHelper.this.editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlockViewWeight();
                        }
                    }, 200L);
                }
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboardHelper setTriggerView(View triggerView) {
        triggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // emotionLayout must be set before the first click, as isShown() is called on it
                // unchecked.
                if (emotionLayout.isShown()) {
                    // 当前显示，希望转为键盘
                    lockViewHeight();
                    hideEmotionPanel(true);
                    unlockViewWeight();
                } else if (!isKeyboardVisible()) {
                    // 当前键盘没显示
                    showEmotionPanel();
                } else {
                    // 当前键盘正在显示，希望显示表情
                    lockViewHeight();
                    // Locking first keeps the content height fixed while the keyboard closes and a
                    // panel of the same height opens in its place.
                    showEmotionPanel();
                    unlockViewWeight();
                }
            }
        });
        return this;
    }

    public EmotionKeyboardHelper setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public EmotionKeyboardHelper setupWindow() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which lets getKeyboardHeight()
        // measure it from the visible frame; ALWAYS_HIDDEN keeps the keyboard closed on entry.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    private void showEmotionPanel() {
        // Measured before hideSoftInput(), while the keyboard may still be open and counted.
        int softInputHeight = getKeyboardHeight();
        // A reading of 200 or less is treated as no keyboard, so the stored height (630 by
        // default) sizes the panel.
        if (softInputHeight <= 200) {
            logUtil.e("softInputHeight <= 200");
            softInputHeight = getStoredKeyboardHeight();
        }
        hideSoftInput();
        logUtil.e(">>>当前表情布局高度：" + softInputHeight);
        emotionLayout.getLayoutParams().height = softInputHeight;
        emotionLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmotionPanel(boolean showSoftInput) {
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    public void dismissEmotionPanel() {
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
        }
    }

    private void lockViewHeight() {
        if (null == lockedView) {
            return;
        }
        // The cast requires lockedView's parent to be a LinearLayout; other LayoutParams types
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (lockedView.getLayoutParams());
        logUtil.e("当前view锁定高度:" + lockedView.getHeight());
        // Pins the current measured height and drops the weight, so the view keeps its size while
        // the space below changes.
        layoutParams.height = lockedView.getHeight();
        layoutParams.weight = 0.0F;
    }

    private void unlockViewWeight() {
        // Posted on editText, so weight 1 is restored on the UI thread 200 ms later, after the
        // keyboard or panel switch has started.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == lockedView) {
                    return;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (lockedView.getLayoutParams());
                layoutParams.weight = 1.0F;
            }
        }, 200L);
    }

    private void showSoftInput() {
        editText.requestFocus();
        // Posted so the show request runs after the focus change is handled.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    private void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public boolean isKeyboardVisible() {
        int keyboardHeight = getKeyboardHeight();
        // More than 135 counts as visible.
        return  keyboardHeight> 135;
    }

    public int getKeyboardHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        logUtil.e("screenHeight:" + screenHeight);
        logUtil.e("r.bottom:" + r.bottom);
        logUtil.e("r.top:" + r.top);
        // Example: a root view 2340 high with a visible frame from 0 to 1500 gives 2340 - 1500 =
        // 840; a status bar of 80 then leaves 760.
        int heightDiff = screenHeight  - (r.bottom - r.top );
        logUtil.e("heightDiff:" + heightDiff);


        int statusBarHeight = 0;

        try {
            // If the reflective lookup throws, the public resource lookup is used instead.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");

            Object object = clazz.newInstance();

            int heightKey = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(heightKey);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(activity);
        }

        logUtil.e("statusBarHeight:" + statusBarHeight);
        // Removes the status bar part of the difference, which is present even with the keyboard
        // closed.
        heightDiff -= statusBarHeight;
            // When this DeviceUtil check matches and the device is not full screen, the virtual
            // bar height is subtracted too.
            if (DeviceUtil.isHuaWei() && !DeviceUtil.isHWFullScreen(BaseApplication.getInstance())){
                heightDiff -= DeviceUtil.getVirtualBarHeight(BaseApplication.getInstance());
        }
        LogUtil.getInstance().e("keyboard height(单位像素) = " + heightDiff);
        return heightDiff;
    }

    /**
     * Reads the height saved in Config; an empty value or one that fails to parse as an int yields
     * 630.
     */
    public int getStoredKeyboardHeight() {
        int keyboardHeight = 630;
        try {
            keyboardHeight = TextUtils.isEmpty(Config.getSoftInputHeight()) ? 630 : Integer.parseInt(Config.getSoftInputHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyboardHeight;
    }
}
