/*
 * Swaps the chat input area between the soft keyboard and an emotion panel of matching height,
 * without making the content above them jump. Start with attach(), which returns a new helper
 * holding the activity and input manager. Call setContentView, setEmotionPanel, bindEditText,
 * bindEmotionButton and initWindow on that returned helper. The emotion button and a tap on the
 * edit text lock the content view's height, swap the panel and the keyboard, then restore its
 * layout weight after a delay. The panel height comes from getKeyboardHeight, or from
 * getSavedKeyboardHeight when no keyboard is measured.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discuss;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.device.DeviceUtil;
import com.fentavio.app.widget.magnet.StatusBarHeightUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 弹起软键盘插入表情功能实现
 */
public class EmotionKeyboardHelper {
    /**
     * Set only on the helper returned by attach(); initWindow and getKeyboardHeight read it, so
     * they need that helper.
     */
    private Activity activity;
    /**
     * Held weakly so the constructor alone does not pin the activity; attach() reads it and gets
     * null once the activity is gone.
     */
    private WeakReference<Activity> activityRef;
    private View emotionPanel;
    private EditText inputEditText;
    private View contentView;
    private InputMethodManager inputMethodManager;
    private LogUtil log = LogUtil.getInstance();

    public EmotionKeyboardHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns a different object, not this, so fields later set on the receiver are not seen by
     * it. Returns null when the weakly held activity has been collected, so callers must check
     * before chaining.
     */
    public EmotionKeyboardHelper attach() {
        EmotionKeyboardHelper helper;
        Activity activity = this.activityRef.get();
        if (activity != null) {
            helper = new EmotionKeyboardHelper(activity);
            helper.activity = activity;
            helper.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return helper;
        }
        return null;
    }

