package cn.cydevex.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * A date picker dialog that starts on the given date and hands back the picked day with its
 * midnight (local time) in milliseconds.
 */
public class DatePicker {

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth, long timestampInMS);
    }

    private final DatePickerDialog dialog;

    public DatePicker(Context context, int year, int monthOfYear, int dayOfMonth,
                      final OnDateSetListener listener) {
        dialog = new DatePickerDialog(context, (view, y, m, d) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(y, m, d);
            if (listener != null) {
                listener.onDateSet(y, m, d, calendar.getTimeInMillis());
            }
        }, year, monthOfYear, dayOfMonth);
    }

    public void show() {
        dialog.show();
    }
}
