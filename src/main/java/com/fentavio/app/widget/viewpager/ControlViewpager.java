/*
 * A ViewPager whose paging can be switched off, and which drops touch events with an out-of-range
 * pointer index instead of passing them to the superclass.
 */
package com.fentavio.app.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.util.LogUtil;

public class ControlViewpager extends ViewPager {


    //设置是否禁止滑动
    private boolean scrollState;

    public ControlViewpager(Context context) {
        super(context);
    }

    public ControlViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true disables swiping; false restores normal paging.
     */
    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            int pointerIndex = ev.getActionIndex();

            if (pointerIndex < 0 || pointerIndex >= ev.getPointerCount()) {
                // PointerIndexOutOfRangeException
                return false;
            }

            // Consuming the event without calling super keeps the pager from moving while still
            // claiming the gesture.
            if (scrollState) {
                //禁止滑动
                return true;
            }
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // An exception from the superclass's touch handling is printed and the event reported
            // as unhandled.
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try {
            LogUtil.getInstance().i("MotionEvent Action: " + ev.getActionMasked() + ", PointerCount: " + ev.getPointerCount() + ", PointerIndex: " + ev.getActionIndex());

            int pointerIndex = ev.getActionIndex();

            // A bad index is intercepted here so the event never reaches child views.
            if (pointerIndex < 0 || pointerIndex >= ev.getPointerCount()) {
                // PointerIndexOutOfRangeException
                return true;
            }

            // Not intercepting lets children still receive touches while paging is off.
            if (scrollState) {
                //禁止滑动
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
