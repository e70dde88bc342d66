/*
 * Embeds the purchased lessons page under a navigation bar, as a fragment form of the my-course
 * screen. initViews swaps the lessons fragment into the container, shows the optional tip dialog
 * and wires the back button. Activity results are forwarded to the embedded fragment.
 */
package com.obvalia.course.buy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.course.R;
import com.obvalia.course.databinding.FragmentCourseConcernedBinding;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.utils.dialog.SDAlertDlg;

@Route(path = "/course/fragment/buy/collection",
name = "我的课程")
public class MyConcernedCourseFragment extends BaseFragment<FragmentCourseConcernedBinding> {

  private Fragment lessonsFragment;
  @Autowired(name = "tip")
  String mTip;

  @Override
  protected int getLayoutResId() {
    return R.layout.J;
  }

  @Override
  public View getNavBar() {
    return dataBindingView.navigationBar;
  }

  /**
   * Logs the page-enter analytics event and always lets setup continue.
   */
  @Override
  protected boolean initData() {
    UMAnalyticsHelper.onEvent(getMActivity(),
        "my_course_buy", "页面进入");
    return true;
  }

  @Override
  protected void initViews() {

    dataBindingView.navigationBar.setTitle(getString(R.string.K1));
    // The lessons fragment is resolved through the router without a tip extra, and the tip is
    // shown by this fragment below. replace drops whatever the container held before.
    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    lessonsFragment = (Fragment) ARouter.getInstance().build("/course/fragment/purchased/lessons")
        .navigation();
    ft.replace(R.id.w, lessonsFragment);
    ft.commit();

    if (!TextUtils.isEmpty(mTip)) {
      SDAlertDlg.showMessageDialog(mTip, getMActivity(), null)
          .setCancelVisible(false)
          .setConfirmTextColor(R.color.d)
          .setConfirmText(getString(R.string.m1));
    }

    initBackButton();
  }

  private void initBackButton() {
    dataBindingView.navigationBar.setBackViewClickListener(view -> onBackClick(view));
  }

  /**
   * Prefers the host's fragment transactor when one is set, passing -1 and no data. Otherwise it
   * falls back to the activity's back handling.
   */
  private void onBackClick(View view) {
    if (getMFragmentTransactor() != null) {
      getMFragmentTransactor().transactBack(-1, null);
    } else {
      getMActivity().onBackPressed();
    }
  }

  /**
   * Unlike the activity version, this always calls the superclass first, and the lessons fragment
   * then also receives the result.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (lessonsFragment != null) {
      lessonsFragment.onActivityResult(requestCode, resultCode, data);
    }
  }
}
