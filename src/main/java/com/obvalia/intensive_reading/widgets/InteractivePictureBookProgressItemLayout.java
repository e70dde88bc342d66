/*
 * Renders one day cell of a reading progress strip. After inflation it finds its child views by
 * position. setData then picks a background from two facts: whether the item's date is today and
 * whether it is finished. It also shows or hides a finish marker and fills in the day and month
 * labels. setData depends on onFinishInflate having run first, since it uses the cached child
 * views.
 */
package com.obvalia.intensive_reading.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.ViewUtil;

import com.obvalia.intensive_reading.R;
import com.obvalia.intensive_reading.model.InteractivePictureBookProgressModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InteractivePictureBookProgressItemLayout extends RelativeLayout {
    private TextView dayText;
    private TextView monthText;
    private View finishView;
    private View background;

    public InteractivePictureBookProgressItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are fetched by index, so the inflated XML must keep the background at 0, the
        // day text at 2, the month text at 3 and the finish marker at 4; index 1 is not read here.
        background = getChildAt(0);
        dayText = (TextView) getChildAt(2);
        monthText = (TextView) getChildAt(3);
        finishView = getChildAt(4);
    }

    public void setData(InteractivePictureBookProgressModel.Item item) {
        // A null item leaves every view showing whatever it showed before.
        if (null != item) {
            // Both dates use the same pattern and the default time zone, so equal strings mean the
            // same calendar day whatever the hour; for example, 08:00 and 23:30 on one day both
            // format the same.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final String itemDate = sdf.format(new Date(item.date));
            final String currentDate = sdf.format(Calendar.getInstance().getTime());
            if (TextUtils.equals(currentDate, itemDate)) {
                if (item.finish) {
                    background.setBackground(getResources().getDrawable(R.drawable.progress_item_today_finished));
                } else {
                    background.setBackground(getResources().getDrawable(R.drawable.progress_item_today));
                }
            } else {
                if (item.finish) {
                    background.setBackground(getResources().getDrawable(R.drawable.progress_item_finished));
                } else {
                    // A day that is not today and not finished gets no background at all.
                    background.setBackground(null);
                }
            }
            ViewUtil.setVisible(item.finish, finishView);
            dayText.setText(String.valueOf(item.day));
            // The month number is followed by a literal month suffix.
            monthText.setText(item.month + "月");

        }
    }
}
