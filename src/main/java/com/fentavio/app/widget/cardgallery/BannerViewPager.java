/*
 * Builds a banner carousel. setData inflates a layout that holds a ViewPager, wires a
 * BannerPagerAdapter and opens the pager on item 2000; attachView then adds that layout to this
 * RelativeLayout. Pager item indexes are turned into banner indexes by taking them modulo the
 * banner count, both when a page is selected and when the auto-play task advances. Auto play runs
 * one Runnable on a Handler, and the Runnable reposts itself after each step until it is stopped.
 * Call setData before setPageSpacing, setPosition and attachView, because all three use the views
 * or the adapter that setData creates.
 */
package com.fentavio.app.widget.cardgallery;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.adapter.BannerPagerAdapter;
import com.fentavio.app.entity.BannerBean;

import java.util.List;

public class BannerViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private List<BannerBean> banners;
    /**
     * 是否显示图片指示器
     */
    private boolean showIndicators = false;
    /**
     * 当前图片位置
     */
    private int currentPosition = 0;
    //收到点击事件
    private OnBannerClickListener clickListener;
    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    //插入值
    private int startPosition = 2000;

    /**
     * Inflated in setData without a parent, so it shows nothing until attachView adds it.
     */
    private View rootView;

    private ImageView[] indicators;

    private long lastSwitchTime = 0L;
    private long pendingTime = 0L;

    private Context context;

    //自动播放
    private Handler handler = null;
    /**
     * Created once and then reused, so only this one instance is ever posted to the handler.
     */
    private AutoScrollTask autoScrollTask = null;
    /**
     * Set by startAutoPlay; the task multiplies it by 1000 to get the delay in milliseconds.
     */
    private int interval = 5000;

    public BannerViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public BannerViewPager(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The listener is read only when a click happens, so it may be set before or after setData.
     */
    public BannerViewPager setOnPageClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public BannerViewPager setData(List<BannerBean> beans, boolean showTransformer) {
        this.banners = beans;
        rootView = LayoutInflater.from(context).inflate(R.layout.banner_view_layout, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Banner index of the starting item: with three banners, 2000 % 3 = 2. An empty list
        // throws ArithmeticException here.
        currentPosition = startPosition % this.banners.size();
        adapter = new BannerPagerAdapter(banners, context);
        adapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                if (clickListener != null) {
                    clickListener.onPageClick(position);
                }
            }
        });
        viewPager.setAdapter(adapter);
        //添加特效
        if (showTransformer) {
            viewPager.setPageTransformer(true, new ZoomPageTransformer());
        }
        // The pager opens on item 2000, not 0, and every index it reports is reduced modulo the
        // banner count.
        viewPager.setCurrentItem(startPosition);

        // Keeps two pages on each side of the current one alive, so neighbours are already laid
        // out when they scroll in.
        viewPager.setOffscreenPageLimit(2);
        // Lets onPageSelected keep currentPosition in step with manual swipes.
        viewPager.addOnPageChangeListener(this);
        return this;
    }

    /**
     * 选中那一个
     *
     * @param selectPosition 选中位置
     */
    public BannerViewPager setPosition(int selectPosition) {
        // Needs setData first, because the adapter is created there.
        adapter.setSelectedIndex(selectPosition);
        return this;
    }

    /**
     * 设置间距
     */
    public BannerViewPager setPageSpacing(int pageMargin, int sideMargin) {
        // Both arguments are in dp. The side margins go on new layout params that replace the
        // pager's own, with width MATCH_PARENT and height WRAP_CONTENT.
        viewPager.setPageMargin(dpToPx(pageMargin));
        RelativeLayout.LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(sideMargin), 0, dpToPx(sideMargin), 0);
        viewPager.setLayoutParams(params);
        return this;
    }

    // 将根布局添加到当前控件
    public BannerViewPager attachView() {
        addView(rootView);
        return this;
    }

    //开始自动播放
    public BannerViewPager startAutoPlay(int interval) {
        // If the task is already running, start does nothing, but run reads this value when it
        // reposts, so a new interval applies from the next step.
        this.interval = interval;
        if (handler == null) {
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, normally the main thread.
            handler = new Handler();
        }
        if (autoScrollTask == null) {
            autoScrollTask = new AutoScrollTask();
        }
        autoScrollTask.start();
        return this;
    }

    private class AutoScrollTask implements Runnable {
        boolean running = false;

        @Override
        public void run() {
            // Once running is false the task returns without reposting, which ends the cycle.
            if (running && banners.size() > 0) {
                //切换当前显示的图片
                int currentPosition = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(currentPosition);
                BannerViewPager.this.currentPosition = currentPosition % banners.size();
                setImageBackground(BannerViewPager.this.currentPosition);
                //准备下次播放
                handler.postDelayed(this, interval * 1000);
            }
        }

        /**
         * Does nothing while already running. Otherwise it clears any pending post of this task
         * before posting it, so at most one message is queued.
         */
        public void start() {
            if (!running) {
                running = true;
                //保证只有一个任务消息在播放
                handler.removeCallbacks(this);
                //开启延迟
                handler.postDelayed(this, interval * 1000);
            }
        }

        public void stop() {
            if (running) {
                // Removing the pending message stops the next step from firing.
                handler.removeCallbacks(this);
                running = false;
            }
        }
    }

    /**
     * Does nothing if auto play was never started.
     */
    public void stopAutoPlay() {
        if (autoScrollTask != null) {
            autoScrollTask.stop();
        }
    }

    public int dpToPx(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * this.context.getResources().getDisplayMetrics().density + 0.5F);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Avoids a modulo by zero when the list is empty.
        if (banners.size() > 0) {
            currentPosition = position % banners.size();
            setImageBackground(currentPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItemsId) {
        // Receives a banner index, not a pager item, from both onPageSelected and the auto-play
        // task; it acts only when showIndicators is true.
        if (showIndicators) {
            for (int i = 0; i < indicators.length; i++) {
            }
        }
    }


    public interface OnBannerClickListener {
        /**
         * Receives the position from the adapter's click callback unchanged.
         */
        void onPageClick(int AdZoneId);
    }

}
