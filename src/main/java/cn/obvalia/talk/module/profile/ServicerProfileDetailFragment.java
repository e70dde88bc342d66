/*
 * Shows a teacher's profile detail as one scrolling list. The list has a header holder for the
 * profile and badges, the teacher's podcasts loaded page by page, and a blank 96dp footer.
 * newInstance stores the profile and badges as arguments. onCreateView inflates the layout and
 * registers for follow changes, and onActivityCreated then builds the header, obtains the podcast
 * list and adapter from the moment service found by ARouter path, and loads the first page.
 * queryList and adapter are created only when null, so a rebuilt view reuses them. Follow changes,
 * list updates and EventBus podcast events keep the list and header current until onDestroyView
 * removes the registrations.
 */
package cn.obvalia.talk.module.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.data.list.XCQueryList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastEventType;
import cn.obvalia.talk.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.service.MomentService;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ServicerProfileDetailFragment extends Fragment implements BaseList.OnListUpdateListener,
    FollowManager.OnFollowChangedListener {

  private QueryListView listView;

  private ServicerProfileDetailHeaderHolder headerHolder;
  private ServicerProfile profile;
  private ArrayList<Badge> badges;

  /**
   * Kept across view rebuilds, because onActivityCreated creates it only when it is still null.
   */
  private BaseListAdapter adapter;
  private XCQueryList queryList;

  /**
   * Width -1 is MATCH_PARENT, and the height is 96dp in pixels (288 px at density 3.0). The result
   * is a blank spacer after the last list item.
   */
  private View createFooterView() {
    View contentView = new View(getActivity());
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1,
        AndroidPlatformUtil.dpToPx(96.0F, getActivity()));
    contentView.setLayoutParams(params);
    return contentView;
  }

  /**
   * Profile and badges travel in the arguments Bundle, so they are available again if the fragment
   * is recreated.
   */
  public static ServicerProfileDetailFragment newInstance(ServicerProfile profile,
                                                          ArrayList<Badge> badges) {
    ServicerProfileDetailFragment fragment = new ServicerProfileDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("profile", profile);
    bundle.putSerializable("badges", badges);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onFollowChanged(long lUserId, boolean bFollowed) {
    // Only changes for the teacher on display refresh the list; other user ids are ignored.
    if (lUserId == profile.getId()) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * If the header has not been built yet, only the field is updated.
   */
  public void updateBadges(ArrayList<Badge> badges) {
    this.badges = badges;
    if (headerHolder != null) {
      headerHolder.setBadges(badges);
    }
  }

  /**
   * Unlike updateBadges, this keeps nothing when the header does not exist yet.
   */
  public void updateHeaderProfile(ServicerProfile profile) {
    if (headerHolder != null) {
      headerHolder.updateProfile(profile);
    }
  }

  @Override
  public void onListUpdate() {
    // The header's moment section is visible only while the adapter has at least one item.
    headerHolder.setMomentVisible(adapter.getCount() != 0);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getArguments() != null) {
      profile = (ServicerProfile) getArguments().getSerializable("profile");
      badges = (ArrayList<Badge>) getArguments().getSerializable("badges");
    }
    // Registering is required for onEventMainThread to receive events; onDestroyView unregisters.
    EventBus.getDefault().register(this);
    headerHolder = new ServicerProfileDetailHeaderHolder(getActivity(), profile);
    headerHolder.updateProfile(profile);
    headerHolder.setBadges(badges);
    // Pull-to-refresh is turned off; more items arrive only through load-more.
    listView.disableRefresh();
    listView.getRefreshableView().addHeaderView(headerHolder.getRootView());
    View view = createFooterView();
    listView.getRefreshableView().addFooterView(view);

    // The moment module is reached through its ARouter path, not through a direct class reference.
    MomentService momentService = (MomentService) ARouter.getInstance().build("/moments/service/moment")
        .navigation();
    if (queryList == null) {
      queryList = momentService.getPodcastList(profile.getId());
    }

    if (adapter == null) {
      adapter = momentService.createPodcastAdapter(getActivity(), true,
          queryList, false, true, false);
    }

    adapter.addListUpdateListener(this);
    adapter.addListUpdateListener(this);
    listView.setLoadMoreOnLastItemVisible(true);
    listView.setLoaderAdapter(queryList, adapter);
    // The first page is requested explicitly; later pages load when the last item becomes visible.
    queryList.loadMore();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.view_servicer_profile_detail_fragment,
        container, false);
    listView = rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
    // Paired with unregisterListener in onDestroyView, so the listener lives only as long as the
    // view.
    FollowManager.getInstance().registerListener(this);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    adapter.removeListUpdateListener(this);
    FollowManager.getInstance().unregisterListener(this);
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(Event event) {
    // EventBus calls this on the main thread. Only podcast-list updates whose payload is a Podcast
    // are passed to the service, which applies them to the loaded queryList.
    if (event.getType() == PodcastEventType.kUpdatePodcastList) {
      Object object = event.getData();
      if (null != object && object instanceof Podcast) {
        MomentService momentService = (MomentService) ARouter.getInstance().build("/moments/service/moment").navigation();
        momentService.updatePodcastList(queryList, object);
      }
    }
  }

  @SensorsDataInstrumented
  @Override
  public void onHiddenChanged(boolean hidden) {
    // Each lifecycle hook runs the framework method first, then reports to the tracking helper.
    super.onHiddenChanged(hidden);
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @SensorsDataInstrumented
  @Override
  public void onResume() {
    super.onResume();
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
  }

  @SensorsDataInstrumented
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }

  @SensorsDataInstrumented
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }
}
