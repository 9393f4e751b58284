/*
 * Switches a chat screen between the soft keyboard and an emotion panel that takes the keyboard's
 * place. The controller built in the constructor only keeps a weak activity reference, and
 * attachActivity returns a new controller that holds the host activity and input method manager.
 * The content view, panel view, edit text, trigger view and listener must then be set on that
 * returned controller before any touch or click, because the handlers read them without null
 * checks. During a switch the content view's height is pinned and its weight is restored 200 ms
 * later, so the layout does not jump while the keyboard and panel trade places. The panel height
 * comes from the measured keyboard height, or from the stored height when the measurement is 200
 * px or less.
 */
package com.fentavio.app.activity.chat.emotion.fragment.secondreply;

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

public class EmotionPanelController {
    private PanelActionListener listener;
    private LogUtil logger = LogUtil.getInstance();
    //顶层内容view
    private View contentView;
    private View panelView;
    private EditText editText;
    //输入法管理类
    private InputMethodManager inputMethodManager;
    private WeakReference<Activity> activityRef;
    /**
     * Strong reference to the host, filled in only on the controller that attachActivity returns.
     */
    private Activity hostActivity;

    /**
     * Only the weak reference is set here, so a controller made this way has no host activity or
     * input method manager yet.
     */
    public EmotionPanelController(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setListener(PanelActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new controller rather than this one, or null once the activity has been collected;
     * a listener already set on this object is not carried over.
     */
    public EmotionPanelController attachActivity() {
        Activity activity = activityRef.get();
        if (activity != null) {
            EmotionPanelController controller = new EmotionPanelController(activity);

            controller.hostActivity = activity;
            controller.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            return controller;
        }
        return null;
    }

    /**
     * 传入顶层的view
     *
     * @param contentView
     * @return
     */
    public EmotionPanelController setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 绑定编辑输入框
     *
     * @param editText
     */
    public EmotionPanelController bindEditText(EditText editText) {
        // The touch listener returns false so the edit text still handles the touch itself, and it
        // calls onPanelAction for every touch event, not only ACTION_UP.
        this.editText = editText;
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (panelView.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hidePanelAndRestore(true);//显示输入框并呼出软件盘
                        unlockContentHeight();//软件盘呼出后，恢复内容高度。
                    }
                }
                listener.onPanelAction();
                return false;
            }
        });
        return this;
    }

    /**
     * 绑定触发布局
     *
     * @param triggerView
     * @return
     */
    public EmotionPanelController bindTriggerView(View triggerView) {
        // Three cases: an open panel is swapped for the keyboard; an open keyboard is swapped for
        // the panel with the content height locked; with neither open, the panel is shown without
        // locking, since nothing has to give way.
        triggerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelView.isShown()) {
                    lockContentHeight();
                    hidePanelAndRestore(true);
                    unlockContentHeight();
                } else {
                    if (isKeyboardShown()) {
                        lockContentHeight();
                        showPanel();
                        unlockContentHeight();
                    } else {
                        showPanel();
                    }
                }
                listener.onPanelAction();
            }
        });
        return this;
    }


    /**
     * 呼出面板(软键盘消失)的时候返回true
     * 呼出面板(软键盘显示)的时候返回true
     *
     * @return
     */
    public Boolean isPanelVisible() {
        return panelView.isShown() || isKeyboardShown();
    }

    /**
     * 传入面板内容
     *
     * @param panelView
     * @return
     */
    public EmotionPanelController setPanelView(View panelView) {
        this.panelView = panelView;
        return this;
    }

    /**
     * 设置输入法模式并隐藏软键盘
     *
     * @return
     */
    public EmotionPanelController adjustForPanel() {
        // ADJUST_RESIZE lets the window shrink when the keyboard opens, which is why
        // lockContentHeight pins the content view during a switch.
        hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideKeyboard();
        return this;
    }

    /**
     * 显示面板
     */
    private void showPanel() {

        // The keyboard height must be measured before hideKeyboard runs. A reading of 0 with the
        // keyboard closed falls back to the stored height, which is 630 if none is saved. The
        // measured height is not saved here.
        int softInputHeight = calculateKeyboardHeight();
        if (softInputHeight <= 200) {
            softInputHeight = getStoredKeyboardHeight();//使用原有的数据
        }
        hideKeyboard();
        logger.e(">>>当前表情布局高度：" + softInputHeight);
        panelView.getLayoutParams().height = softInputHeight;
        panelView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏面板
     */
    public void hidePanelAndRestore(boolean isRestoreKeyBoard) {
        // When the panel is already hidden, the keyboard is not shown either, even if
        // isRestoreKeyBoard is true.
        if (panelView.isShown()) {

            panelView.setVisibility(View.GONE);
            if (isRestoreKeyBoard) {
                showKeyboard();
            }
        }
    }

    public void hidePanel() {
        if (panelView.isShown()) {

            panelView.setVisibility(View.GONE);
        }
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        // The cast requires the content view to be a child of a LinearLayout. A fixed pixel height
        // with weight 0 stops the view from stretching or shrinking while the window resizes.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        logger.e("当前view锁定高度:" + contentView.getHeight());
        params.height = contentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentHeight() {
        // The weight is restored on the edit text's message queue after 200 ms, giving the
        // keyboard or panel time to settle before the content view can resize again.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * 显示软件盘
     */
    private void showKeyboard() {
        //设置可获得焦点
        editText.requestFocus();
        // showSoftInput is posted so that it runs after the focus request has been handled.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * 隐藏软件盘(可以重写此方法,在显示其他布局的时候隐藏软键盘)
     */
    private void hideKeyboard() {
        // Uses the edit text's window token, so an edit text must be bound before the panel is
        // shown or adjustForPanel is called.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 是否显示软件盘，计算出的键盘高度大于200像素时返回true
     *
     * @return
     */
    public boolean isKeyboardShown() {
        // As in showPanel, a result of 200 px or less is taken as no keyboard.
        return calculateKeyboardHeight() > 200;
    }

    /**
     * 计算软件盘的高度
     *
     * @return 软件盘的高度
     */
    public int calculateKeyboardHeight() {
        // Example: root height 2340 with a visible frame from 80 to 1500 gives 2340 - 1420 = 920,
        // minus a status bar of 80 gives 840. With the keyboard closed and a frame from 80 to
        // 2340, the result is 0. The result can be negative, and callers only compare it against
        // 200.
        Rect r = new Rect();
        //获取当前界面可视部分
        this.hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度 注 这里需要减去虚拟按键的高度
        int screenHeight = this.hostActivity.getWindow().getDecorView().getRootView().getHeight();
        logger.e("screenHeight:" + screenHeight);
        //计算出键盘的高度
        logger.e("r.bottom:" + r.bottom);
        logger.e("r.top:" + r.top);
        int heightDifference = screenHeight - (r.bottom - r.top);
        logger.e("heightDiff:" + heightDifference);
        int statusBarHeight = 0;
        try {
            // Reads the framework status_bar_height dimen by reflection. If this fails, the
            // public resource lookup is used instead.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = this.hostActivity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(this.hostActivity);
        }
        logger.e("statusBarHeight:" + statusBarHeight);
        int softH = heightDifference - statusBarHeight;
        // On these devices, without a full screen, the height of the on-screen navigation bar is
        // also subtracted.
        if (DeviceUtil.isHuaWei() && !DeviceUtil.isHWFullScreen(BaseApplication.getInstance())) {//华为非全面屏减去底部按键
            softH -= DeviceUtil.getVirtualBarHeight(BaseApplication.getInstance());
        }
        LogUtil.getInstance().e("keyboard height(单位像素) = " + softH);
        return softH;
    }

    /**
     * 获取保存的键盘高度
     *
     * @return
     */
    public int getStoredKeyboardHeight() {
        // An empty stored value and one that is not an integer both fall back to 630.
        try {
            if (TextUtils.isEmpty(Config.getSoftInputHeight()))//没有存储表情高度,给个默认值
                return 630;
            return Integer.parseInt(Config.getSoftInputHeight());
        } catch (Exception e) {
            e.printStackTrace();
            return 630;
        }
    }

    //面板操作监听器
    public interface PanelActionListener {

        /**
         * Called after every trigger click and every touch event on the bound edit text, once the
         * panel or keyboard switch has been started.
         */
        void onPanelAction();
    }

}
