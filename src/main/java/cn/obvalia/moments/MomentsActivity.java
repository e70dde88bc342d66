/*
 * Runs the moments home screen: a two-tab pager whose titles and fragments depend on
 * BaseApp.isJunior, a create menu that starts the text, audio or video editors, and a red point on
 * the followed tab. initData builds the fragments once and keeps them in tabFragments, which the
 * pager adapter, the refresh helpers and onActivityResult all read by index. While the screen
 * exists it listens to MessageCenter for followed-podcast push messages, registering in initViews
 * and unregistering in onDestroy. Successful editor results under request codes 1000 and 1001
 * switch to the followed tab, and every result is passed on to that tab's fragment.
 */
package cn.obvalia.moments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.weldalor.im.message.MessageCenter;
import cn.weldalor.im.message.MessageType;
import cn.weldalor.im.message.PushMessage;
import cn.weldalor.im.message.SessionType;
import cn.obvalia.moments.dialog.AddPodcastSuccessDlg;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.analytics.AnalyticsHelper;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.utils.ActivityFlagHelper;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

import java.util.ArrayList;

@Route(path = "/moments/main")
public class MomentsActivity extends BaseActivity2
        implements MessageCenter.OnMessageListener {
    /**
     * Both arrays have two slots; index 0 holds the grow-up or recommend tab and index 1 always
     * holds the followed tab, which onMessage, onPageSelected and onActivityResult rely on.
     */
    private String tabTitles[] = new String[2];
    private Fragment[] tabFragments = new Fragment[tabTitles.length];
    private ViewPagerFixed viewPager;
    private q pagerAdapter;
    private ViewPagerIndicator titleIndicator;
    private ImageView addButton;
    private boolean showBackView;

    /**
     * Static hook for other screens; it refreshes only when the activity on top is a
     * MomentsActivity, and for junior users reloadRecommend then does nothing because tab 0 holds
     * a GrowUpFragment.
     */
    public static void refreshRecommendTab() {
        if (BaseActivity2.Companion.getCurrentActivity() instanceof MomentsActivity) {
            ((MomentsActivity) BaseActivity2.Companion.getCurrentActivity()).reloadRecommend();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_rendavel_podcast;
    }

    @Override
    protected boolean initData() {
        // Defaults to false, so the back view stays hidden unless the launcher asks for it.
        showBackView = getIntent().getBooleanExtra("show_back_view", false);
        if (BaseApp.isJunior()) {
            tabTitles[0] = getString(R.string.moment_grow_up);
            tabTitles[1] = getString(R.string.moment_followed);
            tabFragments[0] = GrowUpFragment.newInstance();
            tabFragments[1] = FollowedFragment.newInstance();
        } else {
            tabTitles[0] = getString(R.string.moment_recommend);
            tabTitles[1] = getString(R.string.moment_followed);
            tabFragments[0] = RecommendFragment.newInstance();
            tabFragments[1] = FollowedFragment.newInstance();
        }
        return true;
    }

    @Override
    protected void getViews() {
        viewPager = findViewById(R.id.viewPager);
        titleIndicator = findViewById(R.id.svpiTitle);
        addButton = findViewById(R.id.img_add);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the message center stops calling onMessage
        // once the activity is gone.
        MessageCenter.getInstance().unregister(SessionType.kDependablePushMessage, this);
    }

    @Override
    protected void initViews() {
        // Subscribes for the kDependablePushMessage session type; onMessage handles only the
        // followed-podcast messages among them.
        MessageCenter.getInstance().register(SessionType.kDependablePushMessage, this);

        // Junior users get the separate addButton, while others get the nav bar add icon, which
        // leads through onNavBarRightViewClick to the same create menu.
        if (BaseApp.isJunior()) {
            getMNavBar().setRightImageResource(R.drawable.icon_add_grow_up);
            getMNavBar().setRightImageResource(0);
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new AddButtonListener(this));
        } else {
            getMNavBar().setRightImageResource(R.mipmap.add_note);
            addButton.setVisibility(View.GONE);
        }
        getMNavBar().setBackViewVisible(showBackView);

        titleIndicator.setTitles(tabTitles);
        titleIndicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));
        // getItem returns the fragments built in initData, so each pager position always maps to
        // the same instance, and getCount is 2.
        pagerAdapter = new q(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabFragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragments[position];
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);

        // Restores a red point whose flag is stored in ActivityFlagHelper from an earlier session
        // or event.
        if (ActivityFlagHelper.hasFollowedRedPoint()) {
            titleIndicator.setRedPointPosition(1);
        }
    }

    final void onAddClick(View v) {
        showCreateMenu();
    }

    /**
     * Clears the red point and refreshes the followed list; onMessage uses it when a followed
     * message arrives while that tab is already visible.
     */
    private void showFollowedTab() {
        titleIndicator.setRedPointPosition(-1);

        if (tabFragments.length > 1 && tabFragments[1] != null && tabFragments[1] instanceof FollowedFragment) {
            FollowedFragment followedFragment = (FollowedFragment) tabFragments[1];
            followedFragment.refresh();
        }
    }

    private void reloadRecommend() {
        if (tabFragments.length > 0 && tabFragments[0] != null && tabFragments[0] instanceof RecommendFragment) {
            RecommendFragment recommendFragment = (RecommendFragment) tabFragments[0];
            recommendFragment.refresh();
        }
    }

    /**
     * Returns true, marking the message handled, only for followed-podcast messages; on tab 1 it
     * refreshes at once, and on any other tab it only marks tab 1 with the red point.
     */
    @Override
    public boolean onMessage(PushMessage msg) {
        if (msg.getMessageType() == MessageType.kFollowedPodcastMessage) {
            if (viewPager.getCurrentItem() == 1) {
                showFollowedTab();
            } else {
                titleIndicator.setRedPointPosition(1);
            }
            return true;
        }

        return false;
    }

    @Override
    protected void onNavBarRightViewClick() {
        showCreateMenu();
    }

    /**
     * Junior users also hide the nav bar badge and record the click in ActivityFlagHelper, then
     * get a plain dialog with text and school-video entries; others get an action sheet with text,
     * audio and video.
     */
    private void showCreateMenu() {
        if (BaseApp.isJunior()) {
            getMNavBar().setRightBadgeVisible(false);
            ActivityFlagHelper.setAddClicked(true);
        }

        final ArrayList items = new ArrayList();

        final String strCreateAudioPodcast = getString(R.string.create_audio_podcast);
        final String strCreateVideoPodcast = getString(R.string.moments_create_video_podcast);
        final String strCreateGraphOrText = getString(R.string.moments_create_title);
        final String strSchoolVideo = getString(R.string.teacher_school_video_title);

        if (BaseApp.isJunior()) {
            final CharSequence[] items_ = new CharSequence[]{strCreateGraphOrText, strSchoolVideo};
            new android.support.v7.app.AlertDialog.Builder(MomentsActivity.this)
                    .setItems(items_, (dialog, which) -> {
                        // Passing strSchoolVideo in the video parameter makes the school-video
                        // choice open the video editor, matched by string equality.
                        String choose = items_[which].toString();
                        onCreateOptionSelected(strCreateAudioPodcast, strSchoolVideo, strCreateGraphOrText, choose);
                    })
                    .create()
                    .show();
        } else {
            items.add(strCreateGraphOrText);
            items.add(strCreateAudioPodcast);
            items.add(strCreateVideoPodcast);

            XCActionSheet.show(MomentsActivity.this, items,
                    (which) -> {
                        onCreateOptionSelected(strCreateAudioPodcast, strCreateVideoPodcast, strCreateGraphOrText, which);
                    }).setSupportImmersion(StatusBarHelper.Companion.isSupportImmersion());
        }

        AnalyticsHelper.onEvent(MomentsActivity.this, "FriendCircle", "发圈 ICON 点击");
    }

    /**
     * Dispatches by comparing the label with each option string; the audio and video editors use
     * request code 1000 and the text screen 1001, both handled in onActivityResult, and a label
     * that matches none of them does nothing.
     */
    private void onCreateOptionSelected(String strCreateAudioPodcast, String strCreateVideoPodcast, String strCreateGraphOrText, String which) {
        if (which.equals(strCreateAudioPodcast)) {
            AnalyticsHelper.onEvent(MomentsActivity.this, "FriendCircle", "发语音按钮点击");

            PodcastEditActivity.openForResult(getActivity(), Podcast.PodcastType.kAudio, 1000);
        } else if (which.equals(strCreateGraphOrText)) {
            AnalyticsHelper.onEvent(MomentsActivity.this, "FriendCircle", "发图文按钮点击");

            MomentCreateActivity.start(getActivity(), null, 1001);
        } else if (which.equals(strCreateVideoPodcast)) {
            AnalyticsHelper.onEvent(MomentsActivity.this, "FriendCircle", "发视频按钮点击");

            PodcastEditActivity.openForResult(getActivity(), Podcast.PodcastType.kVideo, 1000);
        }
    }


    @Override
    protected void registerListeners() {
        // Selecting tab 1 logs the visit and, only when the stored flag is set, clears the flag,
        // hides the red point and refreshes the followed list.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    AnalyticsHelper.onEvent(MomentsActivity.this, "FriendCircle", "关注 TAB 进入");

                    if (ActivityFlagHelper.hasFollowedRedPoint()) {
                        ActivityFlagHelper.setFollowedRedPoint(false);
                        titleIndicator.setRedPointPosition(-1);
                        if (tabFragments[1] != null && tabFragments[1] instanceof FollowedFragment) {
                            FollowedFragment followedFragment = (FollowedFragment) tabFragments[1];
                            followedFragment.refresh();
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes scroll progress to the indicator so it follows the swipe.
                titleIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        titleIndicator.setOnItemClick(
                (position) -> {
                    // Ignores clicks on indicator positions at or beyond the adapter's count.
                    if (pagerAdapter.getCount() > position) {
                        viewPager.setCurrentItem(position, true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results that carry data switch to the followed tab; junior users also
        // see the success dialog with the podcast from the "live" extra.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001 || requestCode == 1000) {
                viewPager.setCurrentItem(1, true);
                if (BaseApp.isJunior()) {
                    Podcast podcast = (Podcast) data.getSerializableExtra("live");
                    AddPodcastSuccessDlg.Companion.show(this, podcast);
                }
            }

        }

        // Runs for every result, successful or not, so the followed fragment also receives results
        // for requests it started.
        if (tabFragments.length > 1 && tabFragments[1] != null) {
            tabFragments[1].onActivityResult(requestCode, resultCode, data);
        }
    }
}
