/*
 * Shows a long-duration Snackbar placed at the top of its parent, drawn with a custom inflated
 * layout that holds a logo, the message and optional action text. The stock Snackbar view is made
 * transparent, flat and padding-free, so only the custom layout shows. An action click goes to the
 * caller's SnackbarAction with the snackbar, and any dismiss is left to that handler.
 */
package com.fentavio.app.widget.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.fentavio.app.R;
import com.fentavio.app.util.Util;

public class SnackbarUtil {
    /**
     * 显示Snackbar
     *
     * @param view            根View
     * @param message         主信息
     * @param actionText      右侧操作文本(可为空)
     * @param actionClickImpl 右侧操作文本点击事件实现(可为空)
     * @param bgColor         消息背景色
     * @param textColor       消息主文本颜色
     */
    public static void show(Activity mActivity, View view, String message, String actionText, final SnackbarAction actionClickImpl, int bgColor, int
            textColor) {
        // The stock text is left empty because the message goes into the custom view added below.
        Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
        snackbar.getView().setElevation(0);//设置阴影
        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);//设置背景色透明
        snackbar.getView().setPadding(0, 0, 0, 0);
       //这里如果还有找不到的方法 可以debug下自己看下显示的类型 然后强转成对应的类型
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Full width, wrapped height and Gravity.TOP. Margins come from Util.dip2px applied to 2
        // on the top, left and right sides.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        params.topMargin = Util.dip2px(mActivity,2);
        params.leftMargin = Util.dip2px(mActivity,2);
        params.rightMargin = Util.dip2px(mActivity,2);
        snackbarLayout.setLayoutParams(params);
        View snackView = LayoutInflater.from(mActivity).inflate(R.layout.view_snackbar_layout, null);
        ConstraintLayout contentLayout = snackView.findViewById(R.id.bgLayout);
        // bgColor and textColor are color resource IDs, resolved through ContextCompat.getColor,
        // not ARGB values.
        contentLayout.setBackgroundColor(ContextCompat.getColor(mActivity,bgColor));

        TextView middleTV = snackView.findViewById(R.id.textView);

        Drawable logo = ContextCompat.getDrawable(mActivity,R.mipmap.icon_buy_logo);
        if (logo!=null){
            // setCompoundDrawables draws nothing unless bounds are set, so the logo's minimum size
            // is used. The drawable padding of 20 is in pixels.
            logo.setBounds(0, 0, logo.getMinimumWidth(), logo.getMinimumHeight());
            middleTV.setCompoundDrawables(logo,null,null,null);
            middleTV.setCompoundDrawablePadding(20);
        }
        middleTV.setText(message);
        middleTV.setTextColor(ContextCompat.getColor(mActivity,textColor));
        // The action view is set up only when both the text and the handler are present. Otherwise
        // textViewSub keeps whatever visibility the layout gives it.
        if (actionText != null && actionClickImpl != null) {
            TextView actionTV = snackView.findViewById(R.id.textViewSub);
            actionTV.setVisibility(View.VISIBLE);
            actionTV.setText(actionText);

            actionTV.setOnClickListener(clickedView -> dispatchAction(actionClickImpl, snackbar,clickedView));
        }
        // The custom view is added inside the stock layout, so the margins and top gravity above
        // apply to it.
        snackbarLayout.addView(snackView);
        snackbar.show();
    }

    /**
     * Hands the snackbar to the handler so it can dismiss it or act on it.
     */
    private static void dispatchAction(SnackbarAction action, Snackbar snackbar,View view) {
        action.onActionClick(snackbar);
    }

    /**
     * Implemented by callers to react to the action text. It receives the snackbar that was shown.
     */
    public interface SnackbarAction {
        void onActionClick(Snackbar snackbar);
    }
}
