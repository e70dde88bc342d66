/*
 * Shows a red number badge. setData shows counts up to 99 and "99+" above, and hides the badge at
 * zero or below. setDrawable instead shows any given background, or hides the badge when given
 * null.
 */
package cn.obvalia.talk.utils.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.obvalia.talk.AppResources.Color2;
import cn.obvalia.talk.AppResources.Dimen;
import cn.obvalia.talk.AppResources.ImageRes;
import cn.obvalia.talk.common.AppController;
import com.obvalia.utils.DisplayUtils;

public class RedPointNumberView extends TextView {

    public RedPointNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        getPaint().setTextSize(ResourceUtils.getDimension(AppController.instance(), Dimen.text_size_10));
        setTextColor(getResources().getColor(Color2.white));
        setBackgroundResource(ImageRes.number_bg_red);
        int padding = DisplayUtils.dpToPx(1, context);
        setPadding(padding, 0, padding, 0);
        // Starts hidden until a positive count is set.
        setData(0);
    }

    @SuppressLint("SetTextI18n")
    public void setData(int data){
        if (data > 0) {
            // Puts the red background back, so a count shown after setDrawable appears on red
            // again.
            setBackgroundResource(ImageRes.number_bg_red);
            if (data > 99) {
                setText("99+");
            } else {
                setText(Integer.toString(data));
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setDrawable(Drawable drawable) {
        // A null drawable only hides the view; the old background stays.
        if (drawable != null) {
            setBackground(drawable);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

}
