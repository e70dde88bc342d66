/*
 * Hosts the followings screen. initData stores the teacher and student following counts from the
 * intent in fields. initViews then passes them to the routed followings fragment and fades it into
 * the container. The fields carry the counts between the two steps, so initViews relies on
 * initData running first.
 */
package com.rendavel.profile.follow;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/profile/activity/my/focus", name = "关注页面")
public class FollowingsActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> {
    private int followingTeacherCount;
    private int followingStudentCount;

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected boolean initData() {
        // Absent extras default to 0, which the fragment shows as a tab title without a count.
        followingTeacherCount = getIntent().getIntExtra("followingtea", 0);
        followingStudentCount = getIntent().getIntExtra("followingstu", 0);
        return true;
    }

    @Override
    protected void initViews() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        FollowingsFragment followingsFragment = (FollowingsFragment) ARouter.getInstance().build("/profile/fragment/my/focus")
                .withInt("followingtea", followingTeacherCount)
                .withInt("followingstu", followingStudentCount)
                .navigation();
        // replace removes whatever fragment the container already holds before adding this one.
        fragmentTransaction.replace(R.id.v0, followingsFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }
}
