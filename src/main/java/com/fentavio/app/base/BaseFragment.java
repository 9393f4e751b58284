package com.fentavio.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fentavio.app.activity.common.login.OneLoginGeTUIActivity;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog3.LoadingDialog;
import com.fentavio.app.widget.toast.ToastHelper;

/**
 * Base of the fragments with a presenter. P names the presenter a subclass works with; the base
 * only asks createPresenter() for an instance in onCreate and keeps it while the fragment lives.
 * Fragments bind their requests with their own AndroidLifecycle providers, built over this
 * fragment's lifecycle in their field initialisers.
 */
public abstract class BaseFragment<P extends RxLifecycleBase> extends Fragment {

    /**
     * The instance createPresenter gave in onCreate; subclasses keep their own typed reference.
     */
    private RxLifecycleBase basePresenter;
    private LoadingDialog loadingDialog;

    /**
     * Starts a screen for its result; the result comes back to goResult.
     */
    protected final ActivityResultLauncher<Intent> resultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> goResult(result));

    protected abstract RxLifecycleBase createPresenter();

    /**
     * The fragment as its typed base, for hosts that keep pages by their presenter type.
     */
    public BaseFragment<P> getFragmentObject() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basePresenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        basePresenter = null;
        super.onDestroy();
    }

    /**
     * Receives the result of a screen started through resultLauncher; the base ignores it.
     */
    public void goResult(ActivityResult result) {
    }

    /**
     * Hook for the app-wide events a page subscribes to; pages that register with EventBus
     * override it with their @Subscribe handler, the base handles none.
     */
    public void onEventMainThread(MessageEvent event) {
    }

    /**
     * Short toast on the application context, so it shows even after the fragment is detached.
     */
    public void toastShow(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, message);
    }

    /**
     * Shows the shared 120 x 120 dp loading dialog on the host activity, built on first use.
     * Ignored while the fragment is not attached.
     */
    public void showLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingBuilder(getActivity())
                    .setWidth(Util.dip2px(getActivity(), 120))
                    .setHeight(Util.dip2px(getActivity(), 120))
                    .setTipText("加载中...")
                    .setShowSubTip(false)
                    .setCancelable(true)
                    .create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Dismisses only a dialog that is showing and whose host activity is still attached.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the one-tap login screen; it falls back to the SMS login screen when the one-tap
     * token cannot be had.
     */
    public void goOneLogin() {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), OneLoginGeTUIActivity.class));
    }
}
