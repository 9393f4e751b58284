/*
 * Hosts three fragments in one container and switches among them with a radio group. Each switch
 * hides every fragment, then shows the selected one or adds it under a fixed tag the first time.
 * On a fresh start OneFragment is put in place under "TokenFragment". After recreation,
 * onRestoreInstanceState hides any restored fragment whose radio button is unchecked. The activity
 * registers on the default EventBus in onCreate and unregisters in onDestroy, where it also runs
 * the memory leak helpers.
 */
package com.fentavio.app.activity.buy.balancepurchase.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.MemoryUtil;
import com.fentavio.app.util.OSHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BPurchaseMainActivity extends BaseActivity {
    private LogUtil logger = LogUtil.getInstance();
    private RadioGroup radioGroup;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Returns no presenter; this activity only manages fragments and window styling.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_purchase_main);

        // Turns off translucent status, lays content out under the status bar with dark icons and
        // makes the bar transparent; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
        // setStatusBarColor to take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        radioGroup = findViewById(R.id.activity_group_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fTransaction = fm.beginTransaction();
                // 隐藏所有Fragment
                Fragment oneFragment = fm.findFragmentByTag("TokenFragment");
                Fragment twoFragment = fm.findFragmentByTag("SellNewFragment");
                Fragment threeFragment = fm.findFragmentByTag("BMeFragment");
                if (oneFragment != null)
                    fTransaction.hide(oneFragment);
                if (twoFragment != null)
                    fTransaction.hide(twoFragment);
                if (threeFragment != null)
                    fTransaction.hide(threeFragment);
                // Only the chosen fragment ends up visible, because all three were hidden above.
                // An id outside these three cases leaves every fragment hidden.
                switch (checkedId){
                    case R.id.buy:
                        if (oneFragment == null) {
                            fTransaction.add(R.id.container, new OneFragment(), "TokenFragment");
                        } else {
                            fTransaction.show(oneFragment);
                        }
                        break;
                    case R.id.sell:
                        if (twoFragment == null) {
                            fTransaction.add(R.id.container, new TwoFragment(), "SellNewFragment");
                        } else {
                            fTransaction.show(twoFragment);
                        }
                        break;
                    case R.id.me:
                        if (threeFragment == null) {
                            fTransaction.add(R.id.container, new BMeFragment(), "BMeFragment");
                        } else {
                            fTransaction.show(threeFragment);
                        }
                        break;
                }
                // Allows the switch even after state has been saved, at the cost that this change
                // may be lost if the activity is later restored.
                fTransaction.commitAllowingStateLoss();
            }
        });

        // Runs only on a fresh start, because after recreation the FragmentManager restores the
        // fragments itself and adding again would duplicate them. The tag matches the one the
        // listener looks up, so the first switch hides this instance rather than creating another.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            OneFragment oneFragment = new OneFragment();
            fm.beginTransaction().replace(R.id.container, oneFragment, "TokenFragment").commitAllowingStateLoss();
        }
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each child is cast to RadioButton and its view tag is used as the fragment tag. A
        // restored fragment whose button is unchecked is hidden. Every pass commits its own
        // transaction, even an empty one.
        int count = radioGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag((String) rb.getTag());
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (fragment != null) {
                if (!rb.isChecked()) {
                    transaction.hide(fragment);
                }
            }
            transaction.commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        /*修复内存泄露问题*/
        if (OSHelper.getSystem().equals("sys_emui") ){
            MemoryUtil.fixLeak(BaseApplication.a());
        }
        MemoryUtil.fixInputMethodManagerLeak(BaseApplication.a());

    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {

    }


}
