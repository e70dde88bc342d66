/*
 * Shows a three-column refreshable grid of servicers filtered by one user label passed in the
 * launching intent. start() stores the label as a serializable extra. initData reads it back, puts
 * its label value into a ServicerRecommendList, and returns false when no label arrived. initViews
 * then titles the bar with the label's name and binds the list to the grid through a
 * ServicerAdapter. initViews reads label without a null check, so it depends on initData having
 * stored one.
 */
package com.rendavel.profile.recommend;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

import com.rendavel.profile.R;
import com.rendavel.profile.adapter.ServicerAdapter;
import com.rendavel.profile.databinding.ActivityServicerListBinding;
import com.rendavel.profile.model.ServicerRecommendList;
import com.obvalia.account.profile.UserLabel;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

import org.json.JSONArray;

public class RecommendFilterServicerActivity extends BaseBindingActivity<RendaVelViewModel, ActivityServicerListBinding> {
    private ServicerRecommendList recommendList;
    private UserLabel label = null;

    public static void start(Context context, UserLabel label) {
        Intent intent = new Intent(context, RecommendFilterServicerActivity.class);
        // A null label is simply left out of the intent, so initData finds no "label" extra and
        // returns false.
        if (label != null) {
            intent.putExtra("label", label);
        }
        context.startActivity(intent);
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.e;
    }


    @Override
    protected boolean initData() {
        // The key must match the one start() writes.
        label = (UserLabel) getIntent().getSerializableExtra("label");
        if (label == null) {
            return false;
        }
        // The filter sent with the query is a JSON array holding only this one label value.
        JSONArray labels = new JSONArray();
        labels.put(label.getLabel());
        recommendList = new ServicerRecommendList();
        recommendList.setLabels(labels);
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(label.getName());
        mBindingView.navigationBar.setRightImageResource(0);
        mBindingView.navigationBar.setBackViewVisible(true);
        // Both grid gaps use this one value: 2 dp converted to pixels for the current screen.
        int spacing = AndroidPlatformUtil.dpToPx(2.0F, this);

        GridRecycleView gridView = mBindingView.gridView.getRefreshableView();
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);


        ServicerAdapter adapter = new ServicerAdapter(this, recommendList);
        adapter.setAnalyticsKeys("teacher_tab", "点击老师");
        adapter.hideExtraInfo();
        // The grid and adapter share the same recommendList instance, which the adapter was built
        // with on the line above.
        mBindingView.gridView.bindQuery(recommendList, adapter);
        // More pages are requested once the last cell becomes visible, rather than by an explicit
        // pull.
        mBindingView.gridView.setLoadMoreOnLastItemVisible(true);

    }
}
