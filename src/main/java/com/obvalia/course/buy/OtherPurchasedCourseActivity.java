/*
 * Lists the courses purchased by another member. launch packs the member and a course count into
 * the intent. initData builds a CoursePurchaseList for that member's id, and initViews binds that
 * list to the query list view through an OtherPurchasedLessonAdapter.
 */
package com.obvalia.course.buy;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.R;
import com.obvalia.course.buy.adapter.OtherPurchasedLessonAdapter;
import com.obvalia.course.buy.model.CoursePurchaseList;
import com.obvalia.course.databinding.ActivityCoursePurchasedBinding;
import com.obvalia.course.model.PurchaseItem;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

public class OtherPurchasedCourseActivity extends BaseBindingActivity<RendaVelViewModel,
        ActivityCoursePurchasedBinding> {

    /**
     * The member travels as a Serializable extra, which initData reads back under the same
     * "member_info" key.
     */
    public static void launch(Context context, MemberInfo memberInfo, int count) {
        Intent intent = new Intent(context, OtherPurchasedCourseActivity.class);
        intent.putExtra("member_info", memberInfo);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    private CoursePurchaseList purchaseList;

    @Override
    protected int getLayoutResId() {
        return R.layout.o;
    }

    /**
     * Returns false when the member extra is missing, leaving purchaseList unset.
     */
    @Override
    protected boolean initData() {
        MemberInfo memberInfo = (MemberInfo) getIntent().getSerializableExtra("member_info");
        if (memberInfo == null) {
            return false;
        }

        purchaseList = new CoursePurchaseList(memberInfo.getId());

        return true;
    }

    @Override
    protected void initViews() {
        // Appends the launch count in parentheses to the title, so a count of 5 gives
        // "<title>(5)". A missing extra shows 0.
        mBindingView.navigationBar.setTitle(getString(R.string.D)
            + "(" +
            getIntent().getIntExtra("count", 0) + ")");
        BaseListAdapter<PurchaseItem> adapter = new OtherPurchasedLessonAdapter(this, purchaseList, Channel.kCourseList);
        // The adapter receives the same "my_course_buy" event id that the other course screens in
        // this module pass to analytics.
        adapter.setQuery("my_course_buy", "点击课程");
        mBindingView.queryListView.setQuery(purchaseList, adapter);
        mBindingView.queryListView.scrollToTop();
    }

    @Override
    protected void registerListeners() {

    }
}
