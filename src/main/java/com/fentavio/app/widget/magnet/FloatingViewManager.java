/*
 * Holds one process-wide floating icon and moves it between host FrameLayouts, normally an
 * activity's content view. attachToActivity or attachToLayout records the host, and show creates
 * the icon and adds it to the host if one is known. If show runs first, the icon is added when
 * attach is next called. Hosts and the icon reference are weak so a finished activity is not kept
 * alive, but magnetView itself is a strong field. dismiss drops the view and removes it on the
 * main thread. Most methods return this for chaining.
 */
package com.fentavio.app.widget.magnet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;

import java.lang.ref.WeakReference;

public class FloatingViewManager {

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile FloatingViewManager instance;
    @LayoutRes
    private int layoutRes = R.layout.floating_view;
    @DrawableRes
    private int iconRes = R.mipmap.icon_common_question;
    /**
     * Default placement is bottom-start, with a 13px left margin and a 500px bottom margin;
     * setMargins takes pixels.
     */
    private ViewGroup.LayoutParams layoutParams = createDefaultLayoutParams();
    private WeakReference<FrameLayout> parentRef;
    private MagnetView magnetView;
    private WeakReference<MagnetIconView> iconRef;

    public static FloatingViewManager getInstance() {
        if (null == instance) {
            synchronized (FloatingViewManager.class) {
                if (null == instance) {
                    instance = new FloatingViewManager();
                }
            }
        }

        return instance;
    }

    /**
     * The view is swapped out under the lock, so a later show() creates a fresh one. Removal is
     * posted to the main looper because view changes must run on the UI thread, and it only
     * happens if the view is still attached and a host is still reachable.
     */
    public FloatingViewManager dismiss() {
        final MagnetView view;
        synchronized (this) {
            view = magnetView;
            magnetView = null;
        }
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }

                if (ViewCompat.isAttachedToWindow(view) && getParentLayout() != null) {
                    getParentLayout().removeView(view);
                }
            }
        });
        return this;
    }

    private void createView() {
        synchronized (this) {
            // At most one view exists at a time, so repeated show() calls do nothing.
            if (magnetView != null) {
                return;
            }

            // Built with the application context so the view holds no activity and can move
            // between activities.
            MagnetIconView iconView = new MagnetIconView(BaseApplication.getContext(), this.layoutRes);

            iconRef = new WeakReference<>(iconView);

            // Always non-null here, because iconView is still held strongly as a local.
            if (iconRef.get() != null) {
                magnetView = iconRef.get();
                iconView.setLayoutParams(layoutParams);
                iconView.setIconImage(iconRes);
                addViewToParent(iconView);
            }
        }
    }

    public FloatingViewManager show() {
        createView();
        return this;
    }

    public FloatingViewManager attachToActivity(Activity activity) {
        attachToLayout(findContentView(activity));
        return this;
    }

    public FloatingViewManager attachToLayout(FrameLayout layout) {
        // With no view yet, only the host is recorded so a later show() can add to it; a null
        // layout is stored as a weak reference to null, so getParentLayout returns null.
        if (layout == null || magnetView == null) {
            this.parentRef = new WeakReference<>(layout);
            return this;
        }

        if (magnetView.getParent() == layout) {
            return this;
        }
        // A view can have only one parent, so it is removed from the old host before addView,
        // which would otherwise throw IllegalStateException.
        if (magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
        }

        parentRef = new WeakReference<>(layout);
        layout.addView(magnetView);
        return this;
    }

    public FloatingViewManager detachFromActivity(Activity activity) {
        detachFromLayout(findContentView(activity));
        return this;
    }

    public FloatingViewManager detachFromLayout(FrameLayout layout) {
        // The view is removed only if it is attached to a window. The recorded host is cleared
        // only when it is this layout. magnetView is kept, so a later attach adds the same view
        // again.
        if (magnetView != null && layout != null && ViewCompat.isAttachedToWindow(magnetView)) {
            layout.removeView(magnetView);
        }

        if (getParentLayout() == layout) {
            parentRef = null;
        }

        if (iconRef != null) {
            iconRef.clear();
            iconRef = null;
        }
        return this;
    }

    /**
     * Has effect only once the view exists, so call it after show().
     */
    public FloatingViewManager setMagnetViewListener(MagnetViewListener callbacks) {
        if (magnetView != null) {
            magnetView.setMagnetViewListener(callbacks);
        }
        return this;
    }

    public void clearMagnetViewListener() {
        if (magnetView != null) {
            magnetView.setMagnetViewListener(null);
        }
    }

    private void addViewToParent(View view) {
        if (getParentLayout() == null) {
            return;
        }

        getParentLayout().addView(view);
    }

    private FrameLayout getParentLayout() {
        if (parentRef == null) {
            return null;
        } else {
            return parentRef.get();
        }
    }

    private FrameLayout.LayoutParams createDefaultLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.setMargins(13, params.topMargin, params.rightMargin, 500);
        return params;
    }

    private FrameLayout findContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // Returns the activity's content FrameLayout; on any exception it logs and returns
            // null, which attach then records as no host.
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
