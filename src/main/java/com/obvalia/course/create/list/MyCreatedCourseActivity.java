/*
 * Shows the signed-in teacher's created courses from the shared MyCourseList. It refreshes the
 * list on every resume and switches between the list and an embedded web prompt, depending on
 * whether any items exist. The activity registers as the list's update listener, and onListUpdate
 * toggles the views and restores the scroll position captured in onResume. The navigation bar's
 * right button offers course creation only to audit-passed accounts. The adapter's create-class
 * callback first fetches full course detail, then opens the editor with request code 1000, and an
 * OK result from that editor triggers another refresh.
 */
package com.obvalia.course.create.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.profile.Privilege;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.fragment.BaseExportMethodFragment;
import com.obvalia.baselogic.utils.HeaderTextViewUtil;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.create.CourseCreateActivity;
import com.obvalia.course.create.model.CreateType;
import com.obvalia.course.databinding.ActivityCourseMyCreateBinding;
import com.obvalia.course.operation.CourseOperation2;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;

import org.json.JSONObject;

@Route(path = "/course/activity/my/created")
public class MyCreatedCourseActivity extends BaseBindingActivity<RendaVelViewModel, ActivityCourseMyCreateBinding> implements BaseList.OnListUpdateListener {

    private MyLessonAdapter lessonAdapter;
    private MyCourseList courseList;
    /**
     * Layout-manager state saved in onResume; the next onListUpdate that finds items applies it
     * once and then clears it.
     */
    private Parcelable listState;

