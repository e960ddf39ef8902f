/*
 * Stand-in for the horizontal date picker library (com.github.jhonnyx2012.horizontalpicker),
 * which no registry serves here. Own code: a plain strip of the next fourteen days; init() builds
 * it and selects today, and tapping a day selects it; each selection is reported to the listener.
 */
package com.github.jhonnyx2012.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

public class HorizontalPicker extends HorizontalScrollView {

    /**
     * Fixed at fourteen days from today here; the library sets the length and an earlier start
     * with setDays and setOffset.
     */
    private static final int DAYS = 14;
    private final LinearLayout strip;
    private DatePickerListener listener;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void init() {
        strip.removeAllViews();
        DateTime today = new DateTime().withTimeAtStartOfDay();
        for (int i = 0; i < DAYS; i++) {
            final DateTime day = today.plusDays(i);
            TextView label = new TextView(getContext());
            label.setText(day.toString("EEE\ndd"));
            label.setGravity(Gravity.CENTER);
            label.setPadding(24, 12, 24, 12);
            label.setOnClickListener(v -> select(v, day));
            strip.addView(label);
        }
        select(strip.getChildAt(0), today);
    }

    private void select(android.view.View chosen, DateTime day) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView label = (TextView) strip.getChildAt(i);
            boolean on = label == chosen;
            label.setBackgroundColor(on ? Color.parseColor("#036A64") : Color.TRANSPARENT);
            label.setTextColor(on ? Color.WHITE : Color.parseColor("#323133"));
        }
        if (listener != null) {
            listener.onDateSelected(day);
        }
    }
}
