/*
 * Passes a click on to onSafeClick only when more than intervalMillis has passed since the last
 * click it passed on, so rapid repeat clicks are dropped.
 */
package com.fentavio.app.widget.click;

import android.view.View;

//创建一个抽象类
public abstract class DebouncedClickListener implements View.OnClickListener {
    //设置间隔1000毫秒
    private long intervalMillis = 1000;
    //创建记录上次点击毫秒级时间
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater: a click exactly 1000 ms later is dropped. Dropped clicks
        // don't reset the timer.
        if(currentTime-lastClickTime>intervalMillis){
            onSafeClick();
            lastClickTime = currentTime;
        }
    }
    protected abstract void onSafeClick();
}