    /**
     * Non-null only while the empty-list web prompt is attached; onKeyDown forwards key handling
     * to it.
     */
    private Fragment promptFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.m;
    }

    @Override
    protected boolean initData() {
        // The list is a singleton that the adapter's pin action also refreshes, so items may
        // already be present from the disk cache.
        courseList = MyCourseList.getInstance();
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.K1));
        mBindingView.navigationBar.setRightImageResource(R.drawable.w);

        // The whole header text, from index 0 to its length, is clickable and opens the
        // creation-notes web page.
        refreshPromptVisibility();
        final String check = getString(R.string.R2);
        SpannableString spannableString = SpanUtils.applyClickable(0, check.length(), check,
                    getResources().getColor(R.color.n), false,
                    this::openCreateCoursePrompt);

        mBindingView.listView.getRefreshableView().addHeaderView(
                HeaderTextViewUtil.createHeaderView(this, spannableString));

        // The adapter is built here, and registerListeners needs it to set the create-class
        // callback.
        lessonAdapter = new MyLessonAdapter(this, courseList);
        lessonAdapter.setAnalyticsKeys("Lesson_List_Page", "\u70b9\u51fb\u8bfe\u7a0b");
        mBindingView.listView.bindQuery(courseList, lessonAdapter);
        mBindingView.listView.scrollToTop();
    }

    private void addPromptFragment() {
        // Each call builds a new web fragment and replaces whatever fills the container, so
        // repeated empty updates do not stack prompts. Committing with state loss allowed lets
        // this run even after the activity's state was saved, since list updates can arrive then.
        promptFragment = (Fragment) ARouter.getInstance().build("/webview/web/fragment/palfishwebview")
                .withBoolean("fragmentShowNavBar", false)
                .withString("url", RendaVelAppUrlSuffix.kCreateCoursePrompt.buildUrl())
                .navigation();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.u, promptFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when an existing course is opened for editing. New-course
        // starts use 0 and rely on the refresh in onResume instead.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (null != courseList) {
                courseList.refresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMAnalyticsHelper.onEvent(this, "Lesson_List_Page", "\u9875\u9762\u8fdb\u5165");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The singleton outlives this activity, so without unregistering it would keep calling
        // back into a destroyed screen.
        courseList.unregisterOnListUpdateListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the prompt fragment is attached it gets first say over every key: if its exported
        // method returns false, the key is consumed here.
        if (promptFragment instanceof BaseExportMethodFragment) {
            boolean run = ((BaseExportMethodFragment) promptFragment).runFragmentMethod(new Param());
            if (run) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListUpdate() {
        // With items present, the prompt is removed and the list shown, and saved scroll state is
        // applied only if the layout manager exists.
        if (courseList.itemCount() > 0) {
            if (null != promptFragment) {
                getSupportFragmentManager().beginTransaction().remove(promptFragment).commitAllowingStateLoss();
                promptFragment = null;
            }
            mBindingView.listView.setVisibility(View.VISIBLE);
            if (null != listState && mBindingView.listView.getRefreshableView().getLayoutManager() != null) {
                mBindingView.listView.getRefreshableView().getLayoutManager().onRestoreInstanceState(listState);
                listState = null;
            }
        } else {
            // With no items the list is hidden and the web prompt takes its place.
            addPromptFragment();
            mBindingView.listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Tapping the button stores the flag that hides the nav bar's prompt dot from then on.
        AppKeyValueStore.putBoolean("create_course", true);
        refreshPromptVisibility();

        if (!isAuditThrough()) {
            // Accounts without the audit-passed privilege get an info dialog with only a confirm
            // button.
            SDAlertDlg.showMessageDialog(getString(R.string.N0), this, null).setCancelVisible(false).setConfirmText(getString(R.string.m1));
        } else {
            ArrayList<String> arrayList = new ArrayList<>();
            final String check = getString(R.string.x0);
            final String report = getString(R.string.k0);
            arrayList.add(check);
            arrayList.add(report);
            // The sheet reports the chosen text, so createCourseByChoice matches by string rather
            // than by index.
            XCActionSheet.show(this, arrayList, which -> createCourseByChoice(check, report, which))
                    .setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scroll position is captured before refreshing so the next list update can put it
        // back.
        if (mBindingView.listView.getRefreshableView().getLayoutManager() != null) {
            listState = mBindingView.listView.getRefreshableView().getLayoutManager().onSaveInstanceState();
        }
        courseList.refresh();
    }

    @Override
    protected void registerListeners() {
        courseList.registerOnListUpdateListener(this);
        lessonAdapter.setOnCreateClassListener(course -> {
            fetchCourseForEdit(course);
        });
    }

    private boolean isAuditThrough() {
        return ServerAccountProfile.getInstance().getPrivilege() == Privilege.kAuditThrough;
    }

    private void refreshPromptVisibility() {
        // The dot shows whenever the stored flag is false, including when no flag has been stored.
        mBindingView.navigationBar.setRightPromptVisible(!AppKeyValueStore.getBooleanWithDefault("create_course", false));
    }

    private void openCreateCoursePrompt(View view) {
        UMAnalyticsHelper.onEvent(MyCreatedCourseActivity.this, "Lesson_List_Page", "\u8bfe\u7a0b\u521b\u5efa\u987b\u77e5\u70b9\u51fb");
        ARouter.getInstance().build("/webview/web/webview").withString("url", RendaVelAppUrlSuffix.kCreateCoursePrompt.buildUrl())
                .navigation();
    }

    private void createCourseByChoice(String strCheck, String strReport, String choice) {
        // A choice matching neither string starts nothing; both options open the creator with no
        // course and request code 0.
        if (choice.equals(strCheck)) {
            UMAnalyticsHelper.onEvent(MyCreatedCourseActivity.this, "Lesson_List_Page", "\u70b9\u51fb\u521b\u5efa\u666e\u901a\u8bfe\u7a0b");
            CourseCreateActivity.start(MyCreatedCourseActivity.this, null, CreateType.kOrdinaryCourse, 0);
        } else if (choice.equals(strReport)){
            UMAnalyticsHelper.onEvent(MyCreatedCourseActivity.this, "Lesson_List_Page", "\u70b9\u51fb\u521b\u5efa\u5c0f\u73ed\u8bfe");
            CourseCreateActivity.start(MyCreatedCourseActivity.this, null, CreateType.kClassCourse, 0);
        }
    }

    private void onCourseInfoLoaded(final Course course, HttpTask httpTask) {
        // The progress HUD shown by fetchCourseForEdit is dismissed on both outcomes.
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            JSONObject ent = result.data.optJSONObject("ent");
            // The detail is parsed into the same Course object the adapter passed in, so that list
            // item is updated in place before the editor opens.
            course.parseFromJson(ent.optJSONObject("info"));
            CourseCreateActivity.start(MyCreatedCourseActivity.this, course,
                    CreateType.kClassCourse, 1000);
        } else {
            RendavelToastUtils.instance.showLongToast(result.getErrorMessage());
        }
    }

    /**
     * The adapter fires this only for audit-passed ordinary-class courses that have no class yet,
     * and only on tablets.
     */
    private void fetchCourseForEdit(final Course course) {
        XCProgressHUD.show(this);
        CourseOperation2.INSTANCE.loadCurriculumDetail(this, 0L, Channel.kAppLogic, course.getCourseId(), 0L, httpTask -> {
           onCourseInfoLoaded(course, httpTask);
        });
    }
}
