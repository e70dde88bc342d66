/*
 * Fixed legend for the schedule screen: it inflates its layout into itself and labels the two text
 * views with the available and occupied status strings.
 */
package cn.obvalia.talk.module.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

public class ScheduleStatusDescribeView extends FrameLayout {

    public ScheduleStatusDescribeView(@NonNull Context context) {
        this(context, null);
    }

    public ScheduleStatusDescribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the legend is built the same way from code or XML.
     */
    public ScheduleStatusDescribeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Inflating with this as the root attaches the layout's views to the frame before they are
        // looked up.
        LayoutInflater.from(getContext()).inflate(R.layout.view_schedule_status_describe, this);
        TextView tvLeft = findViewById(R.id.tvLeft);
        TextView tvRight = findViewById(R.id.tvRight);
        tvLeft.setText(R.string.appointment_status_available);
        tvRight.setText(R.string.appointment_status_occupied);
    }
}
