/*
 * Hosts the moments feed as two swipeable tabs: the first tab's fragment and title depend on
 * junior mode, and the second is always FollowedPodcastFragment. It registers for dependable push
 * messages in initViews and unregisters in onDestroy. A followed-podcast push refreshes the second
 * tab if it is showing; otherwise it stores the has_concerned_moments preference and shows a red
 * point there, which onPageSelected later clears and turns into a refresh. The right nav button
 * opens a sheet for creating photo, audio or video posts, and a successful result switches to the
 * second tab and is passed on to its fragment.
 */
package cn.obvalia.talk.module.podcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.z;
import android.support.v4.view.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.PushEventType;
import cn.weldalor.im.chat.PushMessage;
import cn.weldalor.im.chat.PushMessageCenter;
import cn.weldalor.im.chat.PushMessageType;
import cn.weldalor.im.chat.PushObserver;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.Account;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.podcast.model.Podcast;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.widgets.ViewPagerIndicator;

import java.util.ArrayList;

public class MomentsActivity extends BaseActivity implements PushMessageCenter.PushMessageListener {
    private ViewPagerFixed viewPager;
    private z pagerAdapter;
    private ViewPagerIndicator indicator;
    /**
     * Two slots, filled in initData; index i of titles, fragments, pager and indicator all refer
     * to the same tab.
     */
    private String[] titles = new String[2];
    /**
     * Sized from titles so both arrays always have the same length; the refresh helpers expect the
     * recommend or grow-up tab at 0 and the followed tab at 1.
     */
    private Fragment[] fragments = new Fragment[titles.length];

    /**
     * Optional extra; when it is null, the back view is hidden, and when present it becomes the
     * active push observer whenever the window gains focus.
     */
    private ChatInfo chatInfo;

    public static void start(Context context, ChatInfo chatInfo) {
        Intent intent = new Intent(context, MomentsActivity.class);
        intent.putExtra("chat_info", chatInfo);
        context.startActivity(intent);

        // The tracking event is sent right after the start request, from the caller's context.
        EventTracker.track(context, "FriendCircle", "页面进入");
    }

