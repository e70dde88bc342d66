package cn.obvalia.talk.module.homepage.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.account.profile.UserLabel;
import com.rendavel.profile.domain.FilterLabelList;

import java.util.ArrayList;

/**
 * One filter row of the teacher filter screen: the labels of one label group, of which at most one
 * is picked (a second tap on the picked one clears it). getSelectedItem gives the picked label's
 * key, or null.
 */
public class HomePageFilter extends LinearLayout {
    private final ArrayList<TextView> labelViews = new ArrayList<>();
    private UserLabel selectedLabel;

    public HomePageFilter(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setLabelGroup(FilterLabelList.LabelGroup group) {
        removeAllViews();
        labelViews.clear();
        selectedLabel = null;
        if (group == null || group.getLabels() == null) {
            return;
        }
        for (Object item : group.getLabels()) {
            UserLabel label = (UserLabel) item;
            TextView labelView = new TextView(getContext());
            labelView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            labelView.setText(label.getName());
            labelView.setTag(label);
            labelView.setOnClickListener(this::onLabelClick);
            labelViews.add(labelView);
            addView(labelView);
        }
    }

    private void onLabelClick(View view) {
        UserLabel label = (UserLabel) view.getTag();
        selectedLabel = selectedLabel == label ? null : label;
        for (TextView labelView : labelViews) {
            labelView.setSelected(labelView.getTag() == selectedLabel);
        }
    }

    public String getSelectedItem() {
        return selectedLabel == null ? null : selectedLabel.getLabel();
    }
}
