// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the date/time picker dialog; c() shows it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.b.a_2;

import java.util.Calendar;

/**
 * One wheel per field the builder asked for (year, month, day, hour, minute, second), kept
 * within the builder's range; the day wheel follows the month's length. Confirm hands the
 * picked date to the listener and closes; cancel just closes.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final a_2 options;
    private final Calendar picked = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Dialog dialog;

    public TimePickerView(a_2 options) {
        this.options = options;
        if (options.rangeStart != null && options.rangeEnd != null) {
            start = (Calendar) options.rangeStart.clone();
            end = (Calendar) options.rangeEnd.clone();
        } else {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (options.date != null) {
            picked.setTimeInMillis(options.date.getTimeInMillis());
        }
        clamp();
    }

    /** Shows the picker. */
    public void c() {
        if (dialog == null) {
            dialog = build();
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void clamp() {
        if (picked.before(start)) {
            picked.setTimeInMillis(start.getTimeInMillis());
        }
        if (picked.after(end)) {
            picked.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private Dialog build() {
        final Dialog d = new Dialog(options.context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(options.cancelOnOutsideTouch);

        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.wheelBackgroundColor != null ? options.wheelBackgroundColor : Color.WHITE);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (options.titleBarColor != null) {
            bar.setBackgroundColor(options.titleBarColor);
        }
        Button cancel = button(options.cancelText, options.cancelColor);
        Button submit = button(options.submitText, options.submitColor);
        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        title.setGravity(Gravity.CENTER);
        if (options.titleColor != null) {
            title.setTextColor(options.titleColor);
        }
        if (options.titleTextSizeSp > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleTextSizeSp);
        }
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(options.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(options.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final int index = i;
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(index, newVal));
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            String label = options.labels[i];
            if (options.labelOnlyOnSelected && label != null && !label.isEmpty()) {
                TextView unit = new TextView(options.context);
                unit.setText(label);
                row.addView(unit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshWheels();

        cancel.setOnClickListener(v -> d.dismiss());
        submit.setOnClickListener(v -> {
            if (options.listener != null) {
                options.listener.a(picked.getTime(), v);
            }
            d.dismiss();
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(options.centred ? Gravity.CENTER : Gravity.BOTTOM);
        }
        return d;
    }

    private Button button(String text, Integer color) {
        Button button = new Button(options.context);
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        if (color != null) {
            button.setTextColor(color);
        }
        if (options.buttonTextSizeSp > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.buttonTextSizeSp);
        }
        return button;
    }

    /** The wheel's value is the field's value (months as 1..12); later fields are kept in range. */
    private void onWheelChanged(int index, int value) {
        int field = FIELDS[index];
        if (field == Calendar.MONTH) {
            value -= 1;
        }
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = picked.get(Calendar.DAY_OF_MONTH);
            picked.set(Calendar.DAY_OF_MONTH, 1);
            picked.set(field, value);
            picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            picked.set(field, value);
        }
        clamp();
        refreshWheels();
    }

    /** Sets each wheel's bounds, from the range and the fields before it, and its value. */
    private void refreshWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = picked.getActualMinimum(field);
            int max = picked.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            } else {
                if (atStart) {
                    min = Math.max(min, start.get(field));
                }
                if (atEnd) {
                    max = Math.min(max, end.get(field));
                }
            }
            int value = picked.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int shift = field == Calendar.MONTH ? 1 : 0;
            wheel.setDisplayedValues(null);
            wheel.setMinValue(min + shift);
            wheel.setMaxValue(Math.max(min, max) + shift);
            String label = options.labels[i];
            if (!options.labelOnlyOnSelected && label != null && !label.isEmpty()) {
                String[] shown = new String[wheel.getMaxValue() - wheel.getMinValue() + 1];
                for (int k = 0; k < shown.length; k++) {
                    shown[k] = (wheel.getMinValue() + k) + label;
                }
                wheel.setDisplayedValues(shown);
            }
            wheel.setWrapSelectorWheel(options.cyclic);
            wheel.setValue(value + shift);
        }
    }
}
