/*
 * Shows the list of courses bought by another classroom member. The member arrives as a
 * serializable extra, and initData returns false when it is absent; otherwise it builds a
 * CourseListModel keyed by that member's id. initViews builds the title from the count extra,
 * binds the same model to both the PurchasedCourseAdapter and the QueryListView, and calls refresh
 * to start loading.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.adapter.course.PurchasedCourseAdapter;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.list.CourseListModel;
import com.obvalia.user.ClassRoomUser;

public class OtherPurchasedCourseActivity extends BaseActivity {

    private ClassRoomUser memberInfo;
    private CourseListModel memberCourses;
    private PurchasedCourseAdapter purchasedAdapter;
    private QueryListView courseListView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_purchased;
    }

    @Override
    protected boolean initData() {
        memberInfo = (ClassRoomUser) getIntent().getSerializableExtra("member_info");
        if (memberInfo == null) {
            return false;
        }
        memberCourses = new CourseListModel(memberInfo.getId());
        return true;
    }

    @Override
    protected void getViews() {
        courseListView = (QueryListView) findViewById(R.id.qvReserve);
    }

    @Override
    protected void initViews() {
        // The count comes only from the launching extra, not from the loaded list. For example, a
        // count of 3 gives the buy-course title followed by "(3)", and a missing extra gives
        // "(0)".
        getMNavBar().setLeftText(getString(R.string.buy_course_title) + "(" + getIntent().getIntExtra("count", 0) + ")");
        purchasedAdapter = new PurchasedCourseAdapter(OtherPurchasedCourseActivity.this, memberCourses, CourseChannel.kCourseList);
        purchasedAdapter.setEventInfo("my_course_buy", "点击课程");
        // The adapter and the list view share memberCourses, so rows loaded by refresh are the
        // ones the adapter draws.
        courseListView.setLoaderAdapter(memberCourses, purchasedAdapter);
        courseListView.refresh();
    }

    @Override
    protected void registerListeners() {

    }

    /**
     * The member object is passed as a serializable extra, which is the key initData reads back.
     */
    public static void start(Context context, ClassRoomUser memberInfo, int memberCourseCount) {
        Intent intent = new Intent(context, OtherPurchasedCourseActivity.class);
        intent.putExtra("member_info", memberInfo);
        intent.putExtra("count", memberCourseCount);
        context.startActivity(intent);
    }
}
