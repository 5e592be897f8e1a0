// Stand-in for com.bigkoo.pickerview.TimePickerView: not the real library; a dialog with one NumberPicker per field setType turns on.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows the picker as an AlertDialog with one NumberPicker for each field that setType enables,
 * where the library uses wheel views in its own popup; isCenterLabel, setDividerColor,
 * setContentSize and setDecorView ignore their arguments here, while the library applies them to
 * label placement, divider colour, text size and the parent the picker attaches to.
 */
public class TimePickerView {
    private static final int[] F = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Builder b;
    private final int[] vals = new int[6];
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final AlertDialog dialog;
    private Calendar picked;
    private View shownFor;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder b) {
        this.b = b;
        LinearLayout row = new LinearLayout(b.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            vals[i] = b.date.get(F[i]);
            if (b.type[i]) {
                String unit = b.label[i];
                pickers[i] = new NumberPicker(b.context);
                pickers[i].setFormatter(v -> v + unit);
                pickers[i].setOnValueChangedListener((p, o, n) -> read());
                row.addView(pickers[i]);
            }
        }
        refresh();
        dialog = new AlertDialog.Builder(b.context).setView(row)
                .setPositiveButton("确定", (d, w) -> {
                    read();
                    b.listener.onTimeSelect(picked.getTime(), shownFor);
                })
                .setNegativeButton("取消", null).create();
    }

    public void show(View v) {
        shownFor = v;
        dialog.show();
    }

    private void read() {
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) vals[i] = pickers[i].getValue() - (i == 1 ? 1 : 0);
        }
        refresh();
    }

    // Keeps each field within the range, given the fields above it, and the pickers' bounds with it.
    private void refresh() {
        picked = Calendar.getInstance();
        picked.clear();
        boolean lo = true, hi = true;
        for (int i = 0; i < 6; i++) {
            int min = lo ? b.start.get(F[i]) : picked.getActualMinimum(F[i]);
            int max = hi ? b.end.get(F[i]) : picked.getActualMaximum(F[i]);
            vals[i] = Math.max(min, Math.min(max, vals[i]));
            picked.set(F[i], vals[i]);
            lo &= vals[i] == min;
            hi &= vals[i] == max;
            if (pickers[i] != null) {
                int off = i == 1 ? 1 : 0;
                pickers[i].setMinValue(min + off);
                pickers[i].setMaxValue(max + off);
                pickers[i].setValue(vals[i] + off);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type;
        private String[] label;
        private Calendar date = Calendar.getInstance(), start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String... label) {
            this.label = label;
            return this;
        }

        public Builder isCenterLabel(boolean center) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
