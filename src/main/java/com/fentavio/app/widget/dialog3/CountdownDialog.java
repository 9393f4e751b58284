/*
 * Builds a dialog with a tip, a sub-tip and a countdown number that drops once a second while a
 * scale animation repeats on it. The builder keeps the settings, and create inflates the layout
 * and keeps the countdown TextView in timeView. The timer and the animation listener both update
 * that view. Order matters: setCountdownSeconds builds the timer, create binds timeView, then
 * start runs both, and stop cancels them.
 */
package com.fentavio.app.widget.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavio.app.R;

public class CountdownDialog extends Dialog {


    public CountdownDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Chained setters fill the fields, and create reads them. start and stop act on the timeView
     * that create last bound.
     */
    public static class CountdownBuilder {
        private int tipTextSize = 8;// 显示加载的提示文本字体大小
        private int width = 120;// 布局宽度
        private int height = 120;// 布局高度

        private Context context;
        private String tipText;// 提示文本
        private String subTipText;// 副提示文本
        private int gravity = Gravity.CENTER;// 默认居中显示
        private boolean showTip = true;// 是否显示提示文本
        private boolean showSubTip = true;// 是否显示副提示文本
        private boolean cancelable = false;// 是否可取消
        private boolean canceledOnTouchOutside = false;// 点击外部是否能取消

        private TextView timeView;//倒计時文本
        private CountDownTimer countDownTimer;
        /**
         * Stored only through setCountdownSeconds, which also builds the timer. Until that setter
         * is called, countDownTimer stays null and start runs only the animation.
         */
        private int countdownSeconds = 100;

        private Animation animation;


        public CountdownBuilder(Context context) {
            this.context = context;
            // Loaded once per builder and reused by every start and stop.
            animation = AnimationUtils.loadAnimation(context, R.anim.textview_scale);//加载动画


        }


        public CountdownBuilder setTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }

        public CountdownBuilder setTipTextSize(int tipTextSize) {
            this.tipTextSize = tipTextSize;
            return this;
        }

        public CountdownBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public CountdownBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CountdownBuilder setShowSubTip(boolean showSubTip) {
            this.showSubTip = showSubTip;
            return this;
        }

        public CountdownBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CountdownBuilder setCountdownSeconds(int countdownSeconds) {
            this.countdownSeconds = countdownSeconds;
            // Cancels any earlier timer, so only the newest one writes to timeView.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Total time is seconds × 1000 ms with 1000 ms ticks. onTick gets the milliseconds
            // left, and integer division truncates, so 4999 ms shows as 4.
            countDownTimer = new CountDownTimer(this.countdownSeconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    timeView.setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    // The last tick may show 1, so the finish handler sets 0 explicitly.
                    timeView.setText("0");
                }
            };
            return this;
        }

        public CountdownBuilder start() {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
            // timeView must already be bound by create, since it is used here without a check.
            timeView.startAnimation(animation);
            // Sets the animation to repeat countdownSeconds more times after its first run.
            animation.setRepeatCount(countdownSeconds);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs once the whole repeated animation ends. getTextSize returns pixels, so
                    // the new size is set in px: 40 px becomes 48 px.
                    float size = timeView.getTextSize();
                    timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 1.20f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            return this;
        }

        /**
         * Cancels the timer if one exists and the animation. The number on screen keeps its last
         * value.
         */
        public CountdownBuilder stop() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            animation.cancel();
            return this;
        }


        public CountdownDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_countdown_time, null);
            CountdownDialog countdownDialog = new CountdownDialog(context, R.style.MyDialogStyle);
            TextView timeDown = (TextView) view.findViewById(R.id.timeDown);
            // Kept so the timer callbacks and start can reach the countdown view. Each create call
            // replaces it with the new dialog's view.
            timeView = timeDown;
            TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
            TextView tipTextViewTwo = (TextView) view.findViewById(R.id.tipTextViewTwo);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
            // 设置布局尺寸
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Width and height go straight into the layout params as pixels, so the default 120
            // means 120 px.
            params.width = width;
            params.height = height;
            layout.setLayoutParams(params);
            if (showTip) {
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(tipText);
                // The tip and sub-tip share tipTextSize, which is read as sp.
                tipTextView.setTextSize(tipTextSize);
                tipTextView.setGravity(gravity);
            } else {
                tipTextView.setVisibility(View.GONE);
            }
            if (showSubTip) {
                tipTextViewTwo.setVisibility(View.VISIBLE);
                tipTextViewTwo.setText(subTipText);
                tipTextViewTwo.setTextSize(tipTextSize);
            } else {
                tipTextViewTwo.setVisibility(View.GONE);
            }
            // dialog添加视图
            countdownDialog.setContentView(view);
            // Both default to false, so by default the dialog can't be dismissed by back or an
            // outside touch.
            countdownDialog.setCancelable(cancelable);
            countdownDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return countdownDialog;
        }


    }


}
