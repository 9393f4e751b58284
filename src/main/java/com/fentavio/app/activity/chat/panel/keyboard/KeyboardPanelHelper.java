/*
 * Switches a chat input area between the soft keyboard, an emotion layout and a general panel,
 * using touch and click listeners attached to the bound EditText and buttons. Most switches first
 * pin the locked content view to its current pixel height, then change visibility or keyboard
 * state, then restore the view's layout weight 200 ms later. Keyboard presence is inferred from
 * the gap between the root view height and the window's visible frame, less the status bar and, on
 * some Huawei devices, the virtual bar. The activity and the input manager are filled in only by
 * copy(), so the working instance is the copy, which then gets its views, callback and
 * setupWindow().
 */
package com.fentavio.app.activity.chat.panel.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import java.lang.reflect.Field;

/**
 * 功能：控制键盘和表情的隐藏和显示的帮助类
 */

public class KeyboardPanelHelper {
    /**
     * Used by setupWindow and by the keyboard measurement; it is assigned only in copy(), never by
     * the constructor.
     */
    private Activity activity;
    private View panelLayout;
    private View emotionLayout;
    private EditText editText;
    /**
     * Also assigned only in copy(); showSoftInput and hideSoftInput depend on it.
     */
    private InputMethodManager inputMethodManager;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * Its layout params must be LinearLayout.LayoutParams, because lockViewHeight and
     * unlockViewHeight cast them to that type.
     */
    private View lockedView;
    /**
     * It is invoked after every emotion-button or panel-button click with no null check, so
     * setCallback must run before those buttons can be tapped.
     */
    private PanelListener callback;
    // 弱引用持有Activity
    private WeakReference<Activity> activityRef;


    public void setCallback(PanelListener callback) {
        this.callback = callback;
    }

    /**
     * 输入区域事件回调接口
     */
    public interface PanelListener {
        void onInputAction();
    }

