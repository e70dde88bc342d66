/*
 * Builds a two-tab moments page. initData fills matching title and fragment lists: a growth tab
 * for customers or an all-moments tab otherwise, then a followed tab in both cases. initViews
 * binds these lists to the indicator and ViewPager. Customers also get a publish button, and its
 * mode depends on an eligibility request that sets canPostVideo. A push message handler,
 * registered in initViews and removed in onDestroyView, puts a red point on the followed tab.
 * Activity results from the publish editors switch the pager to that tab. onStart and onStop time
 * each visible stretch for analytics.
 */
package cn.obvalia.moments.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;
import cn.obvalia.moments.R;
import cn.obvalia.moments.constants.MomentsSPConstants;
import cn.obvalia.moments.create.PodcastEditActivity;
import cn.obvalia.moments.databinding.MomentsFragmentMomentsBinding;
import cn.obvalia.moments.dialog.AddMomentsTipsPodCastDlg;
import cn.obvalia.moments.dialog.AddPodcastSuccessDlg;
import cn.obvalia.moments.list.FollowedMomentsFragment;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.BaseExportMethodFragment;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseservice.service.FloatingViewConfig;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/moments/main/fragment")
public class MomentsFragment extends BaseFragment<MomentsFragmentMomentsBinding> implements ChatManager.MessageHandler {

    /**
     * Kept in step with fragments: each add in initData pairs one title with one fragment, so
     * index i of both lists describes the same tab.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Holds the start timestamp from onStart, then onStop overwrites it with the elapsed
     * milliseconds that get reported.
     */
    private long pageStartTime;
    /**
     * Set only by onCanJoinResult. While it is false, publishing shows a choice dialog instead of
     * opening the video editor directly.
     */
    private boolean canPostVideo;

    @Override
    protected int getLayoutResId() {
        return R.layout.q;
    }

    @Override
    public View getNavBar() {
        return dataBindingView.navBar;
    }


    @Override
    protected boolean initData() {

        // Customers get the growth tab first and non-customers the all-moments tab. In both cases
        // the followed tab is added second.
        if (AppInstanceHelper.getAppHelper().isCustomer()) {
            UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 1,
                    Util.toJsonString(),
                    "1.2_A512480_page.2_Default_area.2_A512481_ele");
            titles.add(getString(R.string.x));
            fragments.add((Fragment)
                    ARouter.getInstance().build("/moments/growup/fragment")
                            .withBoolean("fragmentShowNavBar", false)
                            .navigation());
        } else {
            titles.add(getString(R.string.L));
            fragments.add((Fragment)
                    ARouter.getInstance().build("/moments/allmoments/fragment")
                            .withBoolean("fragmentShowNavBar", false)
                            .navigation());
        }

        titles.add(getString(R.string.w));
        fragments.add(
                (Fragment) ARouter.getInstance().build("/moments/followed/fragment")
                        .withBoolean("fragmentShowNavBar", false)
                        .navigation()
        );

        // Only customers keep the action container, so only they need the eligibility answer that
        // reveals it and picks the publish mode.
        if (AppInstanceHelper.getAppHelper().isCustomer()) {
            checkEventEligibility();
        }

        setupPageListener();

        showAdvertisePoster();

