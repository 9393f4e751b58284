/*
 * Builds the configuration object for the login SDK's authorization page. getHConfig loads five
 * drawables, creates a bold title view and a smaller text for other login methods, and feeds them,
 * with sizes, texts, the two agreement links and a click callback, into one chained builder whose
 * final a() call returns the result. That callback opens the regular login dialog on the supplied
 * activity. setPrivacyLayoutVisible shows a static RelativeLayout once one has been stored.
 */
package com.fentavio.app.util.chuanglanlogin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shanyan_sdk.e.i;
import com.chuanglan.shanyan_sdk.f.b;
import com.fentavio.app.R;
import com.fentavio.app.fragment.me.login.LoginDialogFragment;
import com.fentavio.app.util.Config;

public class ConfigUtils {

    static boolean isCheck;
    private static RelativeLayout privacyLayout;
    /**
     * Needs a Context for resources and views and a FragmentActivity whose fragment manager hosts
     * the fallback dialog; each call creates fresh views and a new configuration.
     */
    public static b getHConfig(final Context mContext, final FragmentActivity activity) {
        Drawable backgroundDrawable = mContext.getResources().getDrawable(R.drawable.login_demo_return_bg);
        Drawable buttonDrawable = mContext.getResources().getDrawable(R.drawable.login_demo_auth_bt_cus_e);
        Drawable dialogDrawable = mContext.getResources().getDrawable(R.drawable.login_demo_dialog_bg_one);
        Drawable checkDrawable = mContext.getResources().getDrawable(R.drawable.login_demo_check_cus);
        Drawable unCheckDrawable = mContext.getResources().getDrawable(R.drawable.login_demo_uncheck_cus);

        TextView textView = new TextView(mContext);
        textView.setText("欢迎来到GameMart");
        textView.setTextColor(0xff3a404c);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels rather than dp2px values, so the 20-pixel top gap looks
        // smaller on denser screens.
        logoLayoutParams.setMargins(0, 20, 0, 0);
        logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(logoLayoutParams);

        TextView tvScan = new TextView(mContext);
        tvScan.setText("其他方式登录");
        tvScan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams scanLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 230 dp top margin is converted through dp2px, unlike the title's margin above.
        scanLayoutParams.setMargins(0, AbScreenUtils.dp2px(mContext, 230f), 0, 0);
        scanLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvScan.setLayoutParams(scanLayoutParams);

        ImageView mPrivacyCheckBox = new ImageView(mContext);
        mPrivacyCheckBox.setImageDrawable(unCheckDrawable);
        // A 30 dp square aligned to the parent's bottom, 20 dp from the left edge and 40 dp above
        // the bottom.
        RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(mContext, 30f), AbScreenUtils.dp2px(mContext, 30f));
        checkLayoutParams.setMargins(AbScreenUtils.dp2px(mContext, 20f), 0, 0, AbScreenUtils.dp2px(mContext, 40f));
        checkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mPrivacyCheckBox.setLayoutParams(checkLayoutParams);


        Button loginBtn = new Button(mContext);
        loginBtn.setText("本机号码一键登录");
        loginBtn.setTextSize(15);
        loginBtn.setBackground(buttonDrawable);
        // Width is the screen width minus a fixed 120 pixels, so a reported width of 1080 gives
        // 960; height is 50 dp.
        RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(AbScreenUtils.getScreenWidth(mContext, true) - 120, AbScreenUtils.dp2px(mContext, 50));
        loginLayoutParams.setMargins(0, AbScreenUtils.dp2px(mContext, 150f), 0, 0);
        loginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loginBtn.setLayoutParams(loginLayoutParams);


        // The chain receives the values prepared above: the dialog, background and button
        // drawables, the title view, the same screen-width-minus-120 width, the button text, the
        // checked and unchecked drawables, the agreement prompt and two agreement URLs built by
        // appending "/disclaimerApp" and "/privacyApp" to Config.PY_NET_URL. The two colors are
        // parsed from hex strings into ARGB ints.
        return new b.a_2()
                .c("login_demo_bottom_in_anim", "login_demo_bottom_out_anim")
                .a(true, AbScreenUtils.getScreenWidth(mContext, true), 500, 0, 0, true)
                .b(dialogDrawable)
                .a("")
                .a(backgroundDrawable)
                .c(25)
                .a(15)
                .b(13)
                .a(textView, false, false, null)
                .a(true)
                .d(60)
                .c(true)
                .e(25)
                .l(100)
                .m(13)
                .g(150)
                .h(AbScreenUtils.getScreenWidth(mContext, true) - 120)
                .b("本机号码一键登录")
                .f(15)
                .c(buttonDrawable)
                .a(tvScan, true, false, new i() {

                    @Override
                    public void onClick(Context context, View view) {
                        // Uses the captured activity instead of the click's Context, so the dialog
                        // is added to that activity's fragment manager under the tag "Dialog".
                        LoginDialogFragment loginDialog = LoginDialogFragment.LoginDialogFactory.create("login");
                        activity.getSupportFragmentManager().beginTransaction().add(loginDialog, "Dialog").commitAllowingStateLoss();
                    }
                })
                .e(checkDrawable)
                .d(unCheckDrawable)
                .d(false)
                .c("请先勾选是否同意以下一键登录相关内容协议")
                .a(20, 20)
                .k(30)
                .b(0, 5)
                .j(22)
                .e(true)
                .i(12)
                .b(true)
                .f(true)
                .c(Color.parseColor("#919095"), Color.parseColor("#628ECD"))
                .a("《用户协议》", Config.PY_NET_URL + "/disclaimerApp")
                .b("《隐私政策》", Config.PY_NET_URL + "/privacyApp")
                .a("同意以下内容：一键登录APP", "、", "和", "", "")
                .a();
    }
    /**
     * Does nothing while privacyLayout is null; it only changes visibility and never creates the
     * layout.
     */
    public static void setPrivacyLayoutVisible() {
        if (privacyLayout != null) {
            privacyLayout.setVisibility(View.VISIBLE);
        }
    }

}
