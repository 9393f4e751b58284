/*
 * Switches the bottom of a chat input screen between the soft keyboard and an emoji panel while
 * keeping the content above from jumping. Before a switch, the content container or the rich
 * editor is pinned to a fixed height with weight 0, then the panel or keyboard is toggled, and a
 * runnable posted 200 ms later gives back weight 1 once the window has resized. The keyboard
 * height is measured from the window's visible frame, and the panel is sized to it, or to a saved
 * height when the reading is 200 px or less. Only the helper returned by rebind has an activity
 * and an InputMethodManager, and the content container, bottom view, emotion panel and rich editor
 * must all be set before any touch or click reaches the bound listeners.
 */
package com.fentavio.app.activity.chat.emotion.fragment.keyboard;

import android.annotation.SuppressLint;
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
import com.fentavio.app.plugin.richedit.RichEditor;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.device.DeviceUtil;
import com.fentavio.app.widget.magnet.StatusBarHeightUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 表情面板与软键盘切换帮助类
 **/
public class EmotionKeyboardHelper {
    private RichEditor richEditor;
    private InputMethodManager inputMethodManager;
    private KeyboardListener listener;
    private View contentContainer;
    private View emotionView;
    private View bottomView;
    /**
     * Strong reference, set only by rebind; getKeyboardHeight and adjustWindowForPanel read it.
     */
    private Activity activity;
    /**
     * Weak, so a helper built by the constructor alone does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;
    private EditText editText;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Stores only the weak reference; activity and inputMethodManager stay null here, so callers
     * use the helper returned by rebind.
     */
    public EmotionKeyboardHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new helper rather than this one, with only activity and inputMethodManager filled
     * in; it returns null once the activity has been collected.
     */
    public EmotionKeyboardHelper rebind() {
        Activity activity = activityRef.get();
        if (activity != null) {
            EmotionKeyboardHelper helper = new EmotionKeyboardHelper(activity);
            helper.activity = activity;
            helper.inputMethodManager = (InputMethodManager) activity.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            return helper;
        }
        return null;
    }

    /**
     * @param contentContainer 设置内容区域view
     */
    public EmotionKeyboardHelper setContentContainer(View contentContainer) {
        this.contentContainer = contentContainer;
        return this;
    }

    /**
     * @param bottomView 竖直布局中，最底下的view
     */
    public EmotionKeyboardHelper setBottomView(View bottomView) {
        this.bottomView = bottomView;
        return this;
    }

