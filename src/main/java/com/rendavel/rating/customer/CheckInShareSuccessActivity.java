/*
 * Hosts one CheckInShareFragment, created with the "table_share_check_in" key, inside a container.
 * It sets the page title and tells FunctionNotify to show its badge. getViews must create the
 * fragment before initViews swaps it into the layout with a fragment transaction.
 */
package com.rendavel.rating.customer;

import com.rendavel.rating.R;
import com.rendavel.rating.databinding.ActivityShareCheckInSuccessBinding;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.FunctionNotify;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

/**
 * 打卡分享
 */
public class CheckInShareSuccessActivity extends BaseBindingActivity<RendaVelViewModel, ActivityShareCheckInSuccessBinding> {

    private CheckInShareFragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.i;
    }

    @Override
    protected void getViews() {
        fragment = CheckInShareFragment.newInstance("table_share_check_in");
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.D));
        FunctionNotify.getInstance().showBadge();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.k, fragment)
                .commit();
    }

    @Override
    protected void registerListeners() {

    }
}
