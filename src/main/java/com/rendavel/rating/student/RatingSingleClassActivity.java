/*
 * Routed screen for rating a single class. initData injects the option through ARouter and accepts
 * the launch only when the order, teacher, room and student ids are all non-zero, logging page
 * entry in that case. initViews then loads the fragment registered at the outer route into the
 * container with a fade, passing it the option and a flag to show its navigation bar.
 */
package com.rendavel.rating.student;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.rating.R;
import com.rendavel.rating.databinding.ActivityRatingSingleClassBinding;
import com.rendavel.rating.student.operation.RatingSingleClassOption;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(path = "/rating/student/single_class")
public class RatingSingleClassActivity extends BaseBindingActivity<RendaVelViewModel, ActivityRatingSingleClassBinding> {

    /**
     * The name matches the intent extra key that the injector reads.
     */
    @Autowired(name = "option")
    public RatingSingleClassOption option;

    @Override
    protected int getLayoutResId() {
        return R.layout.f;
    }

    @Override
    protected boolean initData() {
        // Injection must run before option is read, because it is what fills the field from the
        // intent.
        ARouter.getInstance().inject(this);
        boolean ret = 0 != option.getOrderId() && 0 != option.getTeacherId() &&
                0 != option.getRoomId() && 0 != option.getStudentId();
        if (ret) {
            UMAnalyticsHelper.onEvent(getActivity(), "rating", "页面进入");
        }
        return ret;
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // For a fragment route, navigation() returns a new instance, and replace swaps out
        // whatever the container held.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/rating/student/single_class/outer").withBoolean(
                "fragmentShowNavBar", true).withSerializable("option",option).navigation();
        transaction.replace(R.id.I, fragment);
        transaction.commit();
    }
}