    /**
     * Stores only the weak reference; copy() is what turns it into a working helper.
     */
    public KeyboardPanelHelper(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * 用弱引用中的Activity创建新的实例，Activity已回收时返回null
     */
    public KeyboardPanelHelper copy() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Views, EditText, locked view and callback are not carried over, so they must be
            // bound again on the returned helper.
            KeyboardPanelHelper keyboardPanelHelper = new KeyboardPanelHelper(activity);
            keyboardPanelHelper.activity = activity;
            keyboardPanelHelper.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return keyboardPanelHelper;
        }
        return null;
    }

    /**
     * 设置需要锁定高度的View
     *
     * @param view 锁定的View
     */
    public KeyboardPanelHelper setLockedView(View view) {
        lockedView = view;
        return this;
    }

    /**
     * 绑定编辑框
     */
    public KeyboardPanelHelper bindEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        // The listener dereferences emotionLayout and panelLayout, so both must be set before the
        // first touch.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                logger.e("event");
                // Acts only when the finger is lifted. Returning false below lets the EditText
                // still process the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    logger.e("event.getAction() == MotionEvent.ACTION_UP");
                    if (emotionLayout.isShown()) {
                        logger.e("mEmotionLayout.isShown()");
                        lockViewHeight();//锁定高度
                        closePanelLayout();
                        hideEmotionLayout(true);
                        unlockViewHeight();//延时释放高度
                    }
                    // This is not an else branch. When the first branch has run, closePanelLayout
                    // has already hidden the panel, so this one is skipped. When only the panel
                    // was open, it closes the panel, and hideEmotionLayout does nothing.
                    if (panelLayout.isShown()) {
                        logger.e("mPanelLayout.isShown()");
                        lockViewHeight();//锁定高度
                        closePanelLayout();
                        hideEmotionLayout(true);
                        unlockViewHeight();//延时释放高度
                    }
                }
                return false;
            }
        });
        return this;
    }

    /**
     * 绑定表情按钮
     *
     * @param emotionButton 表情按钮
     */
    public KeyboardPanelHelper bindEmotionButton(View emotionButton) {

        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the emotion layout is open, or the panel is open, it switches to the
                // keyboard. If the keyboard is up, it swaps to the emotion layout. If nothing is
                // open, it shows the emotion layout without locking the content height.
                if (emotionLayout.isShown()) {
                    lockViewHeight();//锁定高度
                    closePanelLayout();
                    hideEmotionLayout(true);
                    unlockViewHeight();//延时释放高度

                } else {
                    if (panelLayout.isShown()) {
                        lockViewHeight();//锁定高度
                        closeEmotionLayout();
                        closePanelLayout();
                        showSoftInput();
                        unlockViewHeight();//延时释放高度
                    } else if (isKeyboardShown()) {
                        lockViewHeight();//锁定高度
                        closePanelLayout();
                        showEmotionLayout();
                        unlockViewHeight();//延时释放高度
                    } else {
                        showEmotionLayout();
                    }
                }
                callback.onInputAction();
            }
        });

        return this;
    }


    /**
     * 绑定面板按钮
     */
    public KeyboardPanelHelper bindPanelButton(View panelButton) {
        panelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the emotion layout or the keyboard is visible, it swaps to the panel under
                // a height lock. Otherwise it shows the panel only if hidden, so a second tap
                // leaves the panel open rather than toggling it off.
                if (emotionLayout.isShown()) {
                    lockViewHeight();//锁定高度
                    closeEmotionLayout();
                    showPanelLayout();
                    unlockViewHeight();//延时释放高度
                } else {
                    if (isKeyboardShown()) {
                        lockViewHeight();//锁定高度
                        closeEmotionLayout();
                        showPanelLayout();
                        unlockViewHeight();//延时释放高度
                    } else {
                        if (!panelLayout.isShown()) {
                            showPanelLayout();
                        }
                    }
                }
                callback.onInputAction();
            }
        });
        return this;
    }


    /**
     * 设置表情布局
     */
    public KeyboardPanelHelper setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    /**
     * 设置面板布局
     *
     * @param panelLayout 面板布局
     */
    public KeyboardPanelHelper setPanelLayout(View panelLayout) {
        this.panelLayout = panelLayout;
        return this;
    }

    /**
     * 设置窗口模式
     */
    public KeyboardPanelHelper setupWindow() {

        Window window = activity.getWindow();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is what widens the
        // visible-frame gap that getKeyboardHeight measures. ALWAYS_HIDDEN keeps the keyboard
        // closed when the window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);

        // hideSoftInput uses editText's window token, so bindEditText must come before
        // setupWindow.
        hideSoftInput();
        return this;
    }

    /**
     * 显示面板布局
     */
    private void showPanelLayout() {
        if (isKeyboardShown()) {
            hideSoftInput();
        }
        // Setting both visibilities together keeps the panel and the emotion layout from ever
        // being visible at the same time.
        panelLayout.setVisibility(View.VISIBLE);
        emotionLayout.setVisibility(View.GONE);
    }

    /**
     * 关掉面板
     */
    public void closePanelLayout() {
        // isShown also requires every ancestor to be visible, so a panel inside a hidden parent is
        // left unchanged.
        if (panelLayout.isShown()) {
            panelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示表情布局
     */
    private void showEmotionLayout() {
        // The height is read before hideSoftInput runs. Example: with the keyboard closed the
        // measurement is about 0, which is not above 200, so the saved height (630 if none is
        // stored) sizes the layout instead.
        int softInputHeight = getKeyboardHeight();
        if (softInputHeight <= 200) {//小于200高度 不正常
            softInputHeight = getSavedKeyboardHeight();//使用保存的键盘高度
        }
        hideSoftInput();
        logger.e(">>>当前表情布局高度：" + softInputHeight);
        // Sizes the emotion layout to the keyboard height, so it fills the space the keyboard
        // occupied.
        emotionLayout.getLayoutParams().height = softInputHeight;
        emotionLayout.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏表情布局
     *
     * @param showSoftInput 是否显示软件盘
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        // The keyboard is reopened only if the layout was actually visible; if it was not, the
        // call does nothing.
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * Unlike hideEmotionLayout, this never touches the keyboard.
     */
    public void closeEmotionLayout() {
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
        }
    }

    public void closeAllPanels() {
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
        }
        if (panelLayout.isShown()) {
            panelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 　锁定内容高度
     */
    private void lockViewHeight() {
        // Freezes the content view at its measured pixel height with zero weight, so the
        // LinearLayout stops giving it extra space while panels and the keyboard swap.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lockedView.getLayoutParams();
        logger.e("当前view锁定高度:" + lockedView.getHeight());
        params.height = lockedView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 延时200毫秒释放被锁定的内容高度
     */
    private void unlockViewHeight() {
        // Restores weight 1 after 200 ms, running on editText's message queue.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lockedView.getLayoutParams();
                params.weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * 显示软件盘
     */
    private void showSoftInput() {
        editText.requestFocus();
        // Posted so the show request runs after the focus request has been handled on the UI
        // thread.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 是否处于键盘显示模式
     */
    public boolean isKeyboardShown() {
        // 键盘高度大于0即视为键盘已显示
        int softKeyboardHeight = getKeyboardHeight();
        // Only a positive result counts as shown; zero or a negative one counts as hidden.
        if (softKeyboardHeight > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 键盘高度
     */
    public int getKeyboardHeight() {

        final Rect r = new Rect();
        // 获取当前窗口的可见区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 获取根布局的高
        final int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        logger.e("screenHeight:" + screenHeight);
        logger.e("r.bottom:" + r.bottom);
        logger.e("r.top:" + r.top);

        // Example: a root height of 2340 with a visible frame from top 80 to bottom 1500 gives
        // 2340 - 1420 = 920, and minus an 80 px status bar that is 840 px. With the keyboard
        // closed, a bottom of 2340 gives 80 - 80 = 0.
        int heightDiff = screenHeight - (r.bottom - r.top);
        logger.e("heightDiff:" + heightDiff);
        int statusBarHeight = 0;
        try {
            // 通过反射读取系统状态栏高度
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            // The field holds a resource id, not a pixel size; getDimensionPixelSize turns that id
            // into pixels.
            Field field = c.getField("status_bar_height");
            // If this lookup fails, the public resource lookup is used instead.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(activity);
        }
        logger.e("statusBarHeight:" + statusBarHeight);
        heightDiff = heightDiff - statusBarHeight;
        // 华为手机非全面屏时减去虚拟按键高度
        if (DeviceUtil.isHuaWei() && !DeviceUtil.isHWFullScreen(BaseApplication.getContext())) {
            heightDiff = heightDiff - DeviceUtil.getVirtualBarHeight(BaseApplication.getContext());
        }
        LogUtil.getInstance().e("keyboard height(单位像素) = " + heightDiff);
        // The result can be zero or negative. isKeyboardShown treats anything not above 0 as
        // hidden, and showEmotionLayout treats anything not above 200 as unusable.
        return heightDiff;
    }

    /**
     * 获取存储键盘高度，未存储或解析失败时返回630
     */
    public int getSavedKeyboardHeight() {
        // Within this class only showEmotionLayout calls this, as its fallback when the live
        // measurement is 200 px or less.
        try {
            if (TextUtils.isEmpty(Config.getSoftInputHeight())) {
                return 630;
            } else {
                return Integer.parseInt(Config.getSoftInputHeight());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 630;
        }
    }


}
