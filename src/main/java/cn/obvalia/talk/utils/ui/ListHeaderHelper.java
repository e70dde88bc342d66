package cn.obvalia.talk.utils.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.utils.DisplayUtils;

/**
 * The older module's list headers: a centred grey prompt line above a list (as the translation
 * language settings build theirs).
 */
public class ListHeaderHelper {
    private ListHeaderHelper() {
    }

    public static TextView createPromptHeader(Context context, CharSequence prompt) {
        TextView promptHeader = new TextView(context);
        promptHeader.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        promptHeader.setPadding(0, DisplayUtils.dpToPx(30.0f, context), 0,
                DisplayUtils.dpToPx(15.0f, context));
        promptHeader.setTextColor(context.getResources().getColor(R.color.text_color_92));
        promptHeader.setBackgroundColor(context.getResources().getColor(R.color.white));
        promptHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        promptHeader.setText(prompt);
        return promptHeader;
    }
}
