/*
 * Inflates and drives the header shown above the photo grid: a level row, visible only when levels
 * exist, that opens a sheet of level names, and an add-photo button. The constructor inflates the
 * layout, finds the views, sets visibility and colors, then wires clicks, in that order. Picks and
 * button taps go to an OnHeaderAction listener set afterwards through setOnHeaderAction; until
 * then a pick still updates the level text.
 */
package com.obvalia.course.detail.single.official;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCEditSheet;

import com.obvalia.course.R;
import com.obvalia.course.base.Level;
import com.obvalia.talk.baseui.widgets.TextInputView;

import java.util.ArrayList;

public class OfficialCourseUploadPhotoHeader {

    private final Activity activity;
    private final View root;

    private final ArrayList levels;
    private OnHeaderAction listener;
    private TextView addPhotoButton;
    private TextView levelText;
    private TextInputView inputView;
    private View levelRow;

    /**
     * Implemented by the hosting activity to receive level picks and add-photo taps.
     */
    interface OnHeaderAction {
        void onLevelSelected(Level level);
        void onAddPhotosClick();
    }

    public OfficialCourseUploadPhotoHeader(Activity activity, ArrayList levels) {
        this.activity = activity;
        this.root = LayoutInflater.from(activity).inflate(R.layout.U, null);
        // Tagging the root with this header lets code holding only the view reach it again.
        this.root.setTag(this);

        this.levels = levels;

        // bindViews must run first because updateViews and bindListeners both use the views it
        // finds.
        bindViews();
        updateViews();
        bindListeners();
    }

    private void bindViews() {
        levelRow = root.findViewById(R.id.N3);

        addPhotoButton = root.findViewById(R.id.m2);
        levelText = root.findViewById(R.id.X1);
        inputView = root.findViewById(R.id.Z0);

    }

    private void updateViews() {
        // Hiding the row when levels is null or empty also keeps showLevelPicker, whose only
        // trigger is a row click, from running on a null list.
        if (levels != null && !levels.isEmpty()) {
            levelRow.setVisibility(View.VISIBLE);
        } else {
            levelRow.setVisibility(View.GONE);
        }
        // The same color resource is passed for both text colors.
        inputView.setTextColors(activity.getResources()
                        .getColor(R.color.j),
                activity.getResources().getColor(R.color.j));
    }

    private void onLevelChosen(int position) {
        // Only the upper bound is checked; a position at or beyond the list size is ignored.
        if (position < levels.size()) {
            Level level = (Level) levels.get(position);
            levelText.setText(level.getName());
            if (listener != null) {
                listener.onLevelSelected(level);
            }
        }
    }

    private void showLevelPicker(View v) {
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++) {
            // Each item's id is its list index, which comes back as the position onLevelChosen
            // uses to index levels.
            items.add(new XCEditSheet.Item(i, ((Level)levels.get(i)).getName()));
        }
        XCEditSheet.show(activity, null, items, position -> onLevelChosen(position));
    }

    private void onAddPhotoClick(View v) {
        if (listener != null) {
            listener.onAddPhotosClick();
        }
    }

    private void bindListeners() {
        levelRow.setOnClickListener(this::showLevelPicker);
        addPhotoButton.setOnClickListener(this::onAddPhotoClick);
    }

    public View getRootView() {
        return root;
    }

    public void setOnHeaderAction(OnHeaderAction listener) {
        this.listener = listener;
    }
}
