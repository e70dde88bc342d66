/*
 * Lists the accounts the signed-in user follows in a three-column grid, with an empty view shown
 * when the result is empty. onCreate builds the query and registers the empty-state callback.
 * onCreateView finds the grid and the empty view. onActivityCreated then binds them to a
 * configured adapter and starts the load, so binding needs the views from onCreateView to exist
 * first.
 */
package com.rendavel.profile.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.queryview.QueryGridView2;

import com.rendavel.profile.R;
import com.rendavel.profile.adapter.ServicerAdapter;
import com.rendavel.profile.follow.model.FollowingServicerList;
import com.obvalia.account.AccountImpl;

public class FollowingStudentFragment extends Fragment {

    private TextView emptyView;
    private ServicerAdapter adapter = null;
    private QueryGridView2 gridView;

    private FollowingServicerList servicerList;

    private void refreshEmptyState() {
        if (servicerList.itemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public static FollowingStudentFragment newInstance() {
        return new FollowingStudentFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView.getRefreshableView().setNumColumns(3);
        adapter = new ServicerAdapter(getActivity(), servicerList);
        // These analytics keys tag taps on cells from this grid.
        adapter.setAnalyticsKeys("My_Follower", "学生点击");
        adapter.setMode(3);
        adapter.hideStatusView();
        adapter.hideExtraInfo();

        // Pull-to-refresh is switched off, and further pages load when the last cell becomes
        // visible.
        gridView.disableRefresh();
        gridView.bindQuery(servicerList, adapter);
        gridView.setLoadMoreOnLastItemVisible(true);

        servicerList.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.k, container, false);
        gridView = root.findViewById(R.id.m0);
        emptyView = root.findViewById(R.id.F1);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        servicerList = new FollowingServicerList(AccountImpl.getInstance().getAccountIdNumber(), 1);
        servicerList.registerOnListUpdateListener(this::refreshEmptyState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter only exists after onActivityCreated, so a fragment destroyed before that
        // step skips the clear.
        if (null != adapter) {
            adapter.clear();
        }
    }
}
