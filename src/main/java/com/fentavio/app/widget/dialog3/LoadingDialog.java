/*
 * Builds a loading dialog with a main tip, an optional sub-tip and a fixed-size box, and can round
 * the root background. Chained setters fill the builder. Each create call, or build, which calls
 * it, inflates a new view and a new dialog, so one builder can make several dialogs. setMessage,
 * setTextSize and setShowMessage only set the tip text, tip size and tip visibility fields.
 */
package com.fentavio.app.widget.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentavio.app.R;

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class LoadingBuilder {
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
        /**
         * Radius in dp, turned into px in create. The default 0 leaves the inflated background
         * unchanged.
         */
        private int cornerRadius;// 圆角(dp)


        public LoadingBuilder(Context context) {
            this.context = context;

        }


        public LoadingBuilder setTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }

        public LoadingBuilder setSubTipText(String subTipText) {
            this.subTipText = subTipText;
            return this;
        }

        public LoadingBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public LoadingBuilder setTipTextSize(int tipTextSize) {
            this.tipTextSize = tipTextSize;
            return this;
        }

        public LoadingBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public LoadingBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public LoadingBuilder setShowSubTip(boolean showSubTip) {
            this.showSubTip = showSubTip;
            return this;
        }

        public LoadingBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public LoadingBuilder setCancelOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingBuilder setMessage(String message) {
            return setTipText(message);
        }

        public LoadingBuilder setTextSize(int textSize) {
            return setTipTextSize(textSize);
        }

        public LoadingBuilder setShowMessage(boolean showMessage) {
            this.showTip = showMessage;
            return this;
        }

        public LoadingDialog build() {
            return create();
        }


        public LoadingDialog create() {
            // Inflated with a null parent, and the dialog becomes its container through
            // setContentView.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.MyDialogStyle);
            TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
            TextView tipTextViewTwo = (TextView) view.findViewById(R.id.tipTextViewTwo);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
            // 设置布局尺寸
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Width and height are raw pixels; the default 120 means 120 px.
            params.width = width;
            params.height = height;
            layout.setLayoutParams(params);
            if (showTip) {
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(tipText);
                // The tip and sub-tip both use tipTextSize, read as sp. Gravity applies only to
                // the main tip.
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
            // Only a plain color background gets rounded: its color is copied into a new
            // GradientDrawable. Any other background type, or a radius of 0 or less, keeps the
            // inflated background.
            if (cornerRadius > 0 && view.getBackground() instanceof ColorDrawable) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(((ColorDrawable) view.getBackground()).getColor());
                // Converts dp to px with the screen density: 8 dp at density 2.0 gives a 16 px
                // radius.
                bg.setCornerRadius(cornerRadius * context.getResources().getDisplayMetrics().density);
                view.setBackground(bg);
            }
            // dialog添加视图
            loadingDialog.setContentView(view);
            // Both default to false, so the dialog stays until the code dismisses it.
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return loadingDialog;
        }


    }


}
