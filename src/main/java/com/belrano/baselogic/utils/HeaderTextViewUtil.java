/*
 * Builds a full-width white header view for a list: a FrameLayout holding one centred TextView
 * with 15 dp top and bottom margins and tappable links.
 */
package com.belrano.baselogic.utils;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;

public class HeaderTextViewUtil {

    public static ViewGroup createHeader(Context context, CharSequence text) {
        FrameLayout root = new FrameLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; AbsListView params let the root be added as
        // a list header.
        root.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        root.setBackgroundColor(context.getResources().getColor(R.color.white));

        TextView textView = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        lp.setMargins(0, AndroidPlatformUtil.dpToPx(15.0F, context), 0, AndroidPlatformUtil.dpToPx(15.0F, context));
        textView.setLayoutParams(lp);
        // LinkMovementMethod lets spans such as ClickableSpan in the text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextColor(context.getResources().getColor(R.color.text_color_92));
        textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The size is set on the Paint, which takes raw pixels, so TextView applies no unit
        // conversion to the dimension value.
        textView.getPaint().setTextSize(ResourcesUtils.getDimension(context, R.dimen.text_size_14));
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        root.addView(textView);

        return root;
    }

}
