/*
 * Shows a two-page swipeable screen and runs a paid flow for filling in missed check-ins. The
 * first page is a check-in share fragment; the second is a web fragment from the router, whose URL
 * is built from the user id and app type. A tab indicator follows the pager. The nav bar's right
 * button asks CheckInOperation for the missed-day count and price, then shows a confirmation
 * dialog and submits the replenish. If the balance is too low it offers a recharge screen, and a
 * successful recharge result starts the flow again. initViews expects getViews and initData to
 * have filled the fragments and titles first.
 */
package com.rendavel.rating.customer;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.rating.R;
import com.rendavel.rating.customer.operation.CheckInOperation;
import com.rendavel.rating.databinding.ActivityShareCheckInRecordBinding;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.baselogic.FragmentSelector;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

/**
 * 打卡记录
 */
@Route(path = "/rating/check_in")
public class CheckInShareRecordActivity extends BaseBindingActivity<RendaVelViewModel, ActivityShareCheckInRecordBinding> {

    /**
     * Tab labels, filled in initData; their length sets the page count and the size of fragments,
     * so titles[i] labels fragments[i].
     */
    private final String[] titles = new String[2];
    /**
     * Created once in getViews, and the adapter hands out these same instances rather than
     * building new ones per position.
     */
    private final Fragment[] fragments = new Fragment[titles.length];

    private ViewPagerIndicator indicator;
    private ViewPagerFixed viewPager;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Ignores positions at or beyond the page count; with two pages, a tab click reporting 2 does
     * nothing. The animated scroll then moves the indicator through onPageScrolled.
     */
    private void selectPage(final int position) {
        if (pagerAdapter.getCount() > position) {
            viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * Does nothing when the dialog was cancelled. The request code 1000 is what onActivityResult
     * checks to restart the replenish flow, and the int amount is passed on as a double.
     */
    private void startRecharge(int money, boolean confirm) {
        if (confirm) {
            ARouter.getInstance().build("/pay/recharge/activity").withDouble("amount", money).navigation(this, 1000);
        }
    }

    /**
     * Shows the server's message, and confirming it opens recharge for the same amount.
     */
    private void showRechargeAlert(String msg, final int money) {
        SDAlertDlg alert = SDAlertDlg.showMessageDialog(msg, this, confirm -> startRecharge(money, confirm));
        alert.setConfirmText(getString(R.string.Y)).setConfirmTextColor(R.color.a);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.h;
    }

    @Override
    protected void getViews() {
        indicator = findViewById(R.id.P);
        viewPager = findViewById(R.id.P0);

        // Built with the same analytics key this screen uses for its own events.
        fragments[0] = CheckInShareFragment.newInstance("My_Collection");
        // The router returns an Object, so it is cast to Fragment. The web page's own nav bar is
        // hidden, and the user id and app type fill the URL pattern's placeholders in that order.
        fragments[1] = (Fragment) ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                .withBoolean("fragmentShowNavBar", false)
                .withString("url", String.format(RendaVelAppUrlSuffix.kCheckInRating.buildUrl(), AccountImpl.getImpl().getUserId(), AppInstanceHelper.getAppHelper().getAppType()))
                .navigation();
    }

    @Override
    protected boolean initData() {
        titles[0] = getString(R.string.o);
        titles[1] = getString(R.string.x);
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setRightTextColor(getResources().getColor(R.color.l));
        mBindingView.navigationBar.setRightText(getString(R.string.k));

        indicator.setTitles(titles);
        indicator.setIndicatorColor(getResources().getColor(R.color.d));

        pagerAdapter = getFragmentAdapter(new FragmentSelector() {
            @Override
            public int getItemPosition(Object object) {
                return -1;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Opens on the first tab.
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Only RESULT_OK for request 1000, the recharge started by startRecharge, re-runs the
     * replenish query so the user can retry with the new balance; every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1000) {
                onNavBarRightViewClick();
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "My_Collection", "补打卡按钮点击");
        CheckInOperation.getMissCheckInLength(AccountImpl.getImpl().getAccountIdNumber(),
                new CheckInOperation.OnGetMissCheckInLength() {
                    @Override
                    public void onSuccess(final int lost, final int cost, int fcn) {
                        // Zero missed days means there is nothing to fill in, so a toast replaces
                        // the dialog and no request follows.
                        if (lost == 0) {
                            RendavelToastUtils.INSTANCE.showLongRes(R.string.n);
                            return;
                        }
                        // The text joins two resources: the first holds the formatted cost and
                        // missed count, the second holds fcn. The highlight starts at the first
                        // part's length plus where the fcn digits first appear in the second part.
                        // For example, if the first part is 20 chars long and fcn is 3 found at
                        // index 5, chars 25 to 26 are coloured.
                        String lostMessage = getString(R.string.l, FormatUtils.formatYuan(cost), lost);
                        String fcnText = Integer.toString(fcn);
                        String fcnMessage = getString(R.string.m, fcnText);
                        String message = lostMessage + fcnMessage;
                        // highlight the number inside the second part of the message
                        SDAlertDlg alertDlg = SDAlertDlg.showMessageDialog(SpanUtils.applyColor(
                                lostMessage.length() + fcnMessage.indexOf(fcnText), fcnText.length(),
                                message, getResources().getColor(R.color.d)), CheckInShareRecordActivity.this, confirm -> {
                            // The lost and cost from this reply are sent back unchanged in the
                            // replenish request.
                            performReplenish(lost, cost, confirm);
                        });
                        alertDlg.setConfirmTextColor(R.color.a);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        RendavelToastUtils.INSTANCE.showLongToast(errorMessage);
                    }

                    // Does nothing on cancel. On success it logs the event and refetches the
                    // customer profile from the server.
                    private void performReplenish(final int lost, final int cost, boolean confirm) {
                        if (confirm) {
                            CheckInOperation.replenishCheckIn(AccountImpl.getImpl().getAccountIdNumber(), lost, cost,
                                    new CheckInOperation.OnSetMissCheckIn() {
                                        @Override
                                        public void onNeedRecharge(String errorMessage) {
                                            // The recharge amount offered is the full replenish
                                            // cost, not a shortfall.
                                            showRechargeAlert(errorMessage, cost);
                                        }

                                        @Override
                                        public void onFailure(String errorMessage) {
                                            RendavelToastUtils.INSTANCE.showLongToast(errorMessage);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            UMAnalyticsHelper.onEvent(CheckInShareRecordActivity.this, "My_Collection", "补打卡成功");
                                            CustomerAccountProfile.getInstance().fetchFromServer();
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    protected void registerListeners() {
        indicator.setOnItemClick(i -> selectPage(i));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and tab clicks alike whenever the second page becomes current.
                if (position == 1) {
                    UMAnalyticsHelper.onEvent(CheckInShareRecordActivity.this, "My_Collection", "榜单Tab点击");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional offset so the indicator slides during a swipe rather than
                // jumping when it settles.
                indicator.scrollIndicator(position, positionOffset);
            }
        });
    }
}
