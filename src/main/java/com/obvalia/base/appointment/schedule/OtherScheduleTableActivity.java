/*
 * Hosts the other-schedule-table fragment inside an activity reached by its ARouter path. initData
 * injects the "option" and "refer_url" extras and reports whether the option carries memberInfo.
 * initViews then builds the fragment by route, passing the same two values plus fragmentShowNavBar
 * set to true, and places it in the R.id.s container with fade animations. A refund-lesson event
 * closes the activity.
 */
package com.obvalia.base.appointment.schedule;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.base.appointment.R;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.course.model.LessonEvent;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.Event;

import me.jessyan.autosize.internal.CancelAdapt;

@Route(path = "/base_appointment/schedule/activity/otherscheduletable", name = "预约课程")
public class OtherScheduleTableActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding>
        implements CancelAdapt {

    @Autowired(name = "option")
    OtherScheduleTableOption mOption;

    @Autowired(name = "refer_url")
    String mReferUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }

    @Override
    protected boolean initData() {
        // Injection has to run before the check below, because it is what sets mOption and
        // mReferUrl.
        ARouter.getInstance().inject(this);
        // False when no option was passed or the option has no memberInfo.
        return mOption != null && mOption.memberInfo != null;
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    @Override
    protected void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        Fragment fragment = (Fragment) ARouter.getInstance().build("/base_appointment/schedule/fragment/otherscheduletable")
                .withSerializable("option", mOption)
                .withString("refer_url", mReferUrl)
                .withBoolean("fragmentShowNavBar", true)
                .navigation();

        // replace removes any fragment already in the container before adding this one.
        transaction.replace(
                R.id.s,
                fragment
        );


        transaction.commit();
    }

    @Override
    public void onEventMainThread(Event event) {
        // Only a refund-lesson event closes the screen; every other event type is passed to the
        // base class.
        if (event.getType() == LessonEvent.kEventRefundLesson) {
            finish();
        } else {
            super.onEventMainThread(event);
        }
    }
}