        return true;
    }

    private void checkEventEligibility() {
        JSONObject params = new JSONObject();
        try {
            params.put("eventid", 202005220101L);
            params.put("uid", AccountHelper.Companion.getDef().getUserId());
        } catch (JSONException e) {
            // If a put throws, the exception is only printed, and the request below is still built
            // with whatever params were already set.
            e.printStackTrace();
        }
        // The response goes to onCanJoinResult, and the task is tied to the host activity as its
        // lifecycle owner.
        new HttpTaskBuilder("/market/ba/event/user/canjoin")
                .putParams(params)
                .setLifecycleOwner(getActivity())
                .setListener(this::onCanJoinResult)
                .build();
    }

    /**
     * Linear scan for the first tab that is a FollowedMomentsFragment. It returns null when there
     * is none, which is why every caller checks before use.
     */
    private FollowedMomentsFragment findFollowedFragment() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof FollowedMomentsFragment) {
                return (FollowedMomentsFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Same scan as findFollowedFragment, but it returns the index, or -1 when no tab matches. With
     * -1, no real page position ever compares equal.
     */
    private int findFollowedFragmentIndex() {
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof FollowedMomentsFragment) {
                return i;
            }
        }
        return -1;
    }

    private void openMyProfile() {
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                Util.toJsonString(),
                "1.2_A512480_page.2_Default_area.2_A512489_ele");
        UMAnalyticsHelper.onEvent(getActivity(), "FriendCircle", "我的按钮点击");
        ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        MemberInfo teacherInfo = new MemberInfo(CustomerAccountProfile.getInstance());
        service.openMemberProfile(getActivity(), teacherInfo);
    }

    /**
     * Maps the tapped dialog row back to its label, so handlePublishChoice decides by text rather
     * than by position.
     */
    private void onPublishOptionSelected(CharSequence[] choices, String videoText, String imageText, DialogInterface dialog, int position) {
        handlePublishChoice(videoText, imageText, choices[position].toString());
    }

    /**
     * A missing "ent" object leaves canPostVideo false.
     */
    private void onCanJoinResult(com.obvalia.network.HttpTask httpTask) {
        // On failure the server's message is toasted and canPostVideo keeps its previous value.
        if (httpTask.result.success) {
            try {
                JSONObject jsEntData = httpTask.result.data.optJSONObject("ent");
                // True only when ent exists and its ok flag is true. If ok is absent or not a
                // boolean, getBoolean throws, the catch prints the error and canPostVideo is left
                // unchanged.
                canPostVideo = jsEntData != null && jsEntData.getBoolean("ok");
                if (canPostVideo) {
                    // Switches the publish button's icon and label to the direct-video mode that
                    // showPublishOptions uses when canPostVideo is set.
                    getDataBindingView().publishIcon.setImageResource(R.drawable.t);
                    getDataBindingView().publishText.setText("发视频");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            RendavelToastUtils.instance.showLongToast(httpTask.result.getErrorMessage());
        }

        // Shown after every response, success or failure, so the container appears only once the
        // eligibility check has answered.
        getDataBindingView().actionContainer.setVisibility(View.VISIBLE);
    }

    private void onPublishButtonClick(View v) {
        showPublishOptions();
    }

    private void onMyButtonClick(View v) {
        openMyProfile();
    }

    private void onTabItemClick(int position) {
        // Ignores positions past the last page; for example, position 2 with two tabs does
        // nothing.
        if (pagerAdapter.getCount() > position) {
            getDataBindingView().viewPager.setCurrentItem(position, true);
        }
    }

    private void onRightImageClick(View v) {
        showPodcastTips();
    }

    private void onBackClick(View v) {
        // Prefers the fragment transactor's back step with -1 and no data. Without a transactor it
        // uses the activity's back press, and does nothing if detached.
        if (getMFragmentTransactor() != null) {
            getMFragmentTransactor().transactBack(-1, null);
        } else {
            if (getMActivity() != null) {
                getMActivity().onBackPressed();
            }
        }
    }

    /**
     * show advertise poster
     */
    private void showAdvertisePoster() {
        // The floating poster is requested only when the instance helper allows posters; 3001 is
        // passed to the advertise service as given.
        if (AppInstanceHelper.getInstance().isPosterAllowed()) {
            AdvertiseService advertiseService = (AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation();
            FloatingViewConfig config = new FloatingViewConfig.Builder(getContext()).build();
            advertiseService.showFloatingView(this, 3001, config);
        }
    }

    private void showPublishOptions() {
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 2,
                Util.toJsonString(),
                "1.2_A512480_page.2_Default_area.2_A512488_ele");

        getDataBindingView().navBar.setRightPromptVisible(false);

        String imageText = getString(R.string.F);
        String videoText = getString(R.string.r0);
        // Eligible customers skip the dialog and open the video editor with request code 1000.
        // Everyone else picks from a dialog listing image-text first and video second.
        if (canPostVideo) {
            UMAnalyticsHelper.onEvent(getActivity(), "FriendCircle", "发视频按钮点击_活动");
            PodcastEditActivity.start(getActivity(), Podcast.Type.kVideo, 1000);
        } else {
            CharSequence[] choices = new CharSequence[]{imageText, videoText};
            new AlertDialog.Builder(getActivity())
                    .setItems(choices, (d, item) -> onPublishOptionSelected(choices, videoText, imageText, d, item))
                    .create().show();
        }

        // Logged on both paths, after the direct launch or after the dialog is shown.
        UMAnalyticsHelper.onEvent(getActivity(), "FriendCircle", "发圈 ICON 点击");
    }

    private void showPodcastTips() {
        // Passes the two request codes that onActivityResult treats as a finished publish: 1000
        // for video and 1001 for image-text.
        AddMomentsTipsPodCastDlg dlg = new AddMomentsTipsPodCastDlg(getMActivity(),
                1000, 1001);
        dlg.show();
    }

    private void handlePublishChoice(String videoText, String imageText, String selectedText) {
        // Compares by label text. If both labels were equal, the image-text branch would always
        // win, and an unmatched label does nothing.
        if (selectedText.equals(imageText)) {
            UMAnalyticsHelper.onEvent(getActivity(), "FriendCircle", "发图文按钮点击");
            ARouter.getInstance()
                    .build("/moments/moments/create")
                    .navigation(getActivity(), 1001);
        } else if (selectedText.equals(videoText)) {
            UMAnalyticsHelper.onEvent(getActivity(), "FriendCircle", "发视频按钮点击");
            PodcastEditActivity.start(getActivity(), Podcast.Type.kVideo, 1000);
        }
    }

    /**
     * Removes the followed-tab marker and refreshes the followed list. Used when a followed update
     * arrives while that tab is already on screen.
     */
    private void clearFollowedRedPoint() {
        getDataBindingView().indicator.setRedPointPosition(-1);
        if (findFollowedFragment() != null) {
            findFollowedFragment().refreshList();
        }
    }

    private void setupPageListener() {
        getDataBindingView().viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Feeds the page index and fractional offset to the indicator so it tracks partial
                // swipes.
                getDataBindingView().indicator.scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Entering the followed tab consumes any pending flag stored in
                // MomentsSPConstants: the flag is cleared, the red point removed and the list
                // refreshed. Without a pending flag, only the analytics event fires.
                if (position == findFollowedFragmentIndex()) {
                    UMAnalyticsHelper.onEvent(getActivity(), "FriendCircle", "关注 TAB 进入");
                    MomentsSPConstants sp = MomentsSPConstants.INSTANCE;
                    if (sp.getHasConcernedMoments()) {
                        sp.setHasConcernedMoments(false);
                        getDataBindingView().indicator.setRedPointPosition(-1);
                        if (findFollowedFragment() != null) {
                            findFollowedFragment().refreshList();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        getDataBindingView().indicator.setOnItemClick(this::onTabItemClick);
        getDataBindingView().navBar.setOnRightImageClick(this::onRightImageClick);
        getDataBindingView().navBar.setBackViewClickListener(this::onBackClick);
    }

    @Override
    protected void initViews() {

        // Paired with the unregister in onDestroyView, so push messages are handled only while
        // this view exists.
        ChatManager.getInstance().registerMessageHandler(ChatType.kDependablePushMessage, this);

        getDataBindingView().navBar.setVisibility(View.VISIBLE);

        getDataBindingView().navBar.setBackViewVisible(getShowNavigationBarNew());

        // Customers get the publish and my buttons and no right image. Others get the right image,
        // which opens the podcast tips, and the whole action container is hidden.
        if (AppInstanceHelper.getAppHelper().isCustomer()) {
            getDataBindingView().navBar.setRightImageResource(0);
            getDataBindingView().publishIcon.setOnClickListener(this::onPublishButtonClick);
            getDataBindingView().mineButton.setOnClickListener(this::onMyButtonClick);
        } else {
            getDataBindingView().navBar.setRightImageResource(R.drawable.b);
            getDataBindingView().actionContainer.setVisibility(View.GONE);
        }


        // The array is sized to the titles list, so toArray fills it in place.
        String[] titleArr = new String[titles.size()];
        getDataBindingView().indicator.setTitles(titles.toArray(titleArr));
        getDataBindingView().indicator.setIndicatorColor(getResources().getColor(R.color.i));

        pagerAdapter = getFragmentAdapter(new FragmentSelector() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getItemPosition(Object object) {
                // -1 equals PagerAdapter.POSITION_UNCHANGED, so existing pages stay where they are
                // when the adapter is notified.
                return -1;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        getDataBindingView().viewPager.setAdapter(pagerAdapter);
        getDataBindingView().viewPager.setCurrentItem(0, true);

        // Shows a pending marker stored in MomentsSPConstants at the followed tab's index.
        if (MomentsSPConstants.INSTANCE.getHasConcernedMoments()) {
            getDataBindingView().indicator.setRedPointPosition(findFollowedFragmentIndex());
        }
    }

    @Override
    public boolean onMessageReceived(ChatMessage message) {
        // Only followed-podcast messages are consumed and return true; any other type returns
        // false.
        if (message.getMessageType() == ChatMessageType.kFollowedPodcastMessage) {
            // If the followed tab is current, the list is refreshed at once and no marker is
            // shown. Otherwise the marker is placed on the followed tab.
            if (getDataBindingView().viewPager.getCurrentItem() == findFollowedFragmentIndex()) {
                clearFollowedRedPoint();
            } else {
                getDataBindingView().indicator.setRedPointPosition(findFollowedFragmentIndex());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns before any forwarding when the host is gone, so a late result touches neither
        // dialogs nor child fragments.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        // A successful publish with data under request code 1000 or 1001 jumps to the followed
        // tab. Only customers then see a success dialog built from the Podcast in the live extra.
        if ((resultCode == Activity.RESULT_OK) && (data != null)) {
            if ((requestCode == 1001) || (requestCode == 1000)) {
                getDataBindingView().viewPager.setCurrentItem(findFollowedFragmentIndex(), true);
                if (AppInstanceHelper.getAppHelper().isCustomer()) {
                    AddPodcastSuccessDlg dlg = new AddPodcastSuccessDlg(getActivity(), (Podcast) data.getSerializableExtra("live"));
                    dlg.show();
                }
            }
        }
        // Every result that passes the host check is also handed to the followed tab, whatever its
        // request code.
        if (findFollowedFragment() != null) {
            findFollowedFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMAnalyticsHelper.onEvent(getActivity(), "FriendCircle", "页面进入");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChatManager.getInstance().unregisterMessageHandler(ChatType.kDependablePushMessage, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        // For example, onStart at 10,000 ms and onStop at 25,000 ms gives 15,000, reported as
        // client_ts.
        pageStartTime = System.currentTimeMillis() - pageStartTime;
        UMAnalyticsHelper.reportBuriedEvent(getMActivity(), false, 7,
                Util.toJsonString("refer_url", "unknown",
                        "client_ts", pageStartTime),
                "1.2_A512480_page.2_Default_area.2_A514856_ele");
    }

    @Override
    public boolean runFragmentMethod(Param param) {
        // Forwards only to the first tab, and only when it is a BaseExportMethodFragment. This
        // method returns false on every path, whatever the child does.
        if (!fragments.isEmpty()) {
            if (fragments.get(0) != null && fragments.get(0) instanceof BaseExportMethodFragment) {
                ((BaseExportMethodFragment) fragments.get(0)).runFragmentMethod(param);
            }
        }
        return false;
    }
}
