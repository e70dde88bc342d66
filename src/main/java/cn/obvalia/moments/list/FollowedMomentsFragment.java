/*
 * Shows moments from followed users, backed by a FansPodcastList that is created in onCreate and
 * so outlives the view. initViews builds an adapter with comments hidden and, on the regular
 * channel only, adds a poster header. It binds the list to the QueryListView and registers this
 * fragment on EventBus and as the list's update and query-finish listener. onDestroyView undoes
 * those registrations. List updates toggle the empty-state layout and reload the posters.
 * onActivityResult adds a podcast returned by another screen to the list.
 */
package cn.obvalia.moments.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obvalia.moments.R;
import cn.obvalia.moments.adapter.AbsMomentAdapter;
import cn.obvalia.moments.adapter.GrowUpMomentsHeaderHolder;
import cn.obvalia.moments.databinding.MomentsViewPodcastFragmentBinding;
import cn.obvalia.moments.model.FansPodcastList;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.IQueryList;

import de.greenrobot.event.EventBus;

/**
 * 关注列表
 */
@Route(path = "/moments/followed/fragment")
public class FollowedMomentsFragment extends BaseMomentListFragment<MomentsViewPodcastFragmentBinding>
        implements BaseList.OnListUpdateListener, IQueryList.OnQueryFinishListener {

    /**
     * Stays null off the regular channel because the header is never built there; onListUpdate
     * checks for that.
     */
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

        // Off the regular channel the layout's own text in textView is left unchanged.
        if (BaseApp.isRegularChannel()) {
            dataBindingView.textView.setText(getString(R.string.moments_followed_tip));
        }
        // setShowComment(false) hides comments in this feed, unlike the other lists, which use the
        // builder defaults.
        AbsMomentAdapter adapter = new AbsMomentAdapter.Builder(getActivity(), getMomentList())
                .setOption(new AbsMomentAdapter.MomentsAdapterOption().setShowComment(false))
                .build();

        adapter.setItemClickHandler((podcastId, showSoft) ->
                openPodcastDetail(podcastId, showSoft));
        adapter.setVoiceStartListener(() ->
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "FriendCircle", "语音播放"));
        if (BaseApp.isRegularChannel()) {
            headerHolder = new GrowUpMomentsHeaderHolder(getActivity(),
                    dataBindingView.queryListView);
            dataBindingView.queryListView.getRefreshableView().addHeaderView(headerHolder.getView());
        }
        dataBindingView.queryListView.setLoadMoreOnLastItemVisible(true);
        dataBindingView.queryListView.setQuery(getMomentList(), adapter);
        dataBindingView.queryListView.scrollToTop();
        // greenrobot EventBus throws if the same subscriber registers twice, so the check guards
        // against initViews running again before onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // These two registrations are paired with the unregister calls in onDestroyView.
        getMomentList().registerOnListUpdateListener(this);
        getMomentList().registerOnQueryFinishListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data and uses request code 1000 or 1001 is handled; the
        // "live" serializable extra is cast to Podcast and added through addItem.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1001
                    || requestCode == 1000) {
                if (getMomentList() != null) {
                    getMomentList().addItem((Podcast) data.getSerializableExtra("live"));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in initViews so the list exists before the view is built, and
        // the same list is reused if the view is rebuilt.
        setMomentList(new FansPodcastList());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering happens in onDestroyView, while the list created in onCreate lives on; a
        // new view after this registers the listeners again in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        getMomentList().unregisterOnListUpdateListener(this);
        getMomentList().unregisterOnQueryFinishedListener(this);
    }

    private void openPodcastDetail(long podcastId, int showSoft) {
        UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "FriendCircle", "点击进入动态");
        if (null != getMFragmentTransactor()) {
            Param param = new Param();
            param.put("showsoft", showSoft);
            param.put("podcastId", podcastId);
            getMFragmentTransactor().transactActivity("/moments/podcast/detail", param);
        }
    }

    @Override
    public void onListUpdate() {
        updateEmptyView();
        if (headerHolder != null) {
            headerHolder.loadPosters();
        }
    }

    @Override
    public void onQueryFinish(boolean succeed, boolean hasMore, String error) {
        // Only a successful query that still has more pages is logged; failures and the last page
        // are not.
        if (succeed && hasMore) {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "FriendCircle", "下拉刷新");
        }
    }

    private void updateEmptyView() {
        // The empty-state layout is shown only when the list has no items: 0 items gives VISIBLE,
        // while 3 items gives GONE.
        if (getMomentList().itemCount() < 1) {
            dataBindingView.linearLayout.setVisibility(View.VISIBLE);
        } else {
            dataBindingView.linearLayout.setVisibility(View.GONE);
        }
    }

    public void refreshList() {
        // Scrolls only when isDestroy() returns false; once destroyed the call does nothing.
        if (!isDestroy()) {
            // The list view is a binding field, so it is checked before scrolling.
            if (dataBindingView.queryListView != null) {
                dataBindingView.queryListView.scrollToTop();
            }
        }
    }
}
