/*
 * Hosts the junior teacher detail page. The activity fetches a fragment by ARouter path and passes
 * it the "profile" extra, a referrer string and the profile channel value. It places the fragment
 * in R.id.rootView with a fade and records a page-view event. Activity results go to that fragment
 * instead of the activity.
 */
package cn.obvalia.talk.module.profile;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.obvalia.talk.R;
import cn.obvalia.talk.databinding.ActivityAppointmentJuniorBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.activity.BaseBindingActivity;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

@Route(name = "老师详情页：少儿英语版", path = "/talk/profile/teachernew")
public class ServicerProfileJuniorActivity
    extends BaseBindingActivity<RendaVelViewModel, ActivityAppointmentJuniorBinding> {

  private Fragment fragment;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_servicer_profile_junior;
  }

  @Override
  protected void initViews() {
    String strReferUrl = getIntent().getStringExtra("refer_url");
    // A missing or empty refer_url becomes "其他", so both the fragment and the analytics event
    // always receive a non-empty referrer.
    if (TextUtils.isEmpty(strReferUrl)) {
      strReferUrl = "其他";
    }
    FragmentManager fragmentManager = getSupportFragmentManager();

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    // The cast assumes the route resolves to a Fragment.
    fragment = (Fragment) ARouter.getInstance()
        .build("/talk/profile/teachernew/fragment")
        .withSerializable("profile", getIntent().getSerializableExtra("profile"))
        .withString("refer_url", strReferUrl)
        .withInt("channel", Channel.kServicerProfile.value())
        .navigation();
    transaction.replace(R.id.rootView, fragment);
    transaction.commit();

    // teacher_id is logged as 0 when the extra is missing.
    UMAnalyticsHelper.trackPageEvent(this, false, 1,
        Util.buildJsonString("refer_url", strReferUrl,
            "teacher_id", getIntent().getLongExtra("teacher_id", 0L)),
        "1.2_A670012_page.2_Default_area.2_A670013_ele");

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // When the fragment exists, it alone receives the result and super is not called.
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
