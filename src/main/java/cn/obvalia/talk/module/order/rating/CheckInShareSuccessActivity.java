/*
 * Hosts a single check-in share fragment, tagged "table_share_check_in", in the layout's fragment
 * container after start records a page-entry event. initViews sets the navigation title, posts an
 * update notification through UpdateEvents, and then commits the transaction that places the
 * fragment. That transaction needs the fragment created in getViews.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.content.Intent;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.event.UpdateEvents;

import com.obvalia.talk.baseui.widgets.NavigationBar;

public class CheckInShareSuccessActivity extends BaseActivity {

    public static void start(Context context) {
        AnalyticsHelper.EventTracker.track(context, "table_share_check_in", "页面进入");
        Intent intent = new Intent(context, CheckInShareSuccessActivity.class);
        context.startActivity(intent);
    }

    private CheckInShareFragment fragment;


    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_share_check_in_success;
    }

    @Override
    protected boolean initData() {
        // Uses no intent extras, so setup always continues.
        return true;
    }

    @Override
    protected void getViews() {
        this.fragment = CheckInShareFragment.create("table_share_check_in");
    }

    @Override
    protected void initViews() {
        NavigationBar navigationBar = getMNavBar();
        if (null != navigationBar) {
            navigationBar.setLeftText(getString(AppResources.StringRes.rating_share_check_in));
        }
        UpdateEvents.getInstance().notifyUpdate();
        // Places the fragment built in getViews into flFragmentContainer; if getViews had not run,
        // the fragment passed here would be null.
        getSupportFragmentManager().a().b(AppResources.Id.flFragmentContainer, this.fragment).c();
    }

    @Override
    protected void registerListeners() {

    }
}
