/*
 * Builds a full-width header view for a list. It is a FrameLayout with AbsListView layout params
 * and the header background, holding one centered TextView that shows the given text between 15dp
 * top and bottom margins.
 */
package com.obvalia.baselogic.utils;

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
  public static ViewGroup createHeaderView(Context context, CharSequence s) {
    FrameLayout layout = new FrameLayout(context);
    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
        AbsListView.LayoutParams.WRAP_CONTENT));
    layout.setBackgroundColor(context.getResources().getColor(R.color.header_background));

    TextView textView = new TextView(context);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(0, AndroidPlatformUtil.dpToPx(15.0f, context), 0,
        AndroidPlatformUtil.dpToPx(15.0f, context));
    textView.setLayoutParams(params);

    // The link movement method lets clickable spans inside the text respond to taps.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setTextColor(context.getResources().getColor(R.color.header_text_color));
    textView.setBackgroundColor(context.getResources().getColor(R.color.header_background));
    // The size goes straight onto the text paint, using whatever value ResourcesUtils returns for
    // the dimension, not through setTextSize.
    textView.getPaint().setTextSize(ResourcesUtils.getDimension(context, R.dimen.header_text_size));
    textView.setGravity(Gravity.CENTER);
    textView.setText(s);

    layout.addView(textView);

    return layout;
  }
}
