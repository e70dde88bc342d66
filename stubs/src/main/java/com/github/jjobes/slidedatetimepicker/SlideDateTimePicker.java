// Stand-in for the slide date-time picker library (com.github.jjobes.slidedatetimepicker), which no registry serves: only the members this app calls, under the names its callers use.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker shown as a dialog: a date picker over a time picker, starting on the
 * initial date; OK hands the picked moment to the listener, cancel calls its a().
 */
public class SlideDateTimePicker {
    /**
     * In this stub the picker is a plain alert dialog, with a date picker stacked over a time
     * picker. The library's picker slides between separate date and time pages. OK builds the
     * moment from the two pickers, with seconds cleared, and hands it to the listener's a(date,
     * tag) together with the fragment's tag. Cancel, or backing out, calls a().
     */
    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private final FragmentManager fragmentManager;
    private final d_2 listener;
    private final Date initialDate;
    private final boolean is24HourTime;
    private final int indicatorColor;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        is24HourTime = builder.is24HourTime;
        indicatorColor = builder.indicatorColor;
    }

    /** Shows the picker. */
    public void a() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.picker = this;
        fragment.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private d_2 listener;
        private Date initialDate;
        private boolean is24HourTime = true;
        private int indicatorColor;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /** The listener told of the result. */
        public Builder a(d_2 listener) {
            this.listener = listener;
            return this;
        }

        /** The date and time the picker opens on. */
        public Builder a(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        /** Whether the time picker shows 24-hour time. */
        public Builder a(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        /** The colour of the dialog's buttons. */
        public Builder a(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        /** Makes the picker. */
        public SlideDateTimePicker a() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (picker == null) {
                // Re-created by the system without its picker: nothing to show.
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(picker.initialDate);
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            DatePicker datePicker = new DatePicker(requireContext());
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            TimePicker timePicker = new TimePicker(requireContext());
            timePicker.setIs24HourView(picker.is24HourTime);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
            layout.addView(datePicker);
            layout.addView(timePicker);
            AlertDialog dialog = new AlertDialog.Builder(requireContext())
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute());
                        if (picker.listener != null) {
                            picker.listener.a(picked.getTime(), getTag());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (d, which) -> {
                        if (picker.listener != null) {
                            picker.listener.a();
                        }
                    })
                    .create();
            // In this stub the indicator colour only tints the dialog's two buttons, unlike the
            // library, which colours its page indicator; zero keeps the theme's colours.
            if (picker.indicatorColor != 0) {
                dialog.setOnShowListener(d -> {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(picker.indicatorColor);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(picker.indicatorColor);
                });
            }
            return dialog;
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            if (picker != null && picker.listener != null) {
                picker.listener.a();
            }
        }
    }
}
