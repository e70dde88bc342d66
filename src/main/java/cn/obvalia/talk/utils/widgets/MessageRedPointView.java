/*
 * Shows an unread-count badge. setData hides it at zero or below, shows the number padded with
 * spaces up to 99 and "99+" above that, and switches its background from a circle resource to a
 * cornered one when the count is over 10.
 */
package cn.obvalia.talk.utils.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.aa;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import cn.cydevex.ResourceUtils;
import cn.obvalia.talk.AppResources.Color2;
import cn.obvalia.talk.AppResources.Dimen;
import cn.obvalia.talk.AppResources.ImageRes;
import cn.obvalia.talk.common.AppController;
import com.obvalia.utils.DisplayUtils;

public class MessageRedPointView extends aa {

    public MessageRedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        getPaint().setTextSize(ResourceUtils.getDimension(AppController.instance(), Dimen.text_size_10));
        setTextColor(getResources().getColor(Color2.white));
        int padding = DisplayUtils.dpToPx(2, context);
        setPadding(padding, 0, padding, 0);
        // Starts hidden until a positive count is set.
        setData(0);
    }

    @SuppressLint("SetTextI18n")
    public void setData(int data){
        if (data > 0) {
            if (data > 99) {
                setText("99+");
            } else {
                // The spaces widen the text of short counts.
                setText(" " + data + " ");
            }

            // Example: 10 keeps the circle, 11 switches to the cornered background, and 150 shows
            // "99+" on the cornered background.
            setBackgroundResource(data > 10 ? ImageRes.bg_corner_message_point : ImageRes.bg_circle_message_point);

            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

}
