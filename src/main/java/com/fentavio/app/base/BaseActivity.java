package com.fentavio.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fentavio.app.R;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog3.LoadingDialog;
import com.fentavio.app.widget.snackbar.SnackbarUtil;
import com.fentavio.app.widget.toast.ToastHelper;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of every screen. The activity is itself the LifecycleProvider&lt;ActivityEvent&gt; its
 * presenters take ("new XPresenter(this, this)"), so a request bound with
 * bindUntilEvent(ActivityEvent.DESTROY) ends when the screen is destroyed. The events are emitted
 * from field initialisation on, so presenters built in a subclass's field initialisers already get
 * a working provider.
 * <p>
 * onCreate asks createPresenter() once and keeps that instance for the screen's lifetime; a
 * subclass may return null when it has no presenter. It also offers the loading dialog, toasts and
 * the top snackbar the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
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

    /**
     * Called once from onCreate, after super.onCreate of AppCompatActivity and before the
     * subclass's own onCreate body continues.
     */
    protected abstract RxLifecycleBase createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        basePresenter = createPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // A dialog still showing would leak the window of the finished activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        basePresenter = null;
        super.onDestroy();
    }

    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    /**
     * Receives the result of a screen started through resultLauncher; the base ignores it.
     */
    public void goResult(ActivityResult result) {
    }

    /**
     * Short toast on the application context, so it still shows while the activity finishes.
     */
    public void toastShow(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, message);
    }

    /**
     * The same toast, shown at the given gravity.
     */
    public void toastShow(String message, int gravity) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ToastHelper.getInstance().show(BaseApplication.getContext(), null, message, gravity);
    }

    /**
     * The same toast, its text given as a string resource.
     */
    public void toastShow(int messageResId) {
        toastShow(getString(messageResId));
    }

    /**
     * Shows the shared 120 x 120 dp loading dialog, built on first use. Ignored once the activity
     * is finishing, since a dialog can no longer be attached then.
     */
    public void showLoading() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingBuilder(this)
                    .setWidth(Util.dip2px(this, 120))
                    .setHeight(Util.dip2px(this, 120))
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
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Top snackbar over view. The action text shows only when it is not empty and an action is
     * given.
     */
    public void snackBarShow(View view, String message, String actionText, SnackbarUtil.SnackbarAction action) {
        if (view == null || isFinishing()) {
            return;
        }
        SnackbarUtil.show(this, view, message, TextUtils.isEmpty(actionText) ? null : actionText, action,
                R.color.text_lightblue, R.color.text_white);
    }
}
