/*
 * Lists the current account's own podcasts, with a title showing how many there are. initData
 * injects the count, gets the account profile from the profile service, and stops by returning
 * false when there is no profile; otherwise it takes the shared list from getMyNewsList. initViews
 * sets the title and binds the adapter, and it starts a refresh for non-guest accounts.
 * registerListeners then hooks profile, query and list callbacks plus the adapter's click
 * handlers, and onDestroy removes the callbacks. Every list change refetches the profile, and a
 * profile update rewrites the title from the live count and shows or hides messageView.
 */
package cn.obvalia.moments.list;

import android.content.Intent;
import android.view.View;

import cn.obvalia.moments.R;
import cn.obvalia.moments.adapter.AbsMomentAdapter;
import cn.obvalia.moments.databinding.MomentsActivityMyPodcastBinding;
import cn.obvalia.moments.dialog.AddMomentsTipsPodCastDlg;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastByUidList;
import cn.obvalia.moments.model.PodcastEventType;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.Event;

/**
 * 我的Podcast
 */
@Route(path = "/moments/teacher/pod/activity")
public class MyPodcastActivity extends BaseBindingActivity<RendaVelViewModel, MomentsActivityMyPodcastBinding>
        implements IAccountProfile.OnProfileUpdateListener, IQueryList.OnQueryFinishListener,
        BaseList.OnListUpdateListener {

    @Autowired(name = "count")
    int mCount;

    private PodcastByUidList podcastList;
    private IAccountProfile accountProfile;
    private AbsMomentAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_my_podcast;
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        // Falls back to reading the extra directly when injection left zero or a negative value;
        // with no extra present, mCount ends up 0.
        if (mCount <= 0) {
            mCount = getIntent().getIntExtra("count", 0);
        }
        ProfileService profileService = (ProfileService) ARouter.getInstance()
                .build("/app_common/service/profile").navigation();
        accountProfile = profileService.getAccountProfile();
        // Without a profile the list is never assigned, and initData reports false to the base
        // class.
        if (null == accountProfile) {
            return false;
        }
        podcastList = PodcastByUidList.getMyNewsList();
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setRightImageResource(R.drawable.moments_icon_add);
        // Uses the count from the intent first; onProfileUpdated later replaces it with the
        // profile's live count.
        updateTitle(mCount);
        adapter = new AbsMomentAdapter.Builder(this, podcastList).build();

        mBindingView.listView.setQuery(podcastList, adapter);
        // Guest accounts get the bound list without an automatic refresh.
        if (!AccountHelper.instance.getAccount().isGuest()) {
            podcastList.refresh();
        }
    }

    @Override
    protected void registerListeners() {
        if (accountProfile != null) {
            accountProfile.addOnProfileUpdateListener(this);
        }
        if (podcastList != null) {
            podcastList.registerOnQueryFinishListener(this);
            podcastList.registerOnListUpdateListener(this);
        }
        // adapter is created in initViews, so this method needs initViews to have run first or
        // this call fails on a null adapter.
        adapter.setItemClickHandler((podcastId, showSoft) ->
                openPodcastDetail(podcastId, showSoft));
        adapter.setVoiceStartListener(() -> reportVoicePlay());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (podcastList != null) {
            podcastList.unregisterOnQueryFinishedListener(this);
            podcastList.unregisterOnListUpdateListener(this);
        }
        if (accountProfile != null) {
            accountProfile.removeOnProfileUpdateListener(this);
        }
    }

    @Override
    public void onProfileUpdated() {
        // A live count of exactly 0 shows messageView; any other value hides it.
        if (accountProfile.getLiveCount() == 0) {
            mBindingView.messageView.setVisibility(View.VISIBLE);
        } else {
            mBindingView.messageView.setVisibility(View.GONE);
        }
        updateTitle(accountProfile.getLiveCount());
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Only events of this type that carry a Podcast payload update the matching entry in the
        // list; others are passed to the base class only.
        if (event.getType() == PodcastEventType.kUpdatePodcastList) {
            Object object = event.getData();
            if (object != null && object instanceof Podcast) {
                podcastList.updateItem((Podcast) object);
            }
        }
    }

    @Override
    public void onListUpdate() {
        // Any change to the list re-fetches the profile from the server, so the live count used
        // for the title can catch up.
        if (accountProfile != null) {
            accountProfile.fetchFromServer();
        }
    }

    private void updateTitle(int count) {
        // For example, a count of 5 gives the my-moments string followed by "(5)" on the regular
        // channel. Otherwise the podcast string is used, followed by "(5)", or with no count at
        // all in the secondary app.
        if (BaseApp.isRegularChannel()) {
            String title = getString(R.string.moments_my_moments) + "(" + count + ")";
            mBindingView.navigationBar.setTitle(title);
        } else {
            if (AppInstanceHelper.getAppHelper().isSecondaryApp()) {
                mBindingView.navigationBar.setTitle(getString(R.string.moments_my_podcast));
            } else {
                String title = getString(R.string.moments_my_podcast) + "(" + count + ")";
                mBindingView.navigationBar.setTitle(title);
            }
        }

    }

    @Override
    protected void onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(getActivity(), "MyMoments", "点击加号");
        new AddMomentsTipsPodCastDlg(this, 1, 2).show();
    }

    private void openPodcastDetail(long podcastId, int showSoft) {
        UMAnalyticsHelper.onEvent(getActivity(), "MyMoments", "点击进入动态");
        // Opens the detail route with NEW_TASK and SINGLE_TOP flags, passing showsoft and
        // podcastId as extras.
        ARouter.getInstance().build("/moments/podcast/detail")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withInt("showsoft", showSoft)
                .withLong("podcastId", podcastId)
                .navigation();
    }

    private void reportVoicePlay() {
        UMAnalyticsHelper.onEvent(getActivity(), "MyMoments", "语音播放");
    }

    @Override
    public void onQueryFinish(boolean succeed, boolean hasMore, String error) {
        // Only a successful query that reports more pages is logged as a pull-to-refresh.
        if (succeed && hasMore) {
            UMAnalyticsHelper.onEvent(getActivity(), "MyMoments", "下拉刷新");
        }
    }
}