    /**
     * 绑定编辑框，处理逻辑
     */
    @SuppressLint("ClickableViewAccessibility")
    public EmotionKeyboardHelper bindRichEditor(RichEditor richEditor) {
        this.richEditor = richEditor;
        this.richEditor.focusEditor();
        // Returning false lets the editor still handle the touch, so focus and caret placement go
        // on as usual.
        this.richEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finished tap while the panel is showing triggers the switch; hidePanel
                // does not ask for the keyboard, unlike the EditText path.
                if (event.getAction() == MotionEvent.ACTION_UP && emotionView.isShown()) {
                    logger.e(" MotionEvent.ACTION_UP");
                    lockContainerHeight();
                    //注意顺序
                    hidePanel();
                    restoreContainerWeight();
                }
                return false;
            }
        });

        return this;
    }

    /**
     * @param editText 绑定编辑框，处理逻辑
     */
    @SuppressLint("ClickableViewAccessibility")
    public EmotionKeyboardHelper bindEditText(EditText editText) {
        this.editText = editText;
        this.editText.requestFocus();
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Locking first keeps the content height fixed while the panel goes and the
                // keyboard comes up; the weight comes back 200 ms later, after the resize.
                if (event.getAction() == MotionEvent.ACTION_UP && emotionView.isShown()) {
                    lockContainerHeight();
                    //注意顺序
                    hideEmotionPanel(true);
                    restoreContainerWeight();
                }
                return false;
            }
        });

        return this;
    }

    /**
     * 表情按钮绑定监听
     */
    public EmotionKeyboardHelper bindEmotionButton(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: panel open closes it and shows the keyboard; keyboard open pins the
                // editor while the panel takes its place; neither open shows the panel alone.
                if (emotionView.isShown()) {
                    lockContainerHeight();
                    //注意顺序
                    hideEmotionPanel(true);
                    restoreContainerWeight();
                } else {
                    if (isKeyboardVisible()) {
                        lockRichEditorHeight();
                        showEmotionPanel();
                        restoreRichEditorWeight();
                    } else {
                        showEmotionPanel();
                    }
                }
            }
        });
        return this;
    }

    /**
     * 登记面板
     */
    public EmotionKeyboardHelper setEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    /**
     * 调整模式
     */
    public EmotionKeyboardHelper adjustWindowForPanel() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is what
        // getKeyboardHeight measures; ALWAYS_HIDDEN keeps the keyboard closed when the screen
        // opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //隐藏软键盘
        hideSoftKeyboard();
        return this;
    }

    /**
     * 显示表情布局
     */
    private void showEmotionPanel() {
        int keyboardHeight = getKeyboardHeight();
        // With the keyboard closed the measured height is about 0 (see getKeyboardHeight), so the
        // saved height is used, 550 px by default.
        if (keyboardHeight <= 200) {
            keyboardHeight = getSavedSoftInputHeight();
            logger.e("软键盘未弹出");
        }

        hideSoftKeyboard();
        logger.e(">>>当前表情布局高度：" + keyboardHeight);
        // The panel takes the keyboard's height so that the content above stays in the same place
        // when one replaces the other.
        emotionView.getLayoutParams().height = keyboardHeight;
        emotionView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏表情布局
     *
     * @param showSoftInput 是否显示软件盘
     */
    public void hideEmotionPanel(boolean showSoftInput) {
        if (emotionView.isShown()) {
            emotionView.setVisibility(View.GONE);

            if (showSoftInput) {
                showSoftKeyboard();
            }
        }

    }

    /**
     * Hides the panel without asking for the keyboard.
     */
    public void hidePanel() {
        if (emotionView.isShown()) {
            emotionView.setVisibility(View.GONE);
        }
    }

    /**
     * 锁定富文本输入框高度
     */
    private void lockRichEditorHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) richEditor.getLayoutParams();
        logger.e("当前view锁定高度:" + richEditor.getHeight());
        // The current measured height is fixed and weight set to 0 so the editor no longer grows
        // or shrinks while the keyboard goes away.
        layoutParams.height = richEditor.getHeight();
        layoutParams.weight = 0.0F;
    }

    /**
     * 锁定内容高度，动态计算底部高度
     */
    public void lockContainerHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        logger.e("当前view锁定高度:" + contentContainer.getHeight());
        // getBottom is in the parent's coordinates, so the container is pinned to the distance
        // from the parent's top to the bottom view's lower edge, not to its own current height.
        layoutParams.height = getBottomOffset();
        layoutParams.weight = 0.0F;
    }

    /**
     * 计算高度，动态计算底部高度
     */
    private int getBottomOffset() {
        return bottomView.getBottom();
    }

    /**
     * 恢复布局的权重
     */
    private void restoreRichEditorWeight() {
        // Runs 200 ms later so the panel swap settles first; weight 1 with height 0 lets the
        // editor fill the space left again.
        richEditor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) richEditor.getLayoutParams())
                        .weight = 1.0F;
                ((LinearLayout.LayoutParams) richEditor.getLayoutParams())
                        .height = 0;

            }
        }, 200L);
    }

    /**
     * 恢复布局的权重
     */
    public void restoreContainerWeight() {
        contentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                layoutParams.weight = 1.0F;
                // setLayoutParams makes the restored weight take effect on the next layout.
                contentContainer.setLayoutParams(layoutParams);
            }
        }, 200L);
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyboard() {
        richEditor.focusEditor();
        // Posted so that the focus change from focusEditor is applied before the keyboard is
        // requested.
        richEditor.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(richEditor, 0);
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(richEditor.getWindowToken(), 0);
    }

    /**
     * 判断软键盘是否可见
     */
    public boolean isKeyboardVisible() {
        // As in showEmotionPanel, a height of 200 px or less is taken as no keyboard.
        return getKeyboardHeight() > 200;
    }

    /**
     * 获取键盘高度，减去状态栏高度，华为非全面屏时再减去虚拟导航栏高度
     */
    public int getKeyboardHeight() {
        // The visible frame excludes the area covered by the keyboard, so its height shrinks while
        // the keyboard is open.
        Rect r = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(r);

        int screenHeight = activity.getWindow().getDecorView()
                .getRootView().getHeight();

        logger.e("screenHeight:" + screenHeight);
        logger.e("r.bottom:" + r.bottom);
        logger.e("r.top:" + r.top);

        //键盘高度=屏幕高度-应用区域高度
        int heightDiff = screenHeight
                - (r.bottom - r.top);

        logger.e("heightDiff:" + heightDiff);

        int statusBarHeight = 0;
        // The status bar height is read by reflection on an internal resource class. If that fails
        // the public resource lookup is used instead.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which getDimensionPixelSize then turns into pixels.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(activity);
        }

        logger.e("statusBarHeight:" + statusBarHeight);

        int keyboardHeight = heightDiff - statusBarHeight;
        // Only Huawei devices that are not full-screen also lose the virtual navigation bar
        // height.
        if (DeviceUtil.isHuaWei() && !DeviceUtil.isHWFullScreen(BaseApplication.getInstance())) {

            keyboardHeight = keyboardHeight - DeviceUtil.getVirtualBarHeight(BaseApplication.getInstance());
        }

        LogUtil.getInstance().e("keyboard height(单位像素) = " + keyboardHeight);
        return keyboardHeight;
    }

    public int getSavedSoftInputHeight() {
        // Default in pixels, used when nothing is stored or the stored text does not parse.
        int height = 550;
        try {
            if (TextUtils.isEmpty(Config.getSoftInputHeight()))
                return height;
            // Config keeps the height as a string; a NumberFormatException is caught below and
            // leaves 550.
            height = Integer.parseInt(Config.getSoftInputHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    public interface KeyboardListener {
    }
}
