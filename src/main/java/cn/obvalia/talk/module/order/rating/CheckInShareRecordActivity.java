/*
 * Shows a two-page screen: a check-in share fragment and a rating fragment loaded from a web
 * address built from the current user id and app type, switched through a title indicator bound to
 * a view pager. initViews depends on the titles filled in initData and the fragments built in
 * getViews, and registerListeners keeps the indicator and pager in step in both directions. The
 * navigation bar's right button runs a make-up check-in purchase: it queries a card count and
 * price, confirms in a dialog, and submits. If the balance is short, it offers a top-up, and a
 * successful top-up result reruns the whole purchase flow.
 */
package cn.obvalia.talk.module.order.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;

import cn.cydevex.ui.widget.AlertDlg;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.badge.operation.BadgeManager;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.pay.RechargeActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.talk.baseui.config.ContentUrl;
import com.obvalia.talk.baseui.utils.text.SpanBuilder;
import com.obvalia.talk.baseui.widgets.NavigationBar;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

public class CheckInShareRecordActivity extends BaseActivity {

    /**
     * Records a page-entry analytics event under "achievement" before launching, using the same
     * context for tracking and for starting the activity.
     */
    public static void start(Context context) {
        AnalyticsHelper.EventTracker.track(context, "achievement", "页面进入");
        Intent intent = new Intent(context, CheckInShareRecordActivity.class);
        context.startActivity(intent);
    }

    private ViewPagerFixed viewPager;
    private ViewPagerIndicator indicator;

    /**
     * Both arrays have length 2 and share indexes, so page i shows titles[i] with fragments[i];
     * the adapter's count comes from titles.length, so the two sizes must stay equal.
     */
    private String[] titles = new String[2];
    private Fragment[] fragments = new Fragment[titles.length];
    private q adapter;

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_share_check_in_record;
    }

    @Override
    protected boolean initData() {
        titles[0] = getString(AppResources.StringRes.my_activity_title);
        titles[1] = getString(AppResources.StringRes.rating_check_in);
        return true;
    }

    @Override
    protected void getViews() {
        indicator = findViewById(AppResources.Id.svpiTitle);
        viewPager = findViewById(AppResources.Id.viewPager);
        fragments[0] = CheckInShareFragment.create("achievement");
        // The rating page URL is the kCheckInRating template filled with the user id first and the
        // app type second, so an account must be available when views are built.
        fragments[1] = CheckInRatingFragment.create(String.format(ContentUrl.kCheckInRating.get(), AppInstances.getAccount().getUserId(), AppController.appType()));
    }

    @Override
    protected void initViews() {
        NavigationBar navigationBar = getMNavBar();
        // The right-side text set here is the button that triggers onNavBarRightViewClick; it is
        // skipped when the layout has no navigation bar.
        if (null != navigationBar) {
            navigationBar.setRightTextColor(getResources().getColor(AppResources.Color2.text_color_clickable));
            navigationBar.setRightText(getString(AppResources.StringRes.my_activity_buy_check_in));
        }
        indicator.setTitles(titles);
        indicator.setIndicatorColor(getResources().getColor(AppResources.Color2.main_yellow));
        // getItem hands back the fragment instances already stored in the array rather than
        // creating new ones on each call.
        adapter = new q(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void registerListeners() {
        indicator.setOnItemClick(new ViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores clicks at or past the page count; with 2 pages, a click reported at
                // position 2 does nothing.
                if (adapter.getCount() > position) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the page index and the fractional offset on every scroll frame; halfway
                // from page 0 to page 1 this sends (0, 0.5).
                indicator.setScrollProgress(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting page 1, the rating tab, records an event; selecting page 0 tracks
                // nothing.
                if (position == 1) {
                    AnalyticsHelper.EventTracker.track(CheckInShareRecordActivity.this, "achievement", "榜单Tab点击");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onNavBarRightViewClick() {
        AnalyticsHelper.EventTracker.track(this, "achievement", "补打卡按钮点击");
        BadgeManager.repairCheckIn(AppInstances.getAccount().getUserId(), new BadgeManager.RepairCallback() {
            @Override
            public void onResult(final int cardCount, final int price, int miniAge) {
                // A zero card count ends the flow with a toast and shows no purchase dialog.
                if (cardCount == 0) {
                    ToastUtil.show(AppResources.StringRes.my_activity_buy_check_in_good);
                } else {
                    String priceStr = PriceUtils.format(price);
                    String desc = getString(AppResources.StringRes.my_activity_buy_check_in_desc, priceStr, cardCount);
                    String miniAgeStr = Integer.toString(miniAge);
                    String desc2 = getString(AppResources.StringRes.my_activity_buy_check_in_desc2, miniAgeStr);
                    // The dialog text is desc followed by desc2, so the highlight starts at
                    // desc.length() plus the first index of the age digits inside desc2. For
                    // example, with a 20-character desc and "7" at index 5 of desc2, the span
                    // starts at 25 with length 1.
                    String content = desc + desc2;

                    final int highlightColor = getResources().getColor(AppResources.Color2.main_yellow);
                    AlertDlg.show(SpanBuilder.build(desc.length() + desc2.indexOf(miniAgeStr),
                            miniAgeStr.length(), content, highlightColor),
                            CheckInShareRecordActivity.this, new AlertDlg.AlertDialogListener() {
                                @Override
                                public void onAlertDlgClicked(boolean confirm) {
                                    if (confirm) {
                                        // The card count and price sent back are the exact values
                                        // returned by the query, so the charge matches what the
                                        // dialog showed.
                                        BadgeManager.repairCheckInSubmit(AppInstances.getAccount().getUserId(), cardCount, price, new BadgeManager.RepairSubmitCallback() {

                                            @Override
                                            public void onError(String msg) {
                                                ToastUtil.show(msg);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                AnalyticsHelper.EventTracker.track(CheckInShareRecordActivity.this, "achievement", "补打卡成功");
                                                // Reloads the user info after a successful purchase
                                                // so the updated balance and check-in state are
                                                // picked up.
                                                AppInstances.getUserInfoManager().refreshUserInfo();
                                            }

                                            @Override
                                            public void onNeedRecharge(String msg) {
                                                AlertDlg.show(msg, CheckInShareRecordActivity.this, new AlertDlg.AlertDialogListener() {
                                                    @Override
                                                    public void onAlertDlgClicked(boolean confirm) {
                                                        if (confirm) {
                                                            // Request code 1000 must match the check in
                                                            // onActivityResult, which is what retries the
                                                            // purchase after a top-up.
                                                            RechargeActivity.startForResult(CheckInShareRecordActivity.this, price, 1000);
                                                        }
                                                    }
                                                }).setPositiveText(getString(AppResources.StringRes.top_up))
                                                        .setPositiveColor(AppResources.Color2.main_green);
                                            }
                                        });
                                    }


                                }
                            }).setPositiveColor(AppResources.Color2.main_green);

                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retry the repair after a successful top-up
        if (Activity.RESULT_OK == resultCode && requestCode == 1000) {
            // Reruns the full flow, so a fresh count and price are queried instead of reusing the
            // values from before the top-up.
            onNavBarRightViewClick();
        }
    }
}
