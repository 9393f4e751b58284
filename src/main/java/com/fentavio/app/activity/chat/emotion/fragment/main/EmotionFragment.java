/*
 * Base for the emotion-panel fragments. In onCreate it captures the arguments bundle, asks the
 * subclass for its presenter and builds a fixed-size loading dialog, then offers toast and loading
 * helpers. createFragment instantiates a fragment class by reflection and attaches the arguments,
 * which subclasses read after onCreate.
 */
package com.fentavio.app.activity.chat.emotion.fragment.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog3.LoadingDialog;
import com.fentavio.app.widget.toast.ToastHelper;

/**
 * 表情相关fragment的基类，持有presenter、页面参数和加载框.
 */
public abstract class EmotionFragment<P extends RxLifecycleBase> extends Fragment {

    protected P presenter;
    protected Bundle arguments;
    private LoadingDialog loadingDialog = null;

    protected abstract P createPresenter();

    /**
     * Needs a public no-argument constructor on cls. If instantiation throws, the exception is
     * printed and fragment stays null before setArguments is reached.
     */
    public static <T extends Fragment> T createFragment(Class cls, Bundle args) {
        T fragment = null;
        try
        {
            fragment = (T) cls.newInstance();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before createPresenter, so a subclass's presenter setup can already read the
        // arguments.
        arguments = getArguments();
        presenter = createPresenter();
        // Sized 120 dp square through dip2px, so it looks the same across screen densities.
        loadingDialog = new LoadingDialog.LoadingBuilder(getActivity())
                .setWidth(Util.dip2px(getActivity(),120))
                .setHeight(Util.dip2px(getActivity(),120))
                .setMessage("网络加载中...")
                .setCornerRadius(10)
                .setCancelable(false)
                .setCancelOutside(true)
                .create();
    }

    /**
     * 吐司提示.
     */
    public void showToast(String msg) {
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, msg);
    }

    // 显示加载框
    public void showLoading() {
        if (loadingDialog != null ){
            loadingDialog.show();
        }
    }

    // 隐藏加载框
    public void hideLoading() {
        // Skips dismissal once the fragment has no activity.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
