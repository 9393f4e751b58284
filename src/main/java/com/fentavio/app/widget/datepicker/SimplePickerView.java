package com.fentavio.app.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A wheel to pick one of a list of texts. setData shows the list with one selected and tells the
 * listener its index; each time the wheel stops on another text, the listener gets that index.
 */
public class SimplePickerView extends NumberPicker {

    public SimplePickerView(Context context) {
        super(context);
        init();
    }

    public SimplePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setData(List<String> data, int selected, Function1<Integer, Unit> listener) {
        setOnValueChangedListener(null);
        setDisplayedValues(null);
        if (data == null || data.isEmpty()) {
            setMinValue(0);
            setMaxValue(0);
            return;
        }
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[0]));
        setValue(Math.max(0, Math.min(selected, data.size() - 1)));
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null) {
                listener.invoke(newVal);
            }
        });
        if (listener != null) {
            listener.invoke(getValue());
        }
    }
}
