/*
 * Shows an activity that closes itself half a second after creation, through a handler that holds
 * the activity only weakly. The activity also serves as the presenter host and sell-list view for
 * BaseActivity. In onDestroy every pending handler callback is cleared, so the delayed finish
 * cannot run once the activity is torn down.
 */
package com.fentavio.app.activity.chat.post.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListPresenter;
import com.fentavio.app.activity.sell.cdk.selllist.CdkSellListView;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;

import java.lang.ref.WeakReference;

public class CleanLeakActivity extends BaseActivity implements CdkSellListView {


    @Override
    protected RxLifecycleBase createPresenter() {
        // The presenter comes from the overridable factory below. In this class that factory
        // yields null.
        return createSellListPresenter();
    }

    private LeakSafeHandler handler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with the no-argument Handler constructor, so it binds to the looper of the
        // thread calling onCreate, which is the main thread.
        handler = new LeakSafeHandler(this);
        // Close this activity again shortly after it has been shown
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    // Static handler holding only a weak reference, so it cannot keep the activity alive
    private static class LeakSafeHandler extends Handler {

        WeakReference<CleanLeakActivity> activityRef;

        public LeakSafeHandler(CleanLeakActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted runnables such as the delayed finish are dispatched directly and never reach
            // handleMessage. Sent messages return here early when the activity has been collected
            // or destroyed, and otherwise nothing further happens.
            if (activityRef.get() == null) {
                return;
            }
            if(((Activity) activityRef.get()).isDestroyed()){
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            // A null token removes every pending callback and message, including the delayed
            // finish posted in onCreate.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Subclasses can override this to supply a real presenter for createPresenter.
     */
    protected CdkSellListPresenter createSellListPresenter() {
        return null;
    }
}
