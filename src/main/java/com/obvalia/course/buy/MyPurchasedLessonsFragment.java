package com.obvalia.course.buy;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.appointment.OtherScheduleTableOption;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.course.R;
import com.obvalia.course.buy.adapter.MyPurchasedCourseAdapter;
import com.obvalia.course.buy.model.CoursePurchaseList;
import com.obvalia.course.databinding.CourseFragmentMyPurchasedCourseBinding;
import com.obvalia.talk.baseservice.course.Channel;

/**
 * The purchased lessons page (written: the route table names it and no file holds it): the signed-in
 * user's purchases ("/ugc/curriculum/buylist", with the minor-course rows) in the purchased-course
 * rows; a row's schedule table opens the other-schedule-table screen.
 */
@Route(path = "/course/fragment/purchased/lessons", name = "我购买的课程")
public class MyPurchasedLessonsFragment extends BaseFragment<CourseFragmentMyPurchasedCourseBinding> {

  private CoursePurchaseList purchaseList;

  @Override
  protected int getLayoutResId() {
    return R.layout.I;
  }

  @Override
  protected boolean initData() {
    purchaseList = new CoursePurchaseList(AccountImpl.getImpl().getAccountIdNumber(),
        CoursePurchaseList.K_COURSE_PURCHASE_STRATEGY_ALL, true);
    return true;
  }

  @Override
  protected void initViews() {
    MyPurchasedCourseAdapter adapter =
        new MyPurchasedCourseAdapter(getMActivity(), Channel.kPurchased, purchaseList, null);
    adapter.setScheduleTableCall(this::openScheduleTable);
    dataBindingView.queryListView.bindQuery(purchaseList, adapter);
    purchaseList.refresh();
  }

  private void openScheduleTable(OtherScheduleTableOption option) {
    ARouter.getInstance().build("/base_appointment/schedule/activity/otherscheduletable")
        .withSerializable("option", option)
        .navigation(getMActivity());
  }

  /**
   * A result from a screen the rows opened (a booking, a refund) may change the purchases.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (purchaseList != null) {
      purchaseList.refresh();
    }
  }
}
