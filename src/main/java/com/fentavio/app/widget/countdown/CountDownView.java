/*
 * Shows a days:hours:minutes:seconds countdown to a target time and ticks it down once a second.
 * The usual call order is setTargetDate or setEndTime to parse the target, then build() to work
 * out the time left from the current clock and show it, then start(). start() schedules a Timer
 * whose task posts message 1 to the handler every second. The handler decrements the shared day,
 * hours, minutes and seconds fields through countDown and refreshes the text views. When all four
 * reach zero it cancels the timer and calls onFinishCount. stop() and onDetachedFromWindow cancel
 * the timer and task and drop pending messages.
 */
package com.fentavio.app.widget.countdown;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentavio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends RelativeLayout {

    private TextView hoursView, minutesView, secondsView, dayView;
    private TextView colon1View, colon2View, colon0View, colon3View;

    private CountDownListener listener;
    private Context context;

    /**
     * Remaining time, kept with hours 0-23 and minutes and seconds 0-59 by calculateRemaining and
     * countDown, and read by the handler and build().
     */
    private long hours, minutes, seconds, day;

    private Timer timer;
    TimerTask timerTask = null;

    private Date targetDate = null;

    /**
     * Target instant in epoch milliseconds; stays 0 until setTargetDate parses a string.
     */
    private long targetTime;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * ticks posted from the Timer's background thread are handled there, where the views can be
     * touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                countDown();
                // Days are shown only while greater than zero (see setDayText); the other three
                // parts are always shown.
                setDayText(formatNumber(day)).setHoursText(formatNumber(hours)).setMinutesText(formatNumber(minutes)).setSecondsText(formatNumber(seconds));
                // On the tick that reaches 0:00:00 the timer is cancelled, so onFinishCount runs
                // once per start().
                if (seconds == 0 && day == 0 && hours == 0 && minutes == 0) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (onCountDownListener != null) {
                        onCountDownListener.onFinishCount();
                    }
                }
            }
        }
    };
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            String clazz = context.toString();
            // Takes the text between the last '.' and the '@' of the context's toString, the
            // simple class name in the default Object format; any exception here is printed and
            // ends the method.
            String mainName = clazz.substring(clazz.lastIndexOf(".") + 1, clazz.indexOf("@"));
            // Inside a context whose name contains MainActivity, detaching leaves the timer
            // running.
            if (mainName.contains("MainActivity")) {
                return;
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // Removes ticks already queued, so no update arrives after the timer has stopped.
            if (handler != null){
                handler.removeMessages(1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the layout is added to this view and the inflated root is this
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_count_down_layout, this, true);
        hoursView = view.findViewById(R.id.tv_hours);
        colon1View = view.findViewById(R.id.tv_colon1);
        minutesView = view.findViewById(R.id.tv_minutes);
        colon2View = view.findViewById(R.id.tv_colon2);
        secondsView = view.findViewById(R.id.tv_seconds);

        dayView = view.findViewById(R.id.tv_day);
        colon0View = view.findViewById(R.id.tv_colon0);
        colon3View = view.findViewById(R.id.tv_colon3);
    }

    //-------------------------------------相关设置接口-------------------------------------

    public CountDownView setBackgroundRes(int res) {
        hoursView.setBackgroundResource(res);
        minutesView.setBackgroundResource(res);
        secondsView.setBackgroundResource(res);
        dayView.setBackgroundResource(res);
        return this;
    }

    public CountDownView setDayText(String dayText) {
        // The text must parse as an int; zero or a negative value hides both the day view and its
        // colon.
        if (Integer.parseInt(dayText) > 0) {
            dayView.setVisibility(VISIBLE);
            colon0View.setVisibility(VISIBLE);
            dayView.setText(dayText);
        } else {
            colon0View.setVisibility(GONE);
            dayView.setVisibility(GONE);
        }
        return this;
    }

    public CountDownView setHoursText(String hourText) {
        hoursView.setText(hourText);
        return this;
    }

    public CountDownView setMinutesText(String minutesText) {
        minutesView.setText(minutesText);
        return this;
    }

    public CountDownView setSecondsText(String secondsText) {
        secondsView.setText(secondsText);
        return this;
    }

    public CountDownView setTextSize(float size) {
        hoursView.setTextSize(size);
        minutesView.setTextSize(size);
        secondsView.setTextSize(size);
        dayView.setTextSize(size);
        return this;
    }

    public CountDownView setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // one without a leading '#' or a known name.
        int c = Color.parseColor(color);
        hoursView.setTextColor(c);
        minutesView.setTextColor(c);
        secondsView.setTextColor(c);
        dayView.setTextColor(c);
        return this;
    }

    public CountDownView setColonTextSize(float size) {
        colon1View.setTextSize(size);
        colon2View.setTextSize(size);
        colon0View.setTextSize(size);
        colon3View.setTextSize(size);
        return this;
    }

    public CountDownView setColonTextColor(String color) {
        int c = Color.parseColor(color);
        colon1View.setTextColor(c);
        colon2View.setTextColor(c);
        colon0View.setTextColor(c);
        colon3View.setTextColor(c);
        return this;
    }

    /**
     * Returns the plain decimal form, e.g. 5 gives "5", with no zero padding.
     */
    private String formatNumber(long num) {
        if (num >= 10) {
            return "" + num;
        } else {
            return "" + num;
        }
    }

    //-------------------------------------相关操作接口-------------------------------------
    public CountDownView start() {
        // Cancelling the previous timer keeps calling start() twice from giving two ticks a
        // second.
        if (timer != null) {
            timer.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        // The first run has no delay, so one second is taken off right after start(), then one
        // more every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
        return this;
    }

    /**
     * 倒计时计算
     */
    private void countDown() {
        // Borrows down the units: 1 day 0:00:00 becomes 0 days 23:59:59.
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours--;
                if (hours < 0) {
                    hours = 23;
                    day--;
                    // Going below zero days clamps every field to zero, so further ticks stay at
                    // 0:00:00.
                    if (day < 0) {
                        day = 0;
                        hours = 0;
                        minutes = 0;
                        seconds = 0;
                    }
                }
            }
        }
    }

    public CountDownView setTargetDate(String targetDate) {
        //注意 yyyy 一定要小写
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing uses the default time zone; on a ParseException the earlier targetDate and
        // targetTime are kept.
        try {
            this.targetDate = simpleDateFormat.parse(targetDate);
            targetTime = this.targetDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return this;
    }

    public CountDownView calculateRemaining() {
        long nowTime = new Date().getTime();
        long time;
        long hour, minus, sec, days;
        // Whole seconds left, e.g. 90,061,000 ms gives 90061 s: 25 hours, so 1 day, 1 hour, 1
        // minute and 1 second. A past target gives zero or negative fields, since division
        // truncates toward zero.
        time = (targetTime - nowTime) / 1000;
        hour = time / (60 * 60);
        days = hour / 24;
        hour = hour % 24;

        minus = (time / 60) % 60;
        sec = time % 60;
        day = days;
        hours = hour;
        minutes = minus;
        seconds = sec;
        return this;
    }
    public CountDownView setTimeTextColor(int colorRes) {
        // Takes a color resource id, unlike setTextColor, which takes a color string.
        int c = androidx.core.content.ContextCompat.getColor(context, colorRes);
        hoursView.setTextColor(c);
        minutesView.setTextColor(c);
        secondsView.setTextColor(c);
        dayView.setTextColor(c);
        return this;
    }

    public CountDownView setTimeBackgroundColor(String color) {
        int c = Color.parseColor(color);
        hoursView.setBackgroundColor(c);
        minutesView.setBackgroundColor(c);
        secondsView.setBackgroundColor(c);
        dayView.setBackgroundColor(c);
        return this;
    }

    public CountDownView setSuffixTextColor(String color) {
        return setColonTextColor(color);
    }

    public CountDownView setTimeTextSize(float size) {
        return setTextSize(size);
    }

    public CountDownView setSuffixTextSize(float size) {
        return setColonTextSize(size);
    }

    public CountDownView setEndTime(String endTime) {
        return setTargetDate(endTime);
    }

    /**
     * Computes the time left to the end time and shows it before the first tick.
     */
    public CountDownView build() {
        // Needs the target set first; with targetTime still 0 the remaining time is negative.
        calculateRemaining();
        setDayText(formatNumber(day)).setHoursText(formatNumber(hours)).setMinutesText(formatNumber(minutes)).setSecondsText(formatNumber(seconds));
        return this;
    }

    public CountDownView setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
        // onStartCount is called here at registration, not when start() runs.
        onCountDownListener.onStartCount();
        return this;
    }

    public interface OnCountDownListener {
        void onStartCount();

        void onFinishCount();
    }

    private OnCountDownListener onCountDownListener;

    public CountDownView setListener(CountDownListener listener){
        this.listener = listener;
        return this;
    }
    /**
     * Days left as of the last build() or tick.
     */
    public long getDay(){
        return day;
    }
    /**
     * The timer is set to null so a later start() creates a fresh one.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if (handler != null){
            handler.removeMessages(1);
        }
    }

    //-------------------------------------回调接口-------------------------------------

    public interface CountDownListener {

    }
}
