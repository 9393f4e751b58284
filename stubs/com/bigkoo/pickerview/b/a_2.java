// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): builds a date/time picker, under the names the callers use.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Setters in the callers' one-letter names, each returning the builder; a() builds the picker.
 * Unset colours and sizes keep the platform's defaults.
 */
public class a_2 {
    public final Context context;
    public final e listener;
    public boolean[] type = {true, true, true, false, false, false};
    public String cancelText = "Cancel";
    public String submitText = "OK";
    public String titleText = "";
    public int buttonTextSizeSp;
    public int titleTextSizeSp;
    public boolean cancelOnOutsideTouch = true;
    public boolean cyclic;
    public Integer titleColor;
    public Integer submitColor;
    public Integer cancelColor;
    public Integer titleBarColor;
    public Integer wheelBackgroundColor;
    public Calendar date;
    public Calendar rangeStart;
    public Calendar rangeEnd;
    public String[] labels = {"", "", "", "", "", ""};
    public boolean labelOnlyOnSelected = true;
    public boolean centred;

    public a_2(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which wheels show: year, month, day, hour, minute, second. */
    public a_2 a(boolean[] type) {
        this.type = type;
        return this;
    }

    public a_2 b(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public a_2 a(String submitText) {
        this.submitText = submitText;
        return this;
    }

    /** Text size of the cancel and confirm buttons, in sp. */
    public a_2 g(int sizeSp) {
        this.buttonTextSizeSp = sizeSp;
        return this;
    }

    /** Text size of the title, in sp. */
    public a_2 f(int sizeSp) {
        this.titleTextSizeSp = sizeSp;
        return this;
    }

    public a_2 c(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /** Whether a touch outside the picker cancels it. */
    public a_2 c(boolean cancelOnOutsideTouch) {
        this.cancelOnOutsideTouch = cancelOnOutsideTouch;
        return this;
    }

    /** Whether the wheels wrap around. */
    public a_2 b(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public a_2 e(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public a_2 a(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public a_2 b(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    /** Background of the bar holding the title and buttons. */
    public a_2 d(int titleBarColor) {
        this.titleBarColor = titleBarColor;
        return this;
    }

    /** Background of the wheels. */
    public a_2 c(int wheelBackgroundColor) {
        this.wheelBackgroundColor = wheelBackgroundColor;
        return this;
    }

    /** The date shown first. */
    public a_2 a(Calendar date) {
        this.date = date;
        return this;
    }

    /** The earliest and latest date that can be picked. */
    public a_2 a(Calendar start, Calendar end) {
        this.rangeStart = start;
        this.rangeEnd = end;
        return this;
    }

    /** Units written after the year, month, day, hour, minute and second values. */
    public a_2 a(String year, String month, String day, String hours, String minutes, String seconds) {
        this.labels = new String[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    /** false: every value of a wheel carries its unit; true: only the picked one. */
    public a_2 d(boolean labelOnlyOnSelected) {
        this.labelOnlyOnSelected = labelOnlyOnSelected;
        return this;
    }

    /** true: a dialog in the middle of the screen; false: a sheet at the bottom. */
    public a_2 a(boolean centred) {
        this.centred = centred;
        return this;
    }

    public TimePickerView a() {
        return new TimePickerView(this);
    }
}
