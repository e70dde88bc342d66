/*
 * Shows the recommended moments feed in a QueryListView, with a header whose label tracks how many
 * items the list holds. onViewCreated hands the fragment-owned RecommendMomentsList to the base
 * class, builds the adapter and binds both to the list view. It then adds the header and registers
 * a query-finish callback; the callback is added only once per fragment instance. On tablets the
 * adapter also gets report, hide and delete hooks that edit the list in place. Item clicks open
 * the detail route through the fragment transactor, and runFragmentMethod scrolls back to the top.
 */
package cn.obvalia.moments.list;

import android.os.Bundle;
import android.view.View;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.moments.R;
import cn.obvalia.moments.adapter.AbsMomentAdapter;
import cn.obvalia.moments.adapter.AllMomentsHeaderHolder;
import cn.obvalia.moments.databinding.MomentsViewPodcastFragmentBinding;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.RecommendMomentsList;
import cn.obvalia.moments.operation.PodcastOperation;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;

/**
 * 推荐动态列表
 */
@Route(path = "/moments/allmoments/fragment")
public class AllMomentsFragment extends BaseMomentListFragment<MomentsViewPodcastFragmentBinding> {

    /**
     * Created with the fragment and kept when the view is rebuilt, so the same list and its loaded
     * items are handed to setMomentList on every onViewCreated.
     */
    private RecommendMomentsList recommendList = new RecommendMomentsList();

    private QueryListView listView;

    private AllMomentsHeaderHolder headerHolder;

    /**
     * Lives as long as the fragment instance, so a rebuilt view does not add a second query-finish
     * callback; the single callback reads the headerHolder field, so it always updates the newest
     * header.
     */
    private boolean queryFinishListenerRegistered;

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
        listView = dataBindingView.queryListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the builder and setQuery below, because both read the list back through
        // getMomentList.
        setMomentList(recommendList);
        AbsMomentAdapter.MomentsAdapterOption adapterOption = new AbsMomentAdapter.MomentsAdapterOption();
        // Reporting removes one item by podcast id, while hiding records the uid as shielded and
        // drops every item from that user.
        adapterOption.setReportListener(new AbsMomentAdapter.OnReportListener() {
            @Override
            public void onPodcastReported(Podcast podcast) {
                PodcastOperation.ignoreLong(podcast.podcastId());
                recommendList.deleteItem(podcast.podcastId());
            }

            @Override
            public void onPodcastHidden(Podcast podcast) {
                PodcastOperation.ignoreLongValue(podcast.uid());
                recommendList.addShieldUser(podcast.uid());
                recommendList.deleteUserPodcast(podcast.uid());
            }

            @Override
            public void onPodcastDeleted(Podcast podcast) {
                ARouter.getInstance().build("/report/activity/illegality")
                        .withLong("lId", podcast.podcastId()).navigation();
            }
        });

        AbsMomentAdapter.Builder builder = new AbsMomentAdapter.Builder(getActivity(), getMomentList());
        // The option holding these hooks is attached only on tablets; on other devices the builder
        // runs without any option set.
        if (BaseApp.isTablet()) {
            builder.setOption(adapterOption);
        }
        AbsMomentAdapter adapter = builder.build();

        adapter.setItemClickHandler((podcastId, showSoft) ->
                openPodcastDetail(podcastId, showSoft));
        adapter.setVoiceStartListener(() ->
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "FriendCircle", "语音播放"));
        listView.setLoadMoreOnLastItemVisible(true);
        listView.setQuery(getMomentList(), adapter);

        headerHolder = new AllMomentsHeaderHolder(getActivity(), listView);
        listView.getRefreshableView().addHeaderView(headerHolder.getView());
        listView.scrollToTop();
        listView.setEmptyText(getString(R.string.moments_all_empty_tip),
                ResourcesUtils.getColor(getContext(), R.color.moments_empty_text));

        // Set before registering, so later onViewCreated calls on the same instance skip this
        // block.
        if (!queryFinishListenerRegistered) {
            queryFinishListenerRegistered = true;
            getMomentList().registerOnQueryFinishListener((success, hasMore, errorMsg) -> updateHeaderCount(success, hasMore, errorMsg));
        }
    }

    /**
     * success, hasMore and errorMsg are ignored: the label always shows the current itemCount,
     * after a failed query as well.
     */
    private void updateHeaderCount(boolean success, boolean hasMore, String errorMsg) {
        headerHolder.updateLabel(getMomentList().itemCount());
    }

    private void openPodcastDetail(long podcastId, int showSoft) {
        UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "FriendCircle", "点击进入动态");
        // With no transactor the click is still logged but nothing is opened.
        if (null != getMFragmentTransactor()) {
            Param param = new Param();
            param.put("showsoft", showSoft);
            param.put("podcastId", podcastId);
            getMFragmentTransactor().transactActivity("/moments/podcast/detail", param);
        }
    }

    @Override
    public boolean runFragmentMethod(Param param) {
        // listView is assigned in initViews, so a call before the views exist does nothing except
        // return true.
        if (listView != null) {
            listView.scrollToTop();
        }
        return true;
    }
}
