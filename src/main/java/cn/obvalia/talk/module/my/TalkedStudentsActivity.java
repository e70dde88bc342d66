/*
 * Shows the list of users the account has talked with, backed by a UserInfoList that loads from
 * "/order/gettslasttalk". initData creates that list, and initViews and registerListeners both use
 * it, so initData must run first. initViews wires the list to a TalkedStudentListAdapter and
 * starts a refresh. Typing in the filter box sets the list's query, and the nav bar's right button
 * offers an all-or-exclusive filter. Results from the price and remind screens return through
 * onActivityResult and refresh the list.
 */
package cn.obvalia.talk.module.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.my.model.UserInfoList;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.profile.profile.UserInfo;

import java.util.ArrayList;

public class TalkedStudentsActivity extends BaseActivity {

    private QueryListView listView;
    private UserInfoList studentList;
    /**
     * Read from the launch intent and shown only in the title. Filtering never changes it.
     */
    private int studentCount;
    private EditText filterEditText;

    // 0: all students, 1: students with an exclusive price
    private void filterByType(String strTip1, String strTip2, String strTip) {
        // The chosen label is matched by its text. Any string other than the two labels leaves
        // ptype unchanged.
        if (strTip1.equals(strTip)) {
            studentList.setPtype(0);
        } else if (strTip2.equals(strTip)) {
            studentList.setPtype(1);
        }
    }

    @SensorsDataInstrumented
    private void onClearClick(View view) {
        // Clearing the text fires onTextChanged, which resets the list's query to "".
        filterEditText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Registered as the studentList listener in registerListeners.
     */
    private void trackSearchResult() {
        UMAnalyticsHelper.reportEvent(this, "MyStudentPage", "搜索后出现结果");
    }

    public static void launch(Context context, int talkedStudentCount) {
        // The entry event is reported before the activity starts. The count travels as the
        // "talked_student_count" extra.
        UMAnalyticsHelper.reportEvent(context, "MyStudentPage", "页面进入");
        Intent intent = new Intent(context, TalkedStudentsActivity.class);
        intent.putExtra("talked_student_count", talkedStudentCount);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_student_list;
    }

    @Override
    protected void getViews() {
        listView = (QueryListView) findViewById(R.id.qvMemberInfo);
        filterEditText = (EditText) findViewById(R.id.edit_filter_text);
    }

    @Override
    protected boolean initData() {
        // Defaults to 0 when the extra is missing.
        studentCount = getIntent().getIntExtra("talked_student_count", 0);
        studentList = new UserInfoList("/order/gettslasttalk");
        return true;
    }

    @Override
    protected void initViews() {
        // The nav bar may be absent. With a count of 12, the title reads the students string
        // followed by "(12)".
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(R.string.my_activity_students) + "(" + studentCount + ")");
            getMNavBar().setRightImageResource(R.mipmap.more);
        }
        View searchView = findViewById(R.id.rl_search_bar);
        if (searchView != null) {
            searchView.setVisibility(View.VISIBLE);
        }
        // The adapter and listView share studentList, so a refresh of studentList reaches the
        // rows.
        BaseListAdapter<UserInfo> adapter = new TalkedStudentListAdapter(this, studentList);
        adapter.setAnalyticsEvent("MyStudentPage", "点击学过的人整条");
        // More pages are requested once the last row becomes visible.
        listView.setLoadMoreOnLastItemVisible(true);
        listView.init(studentList, adapter);
        listView.refresh();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes. Codes 1000 and 1001 match those the adapter uses for the price
        // and remind screens.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                UMAnalyticsHelper.reportEvent(this, "MyStudentPage", "修改专属价成功");
                studentList.refresh();
            } else if (requestCode == 1001) {
                studentList.refresh();
            }
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        UMAnalyticsHelper.reportEvent(this, "MyStudentPage", "筛选按钮点击");
        ArrayList<String> items = new ArrayList<>();
        String strTip1 = getString(R.string.talked_student_all);
        String strTip2 = getString(R.string.talked_student_exclusive);
        items.add(strTip1);
        items.add(strTip2);

        // The callback receives the chosen label text, which filterByType compares against the
        // same two strings.
        XCActionSheet actionSheet = XCActionSheet.show(
                this, items, strType -> {
                    filterByType(strTip1, strTip2, strType);

                });

        actionSheet.setSupportImmersion(ImmersionUtil.INSTANCE.isImmersionSupported());
    }

    @Override
    protected void registerListeners() {
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null sequence becomes an empty query.
                studentList.setQuery(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.img_clear).setOnClickListener(view -> {
            onClearClick(view);
        });

        studentList.addListener(this::trackSearchResult);
    }
}
