/*
 * Hosts the followers list screen. initData reads the follower count and an optional member
 * profile from the launching intent, gets the followers fragment from the router with those values
 * and a flag to show its navigation bar, and fades it into the container. The activity keeps no
 * state of its own, so each launch rebuilds the fragment from the intent extras.
 */
package com.rendavel.profile.follow;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/profile/activity/followers",
        group = "profile"
)
public class FollowersActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean initData() {
        // A missing "fav_count" extra becomes 0, which the fragment treats as no count to show in
        // its title.
        int count = getIntent().getIntExtra("fav_count", 0);
        // This is null when the extra is absent, and the fragment then falls back to the signed-in
        // account's id.
        MemberInfo profile = (MemberInfo) getIntent().getSerializableExtra("servicer_profile");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The keys set here must match the ones the fragment's fields are injected from.
        FollowersFragment followersFragment = (FollowersFragment) ARouter.getInstance().build("/profile/fragment/followers")
                .withBoolean("fragmentShowNavBar", true)
                .withSerializable("servicer_profile",  profile)
                .withInt("fav_count", count)
                .navigation();
        fragmentTransaction.replace(R.id.v0, followersFragment);
        fragmentTransaction.commit();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