    /**
     * Works only when the top activity is this screen, and refreshes only a
     * RecommendPodcastFragment in tab 0, so in junior mode, where tab 0 is the grow-up fragment,
     * it does nothing.
     */
    public static void refreshIfActive() {
        if (BaseActivity.Companion.getTopActivity() instanceof MomentsActivity) {
            MomentsActivity activity = (MomentsActivity) BaseActivity.Companion.getTopActivity();
            activity.refreshRecommendTab();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied every time the window regains focus, not once; the cast requires chatInfo to
        // be a PushObserver.
        if (hasFocus && chatInfo != null) {
            Account.getPushMessageCenter().setActiveObserver((PushObserver) chatInfo);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rendavel_podcast;
    }

    @Override
    protected boolean initData() {
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chat_info");

        // Junior mode replaces the recommend tab with the grow-up tab; the followed tab stays
        // second in both modes.
        if (isJuniorMode()) {
            titles[0] = getString(R.string.moment_grow_up);
            titles[1] = getString(R.string.moment_followed);
            fragments[0] = GrowUpPodcastFragment.newInstance();
            fragments[1] = FollowedPodcastFragment.newInstance();
        } else {
            titles[0] = getString(R.string.moment_recommend);
            titles[1] = getString(R.string.moment_followed);
            fragments[0] = RecommendPodcastFragment.newInstance();
            fragments[1] = FollowedPodcastFragment.newInstance();
        }
        return true;
    }

    private boolean isJuniorMode() {
        return AppChannel.getAppType() == 3;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        indicator = (ViewPagerIndicator) findViewById(R.id.svpiTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Account.getPushMessageCenter().unregisterListener(PushEventType.kDependablePushMessage, this);
    }

    @Override
    protected void initViews() {
        // Paired with the unregister call in onDestroy using the same event type and listener.
        Account.getPushMessageCenter().registerListener(PushEventType.kDependablePushMessage, this);
        if (AppChannel.getAppType() == 3) {
            getMNavBar().setRightImageResource(R.drawable.icon_add_grow_up);
        } else {
            getMNavBar().setRightImageResource(R.mipmap.add_note);
        }
        indicator.setTitles(titles);
        indicator.setIndicatorColor(getResources().getColor(R.color.main_yellow));
        if (null == chatInfo) {
            getMNavBar().setBackViewVisible(false);
        }
        // Hands the pager the prebuilt fragments by position, so the pager shows the same
        // instances the refresh helpers reach through fragments[].
        pagerAdapter = new z(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment a(int position) {
                return fragments[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);
        // The flag is persisted, so a pending red point on the followed tab survives closing and
        // reopening this screen.
        if (Account.getPreferences().getBoolean("has_concerned_moments", false)) {
            indicator.setRedPointPosition(1);
        }

        // In app type 3 the badge stays until the right button has been tapped once, which stores
        // add_grow_up.
        if (AppChannel.getAppType() == 3 && !Account.getPreferences().getBoolean("add_grow_up", false)) {
            getMNavBar().setRightBadgeVisible(true);
        }
    }

    /**
     * Clears any red point and reloads the followed tab if the second fragment is a
     * FollowedPodcastFragment.
     */
    private void refreshFollowedTab() {
        indicator.setRedPointPosition(-1);
        if (fragments.length > 1 && fragments[1] != null && fragments[1] instanceof FollowedPodcastFragment) {
            FollowedPodcastFragment followedPodcastFragment = (FollowedPodcastFragment) fragments[1];
            followedPodcastFragment.refresh();
        }
    }

    private void refreshRecommendTab() {
        if (fragments.length > 0 && fragments[0] != null) {
            if (fragments[0] instanceof RecommendPodcastFragment) {
                ((RecommendPodcastFragment) fragments[0]).refresh();
            }
        }
    }

    @Override
    public boolean onPushMessage(PushMessage message) {
        // Only followed-podcast messages are handled here, and only they make the method return
        // true.
        if (message.getType() == PushMessageType.kFollowedPodcastMessage) {
            if (viewPager.getCurrentItem() == 1) {
                refreshFollowedTab();
            } else {
                // When the followed tab is not showing, the flag is saved and the red point set;
                // onPageSelected clears both and refreshes once the user opens that tab.
                Account.getPreferences().edit().putBoolean("has_concerned_moments", true).apply();
                indicator.setRedPointPosition(1);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNavBarRightViewClick() {
        // The badge is hidden and the preference set, so the badge does not come back on later
        // visits.
        if (AppChannel.getAppType() == 3) {
            getMNavBar().setRightBadgeVisible(false);
            Account.getPreferences().edit().putBoolean("add_grow_up", true).apply();
        }
        ArrayList<String> itemList = new ArrayList<>();
        final String audioTitle = getString(R.string.create_audio_podcast);
        final String videoTitle = getString(R.string.create_video_podcast);
        final String photoTitle = getString(R.string.moments_create_title);
        final MomentsActivity activity = this;
        // Junior mode offers photo and video; otherwise photo, audio and video, in that order.
        if (isJuniorMode()) {
            itemList.add(photoTitle);
            itemList.add(videoTitle);
        } else {
            itemList.add(photoTitle);
            itemList.add(audioTitle);
            itemList.add(videoTitle);
        }
        EventTracker.track(activity, "FriendCircle", "发圈 ICON 点击");
        XCActionSheet.show(this, itemList, new XCActionSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(String item) {
                // Items are matched by their displayed titles. Audio and video both open
                // PodcastEditActivity with request 1000, while photo opens MomentCreateActivity
                // with no podcast, so it creates a new one, with request 1001.
                if (item.equals(audioTitle)) {
                    EventTracker.track(MomentsActivity.this, "FriendCircle", "发语音按钮点击");
                    PodcastEditActivity.start((Activity) activity, Podcast.PodcastType.kAudio, 1000);
                } else if (item.equals(photoTitle)) {
                    EventTracker.track(MomentsActivity.this, "FriendCircle", "发图文按钮点击");
                    MomentCreateActivity.start((Activity) activity, null, 1001);
                } else if (item.equals(videoTitle)) {
                    EventTracker.track(MomentsActivity.this, "FriendCircle", "发视频按钮点击");
                    PodcastEditActivity.start((Activity) activity, Podcast.PodcastType.kVideo, 1000);
                }
            }
        });
    }

    @Override
    protected void registerListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Opening the followed tab consumes a pending flag: it is cleared, the red point
                // hidden and the tab refreshed; with no flag nothing is reloaded.
                if (position == 1) {
                    EventTracker.track(MomentsActivity.this, "FriendCircle", "关注 TAB 进入");
                    if (Account.getPreferences().getBoolean("has_concerned_moments", false)) {
                        Account.getPreferences().edit().putBoolean("has_concerned_moments", false).apply();
                        indicator.setRedPointPosition(-1);
                        if (fragments[1] != null && fragments[1] instanceof FollowedPodcastFragment) {
                            FollowedPodcastFragment followedPodcastFragment = (FollowedPodcastFragment) fragments[1];
                            followedPodcastFragment.refresh();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setOnItemClick(new ViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps on an indicator position beyond the adapter's count are ignored.
                if (pagerAdapter.getCount() > position) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A successful result from either create request switches to the followed tab; a cancelled
        // one or one without data leaves the tab as it is.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001 || requestCode == 1000) {
                viewPager.setCurrentItem(1, true);
            }
        }

        // Every result is forwarded to the followed tab's fragment, whatever the request or result
        // code.
        if (fragments.length > 1 && fragments[1] != null) {
            fragments[1].onActivityResult(requestCode, resultCode, data);
        }
    }
}