    public EmotionKeyboardHelper setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboardHelper bindEditText(EditText editText) {
        this.inputEditText = editText;
        if (this.inputEditText == null) {
            return this;
        }
        this.inputEditText.requestFocus();
        // A touch on the field while the panel is open hides the panel and raises the keyboard.
        // Returning false lets the EditText still handle the touch, so the cursor moves as usual.
        this.inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts, so one tap triggers one swap rather than one per event of
                // the gesture.
                if (event.getAction() == MotionEvent.ACTION_UP && EmotionKeyboardHelper.this.emotionPanel.isShown()) {
                    EmotionKeyboardHelper.this.lockContentHeight();
                    EmotionKeyboardHelper.this.hidePanel(true);
                    // unlockContentHeight posts its own 200 ms delay, so the weight comes back
                    // about 400 ms after the tap, once the keyboard has had time to take its
                    // place.
                    inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EmotionKeyboardHelper.this.unlockContentHeight();
                        }
                    }, 200L);
                }
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboardHelper bindEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: panel open closes it and shows the keyboard; keyboard open replaces
                // it with the panel at the same height; with neither, the panel is shown without a
                // lock because nothing on screen is being swapped out.
                if (EmotionKeyboardHelper.this.emotionPanel.isShown()) {
                    lockContentHeight();
                    hidePanel(true);
                    unlockContentHeight();
                } else if (isKeyboardVisible()) {
                    lockContentHeight();
                    showPanel();
                    unlockContentHeight();
                } else {
                    showPanel();
                }
            }
        });
        return this;
    }

    public EmotionKeyboardHelper setEmotionPanel(View emotionPanel) {
        this.emotionPanel = emotionPanel;
        return this;
    }

    /**
     * Needs the helper from attach() for the activity, and a bound EditText, because hideKeyboard
     * reads that EditText's window token.
     */
    public EmotionKeyboardHelper initWindow() {
        // adjustResize | stateAlwaysHidden
        this.activity.getWindow().setSoftInputMode(19);
        hideKeyboard();
        return this;
    }

    private void showPanel() {
        // Measured before hideKeyboard below, because once the keyboard is gone the measurement
        // drops to near zero.
        int softInputHeight = getKeyboardHeight();
        // 200 px or less is taken as no keyboard, the same threshold as isKeyboardVisible, so the
        // stored height is used instead; for example, a measured 0 with nothing stored gives 630.
        if (softInputHeight <= 200) {
            softInputHeight = getSavedKeyboardHeight();
        }
        hideKeyboard();
        log.e(">>>当前表情布局高度：" + softInputHeight);
        //设置表情界面的高度=键盘的高度
        ViewGroup.LayoutParams layoutParams = this.emotionPanel.getLayoutParams();
        // The height is set before the panel is made visible, so the layout pass that
        // setVisibility triggers uses it; with a measured keyboard of 940 px the panel becomes 940
        // px.
        layoutParams.height = softInputHeight;
        this.emotionPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the panel is not shown, so the keyboard is raised only as part of a
     * panel-to-keyboard swap.
     */
    public void hidePanel(boolean showKeyboard) {
        if (this.emotionPanel.isShown()) {
            this.emotionPanel.setVisibility(View.GONE);
            if (showKeyboard) {
                showKeyboard();
            }
        }
    }

    /**
     * Pins the content view at its current pixel height and drops its weight to 0, so the
     * LinearLayout stops stretching it while the keyboard and panel trade places. Its params must
     * be LinearLayout.LayoutParams, or the cast throws.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
        log.e("当前view锁定高度:" + contentView.getHeight());
        params.height = this.contentView.getHeight();
        params.weight = 0.0f;
    }

    /**
     * Restores weight 1 after 200 ms, posted on the EditText, so the content view shares the
     * remaining space again once the new keyboard or panel has settled. The locked height stays in
     * the params.
     */
    private void unlockContentHeight() {
        this.inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) EmotionKeyboardHelper.this.contentView.getLayoutParams()).weight = 1.0f;
            }
        }, 200L);
    }

    private void showKeyboard() {
        if (this.inputEditText == null) {
            return;
        }
        this.inputEditText.requestFocus();
        // showSoftInput is posted after requestFocus so that it runs once focus has been applied;
        // flag 0 asks for no special show mode.
        this.inputEditText.post(new Runnable() {
            @Override
            public void run() {
                EmotionKeyboardHelper.this.inputMethodManager.showSoftInput(inputEditText, 0);
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Reads the EditText's window token, so an EditText must be bound before this runs.
        this.inputMethodManager.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
    }

    /*
     * 判断键盘是否弹起
     * */
    public boolean isKeyboardVisible() {
        // As in showPanel, a height of 200 px or less is taken as no keyboard.
        return getKeyboardHeight() > 200;

    }

    /**
     * 获取软件盘高度
     */
    public int getKeyboardHeight() {
        // The root view height minus the visible frame height is the space taken by the keyboard
        // plus the system bars; the status bar is then subtracted.
        Rect r = new Rect();

		/*
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
		 */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // 获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        log.e("screenHeight:" + screenHeight);
        log.e("r.bottom:" + r.bottom);
        log.e("r.top:" + r.top);
        // 屏幕高度与可见区域高度之差
        int heightDiff = screenHeight - (r.bottom - r.top);
        log.e("heightDiff:" + heightDiff);
        int statusBarHeight = 0;

        // 获取status_bar_height资源的ID
        try {
            // This reflects into an internal class. If it fails, the public resource lookup is
            // used instead.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id; toString and parseInt turn it into the int that
            // getDimensionPixelSize takes.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {

            e1.printStackTrace();
            statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(activity);
        }
        log.e("statusBarHeight:" + statusBarHeight);
        // 键盘高度 = 高度差减去状态栏高度
        int keyboardHeight = heightDiff - statusBarHeight;

        // 华为非全面屏设备需减去虚拟按键的高度
        if (DeviceUtil.isHuaWei() && !DeviceUtil.isHWFullScreen(BaseApplication.getInstance())) {
            keyboardHeight = keyboardHeight - DeviceUtil.getVirtualBarHeight(BaseApplication.getInstance());
        }

        // 输出排版的高度
        LogUtil.getInstance().e("keyboard height(单位像素) = " + keyboardHeight);

        return keyboardHeight;

    }

    /**
     * Returns the keyboard height stored in Config, or 630 when nothing is stored or the value is
     * not an integer; in that case parseInt's exception is caught and the default is kept.
     */
    public int getSavedKeyboardHeight() {
        int height = 630;
        try {
            String stored = Config.getSoftInputHeight();
            if (TextUtils.isEmpty(stored)) {
                return height;
            } else {
                height = Integer.parseInt(stored);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
}
