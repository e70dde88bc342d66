/*
 * Shows the growth moments feed. Each initViews creates a new GrowUpMomentsList, so a rebuilt view
 * starts from a fresh list. It then registers this fragment for list updates, builds a default
 * adapter whose clicks open the detail route, and adds a poster header. Each list update reloads
 * the posters in that header.
 */
package cn.obvalia.moments.list;

import android.view.View;

import cn.obvalia.moments.R;
import cn.obvalia.moments.adapter.AbsMomentAdapter;
import cn.obvalia.moments.adapter.GrowUpMomentsHeaderHolder;
import cn.obvalia.moments.databinding.MomentsViewPodcastFragmentBinding;
import cn.obvalia.moments.model.GrowUpMomentsList;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;

/**
 * 成长动态列表
 */
@Route(path = "/moments/growup/fragment")
public class GrowUpMementsFragment extends BaseMomentListFragment<MomentsViewPodcastFragmentBinding>
        implements BaseList.OnListUpdateListener {

    private GrowUpMomentsHeaderHolder headerHolder;

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_view_podcast_fragment;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navigationBar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must come before getMomentList is read below, because the adapter, the listener
        // registration and setQuery all use this new list.
        setMomentList(new GrowUpMomentsList());

        getMomentList().registerOnListUpdateListener(this);
        AbsMomentAdapter adapter = new AbsMomentAdapter.Builder(getActivity(), getMomentList())
                .build();

        adapter.setItemClickHandler((podcastId, showSoft) ->
                openPodcastDetail(podcastId, showSoft));
        getMomentList().registerOnListUpdateListener(this);
        // Unlike the followed feed, the header here is added on every channel.
        headerHolder = new GrowUpMomentsHeaderHolder(getActivity(),
                dataBindingView.queryListView);
        dataBindingView.queryListView.getRefreshableView().addHeaderView(headerHolder.getView());
        dataBindingView.queryListView.setLoadMoreOnLastItemVisible(true);
        dataBindingView.queryListView.setQuery(getMomentList(), adapter);
        dataBindingView.queryListView.scrollToTop();

    }

    private void openPodcastDetail(long podcastId, int showSoft) {
        // Without a transactor the click is ignored; no analytics event is sent from this
        // fragment.
        if (null != getMFragmentTransactor()) {
            Param param = new Param();
            param.put("showsoft", showSoft);
            param.put("podcastId", podcastId);
            getMFragmentTransactor().transactActivity("/moments/podcast/detail", param);
        }
    }

    @Override
    public void onListUpdate() {
        if (headerHolder != null) {
            headerHolder.loadPosters();
        }
    }
}
