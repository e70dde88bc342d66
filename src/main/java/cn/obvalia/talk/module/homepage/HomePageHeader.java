/*
 * Builds the teacher grid's header and reports two things to its owner. One is the filter bar's
 * bottom offset after each layout that moves it; the other is the student's own taps on the
 * foreigner-only box. The owner supplies the profile through bindProfile and sets the box through
 * setForeignerOnly, which makes no report. The range and filter text views are handed out for the
 * owner to fill. release undoes the layout listener when the header is dropped.
 */
package cn.obvalia.talk.module.homepage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.AppResources;

import com.obvalia.glide.ImageLoaderImpl;

/**
 * The header of the student's teacher grid: the signed-in student's avatar and name, and a copy
 * of the sort/filter bar with the foreigner-only box that scrolls with the grid.
 */
public class HomePageHeader implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnHeaderLayoutListener {
        /**
         * offset: how far the grid must scroll before the header's filter bar has left the
         * screen.
         */
        void onHeaderLayout(int offset);
    }

    public interface OnForeignerFilterListener {
        void onForeignerFilterChanged(boolean foreignerOnly);
    }

    private final View headerView;
    private final ImageView avatarView;
    private final TextView nicknameView;
    private final TextView headerRangeView;
    private final TextView headerFilterView;
    private final CheckBox foreignerBox;
    private final View filterBar;
    private OnHeaderLayoutListener headerLayoutListener;
    private OnForeignerFilterListener foreignerFilterListener;
    private String nickname;
    private String avatarUrl;
    /**
     * The last offset passed to the listener. The value -1 means none has been passed yet, so the
     * first real layout always reports.
     */
    private int reportedOffset = -1;
    /**
     * True only while setForeignerOnly changes the box, so the change listener can tell that
     * change was not made by the student.
     */
    private boolean settingForeigner = false;

    public HomePageHeader(Activity activity) {
        headerView = LayoutInflater.from(activity).inflate(AppResources.Layout.view_customer_home_header, null);
        avatarView = headerView.findViewById(AppResources.Id.ivHeaderAvatar);
        nicknameView = headerView.findViewById(AppResources.Id.tvHeaderNickname);
        headerRangeView = headerView.findViewById(AppResources.Id.tvHeaderRange);
        headerFilterView = headerView.findViewById(AppResources.Id.tvHeaderFilter);
        foreignerBox = headerView.findViewById(AppResources.Id.cbHeaderForeigner);
        filterBar = headerView.findViewById(AppResources.Id.vgHeaderFilter);
        foreignerBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the student's change reports; setForeignerOnly changes the box without a report.
            if (!settingForeigner && foreignerFilterListener != null) {
                foreignerFilterListener.onForeignerFilterChanged(isChecked);
            }
        });
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Gives the bar's bottom edge within its parent: with a top of 300 and a height of 48, the
        // offset is 348, and that value is reported once until the bar moves. A height of 0 means
        // the bar has not been laid out yet, so that layout is skipped.
        int offset = filterBar.getTop() + filterBar.getHeight();
        // Reported when the bar's place is first known or moves.
        if (filterBar.getHeight() > 0 && offset != reportedOffset) {
            reportedOffset = offset;
            if (headerLayoutListener != null) {
                headerLayoutListener.onHeaderLayout(offset);
            }
        }
    }

    public void setOnHeaderLayoutListener(OnHeaderLayoutListener listener) {
        headerLayoutListener = listener;
    }

    public void setOnForeignerFilterListener(OnForeignerFilterListener listener) {
        foreignerFilterListener = listener;
    }

    public void bindProfile(String nickname, String avatarUrl) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        refresh();
    }

    /**
     * Shows the stored name and avatar again.
     */
    public void refresh() {
        nicknameView.setText(nickname == null ? "" : nickname);
        if (!TextUtils.isEmpty(avatarUrl)) {
            // A null or empty URL goes straight to the default avatar. Otherwise the URL is loaded
            // as a circle image, with the default avatar resource also passed to the loader.
            ImageLoaderImpl.Companion.getInstance().displayCircleImage(avatarUrl, avatarView,
                    AppResources.ImageRes.default_avatar);
        } else {
            avatarView.setImageResource(AppResources.ImageRes.default_avatar);
        }
    }

    public void setForeignerOnly(boolean foreignerOnly) {
        settingForeigner = true;
        // CompoundButton calls its change listener inside setChecked when the state changes, which
        // is why the flag is raised around this one call.
        foreignerBox.setChecked(foreignerOnly);
        settingForeigner = false;
    }

    public View getHeaderView() {
        return headerView;
    }

    public TextView getHeaderRangeView() {
        return headerRangeView;
    }

    public TextView getHeaderFilterView() {
        return headerFilterView;
    }

    public void release() {
        // Drops the layout listener from the view tree and clears both callbacks, so the views no
        // longer keep the header or its owner reachable.
        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        headerLayoutListener = null;
        foreignerFilterListener = null;
    }
}
