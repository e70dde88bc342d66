/*
 * Renders one calendar cell for a picture-book day: a background circle, a day number, a month
 * label and a mark shown when the day is checked. Child views are taken by position after
 * inflation. setData picks the circle background from two facts, whether the day is today and
 * whether it is checked.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.ViewUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.interactive_pic_book.model.PictureBookDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InteractivePictureBookProgressItemLayout extends RelativeLayout {
    private View circleView;
    private TextView dayText;
    private TextView monthText;
    private View markView;

    public InteractivePictureBookProgressItemLayout(Context context) {
        super(context);
    }

    public InteractivePictureBookProgressItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractivePictureBookProgressItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InteractivePictureBookProgressItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are fetched by index, so reordering the layout's children breaks these fields
        // and casts; the child at index 1 is not read.
        circleView = getChildAt(0);
        dayText = (TextView) getChildAt(2);
        monthText = (TextView) getChildAt(3);
        markView = getChildAt(4);
    }

    public void setData(PictureBookDay.PictureBookDayItem pictureBookDay) {
        if (null == pictureBookDay) {
            return;
        }

        // Both dates are formatted as yyyy-MM-dd in the default time zone, so "today" means the
        // same calendar day, not the same instant: for example, 09:00 and 23:30 on one day compare
        // equal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String day = sdf.format(new Date(pictureBookDay.timestamp));

        String today = sdf.format(Calendar.getInstance().getTime());

        // Four cases: today and checked, today and unchecked, another day and checked, and another
        // day and unchecked, which clears the background.
        if (TextUtils.equals(today, day)) {
            if (pictureBookDay.isChecked) {
                circleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_fee967_with_border));
            } else {

                circleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_ff775d_none_solid));
            }
        } else {
            if (pictureBookDay.isChecked) {
                circleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_fee967_none_border));
            } else {
                circleView.setBackground(null);
            }
        }

        // The mark follows isChecked alone, whatever the date.
        ViewUtils.setVisible(pictureBookDay.isChecked, markView);

        dayText.setText(String.valueOf(pictureBookDay.day));
        // The month number is followed by the character for month.
        monthText.setText(pictureBookDay.month + "月");
    }
}
