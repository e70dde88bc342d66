/*
 * Shows the detail page of a class-based course, lets a buyer pick a class and pay for it alone or
 * through a group buy, and lets the course's teacher share, edit, pin or delete it. initData reads
 * the Course and routing values from the launching Intent. onCreate then calls loadCourseDetail,
 * and onCourseLoaded fills the course, teacher and class state from the JSON reply before every
 * section is redrawn. Picking a class in CourseClassAdapter stores courseClass and calls
 * updateBuyButtons. That method either shows the enter-classroom button or starts a group-buy
 * lookup, whose reply sets groupBuyInfo and the price labels. Most fields are shared by these
 * callbacks, so their order matters: selectedPrice and courseClass must be set before the buy
 * paths read them.
 */
package com.obvalia.course.detail.multi.ordinary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.utils.MemberInfoManager;
import cn.obvalia.picture.ShowBigPictureActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.FollowManager;
import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.course.CoursePhotoActivity;
import com.obvalia.course.CourseStudentActivity;
import com.obvalia.course.ImagePageAdapter;
import com.obvalia.course.R;
import com.obvalia.course.TalkedStudentAdapter;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CourseClass;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.course.base.GroupBuyInfo;
import com.obvalia.course.base.Level;
import com.obvalia.course.buy.model.CoursePurchaseBuyOneList;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.courseware.SelectCourseWareActivity;
import com.obvalia.course.create.CourseCreateActivity;
import com.obvalia.course.create.list.MyCourseList;
import com.obvalia.course.create.model.CreateType;
import com.obvalia.course.databinding.ActivityClassCourseDetailBinding;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.list.CourseClassList;
import com.obvalia.course.model.BuCourseParams;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.course.share.CourseGroupBuyShareActivity;
import com.obvalia.course.trade.CourseTrade;
import com.obvalia.course.utils.ShareCourseUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.RatingListService;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements four listener roles at once: clicks on the page's buttons, class selection from
 * CourseClassAdapter, reloads of classList, and follow-state changes for the shown teacher. Its
 * registration with classList and FollowManager is paired with unregistration in onDestroy, so the
 * singleton FollowManager does not keep the destroyed activity.
 */
public class ClassCourseDetailActivity extends
        BaseBindingActivity<RendaVelViewModel, ActivityClassCourseDetailBinding>
        implements View.OnClickListener, CourseClassAdapter.OnCourseClassSelected,
        BaseList.OnListUpdateListener, FollowManager.OnFollowChangedListener {
    /**
     * Course passed in the Intent under "Course", then filled in place by fillCourseFromJson each
     * time the detail loads; most handlers assume it is non-null.
     */
    private Course course;
    /**
     * Channel decoded from the "channel" extra, falling back to Channel.kUnKnown; passed on to
     * detail loading, purchases and sale toggling.
     */
    private Channel channel;
    /**
     * Value of the "refer" extra, passed to BuCourseParams and collectCourse.
     */
    private long referId = 0;
    /**
     * Group buy tied to this course or class; set from the detail reply, from a group-buy lookup,
     * or from a successful join, and read by the price, share and button code.
     */
    private GroupBuyInfo groupBuyInfo;
    private CoursePurchaseBuyOneList buyOneList;
    /**
     * Set to true in onCourseLoaded when a class is present and BaseApp.V() returns true; together
     * with isBuyable() it makes updateBuyButtons show the enter-classroom state.
     */
    private boolean isFreeAccess = false;
    /**
     * Set when queryGroupBuyById finds the invited group's class in classList; onListUpdate clears
     * it again.
     */
    private boolean groupBuyMatched = false;
    /**
     * Set once fillCourseFromJson sees a non-zero group id and never set back to false here; while
     * it is true, onCourseClassSelected keeps the current groupBuyInfo instead of dropping it.
     */
    private boolean hasGroupBuy = false;
    /**
     * Class id taken from the detail reply's "classinfo"; sent as "lessonId" when the user enters
     * the classroom.
     */
    private long classId = 0;

    /**
     * Paged class list for this course from "/ugc/curriculum/class/list", narrowed by price id
     * through setPriceId; CourseClassAdapter renders it and this activity listens for its updates.
     */
    private CourseClassList classList;
    private CourseClassAdapter classAdapter;
    /**
     * Class currently chosen, either from the reply's "classinfo" or from the adapter callback;
     * every buy path refuses to continue with a toast while it is null.
     */
    private CourseClass courseClass;
    /**
     * Group-buy id from the "group_buy_id" extra or from a found group; a value above zero makes
     * updateBuyButtons look the group up by id, and it is reset to 0 once that invitation has been
     * used or found invalid.
     */
    private long groupBuyId;
    /**
     * Price option that all purchase and price display code reads; it defaults to the first of
     * course.getExtendPrices() in updateCourseInfo, and onCourseLoaded may replace it with the
     * option matching the selected class.
     */
    private ExtendPrice selectedPrice;

    /**
     * Last chapter record from the reply's "recordinfo"; its chapter id picks which courseware
     * opens first.
     */
    private CourseWareRecord courseWareRecord;
    /**
     * Raw list of CourseWare parsed from "coursewareinfos", or null when that array is missing or
     * empty.
     */
    private ArrayList courseWares;

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void getViews() {
        // D0 gets an ImagePageAdapter later in updateCourseInfo; here it is set to advance on its
        // own every 8000 ms.
        mBindingView.D0.setAutoPlay(true);
        mBindingView.D0.setIntervalMillSeconds(8000);
        // Height is two thirds of the screen's short side, so a 1080-pixel short side gives a
        // 720-pixel-tall view at full width.
        mBindingView.D0.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.getScreenShortSide(this) * 2 / 3));
        // Strike-through on w, which later shows the undiscounted price text when the selected
        // price has a discount.
        mBindingView.w.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mBindingView.w.getPaint().setAntiAlias(true);
    }

    @Override
    protected boolean initData() {
        // Returns false when no Course was passed, and every later step depends on course.
        Intent intent = getIntent();
        referId = intent.getLongExtra("refer", 0);
        channel = Channel.fromCode(intent.getIntExtra("channel", Channel.kUnKnown.getCode()));
        course = (Course) getIntent().getSerializableExtra("Course");
        if (course == null) {
            return false;
        }
        groupBuyId = getIntent().getLongExtra("group_buy_id", 0);

        // The class list is built here, before initViews, because initViews hands it to
        // CourseClassAdapter and registerListeners subscribes to it.
        classList = new CourseClassList("/ugc/curriculum/class/list", course.getCourseId(), 0, 0);
        classList.setFilter(0);
        return true;
    }

    @Override
    protected void initViews() {
        // Seven columns, matching the limit of 7 set on buyOneList in updateTalkedStudents.
        mBindingView.a.setNumColumns(7);

        // Both buy bars stay hidden until updateBuyButtons decides which one fits the loaded
        // state.
        mBindingView.W.setVisibility(View.INVISIBLE);
        mBindingView.X.setVisibility(View.INVISIBLE);

        // When BaseApp.V() returns true and the viewer is not this course's teacher, the right
        // icon only shares; otherwise it opens the action sheet. onNavBarRightViewClick repeats
        // the same test.
        if (BaseApp.V() && course.getTeacherId() != AccountImpl.getImpl().getAccountIdNumber()) {
            mBindingView.g.setRightImageResource(R.mipmap.h);
        } else {
            mBindingView.g.setRightImageResource(R.mipmap.i);
        }
        mBindingView.g.setOnRightImageClick((v) -> onNavRightClick(v));

        // The adapter reports picks through onCourseClassSelected, which drives the buy buttons.
        classAdapter = new CourseClassAdapter(this, classList);
        classAdapter.setOnCourseClassSelectedListener(this);
        mBindingView.f.setAdapter(classAdapter);
    }

    private void onNavRightClick(View view) {
        onNavBarRightViewClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003) {
            // After returning from the share screen, a missing English name prompts a dialog;
            // confirming opens the name editor.
            if (TextUtils.isEmpty(AccountImpl.getImpl().getEnglishName())) {
                SDAlertDlg.showMessageDialog(
                        getString(R.string.T),
                        ClassCourseDetailActivity.this,
                        this::modifyEnglishNameAfterGroupBuy);
            }
        } else if (requestCode == 1002 && RESULT_OK == resultCode) {
            // Clearing the class makes loadCourseDetail ask for level 0, so the edited course is
            // fetched fresh without a class filter.
            courseClass = null;
            loadCourseDetail();
        } else if (requestCode == 1004 && RESULT_OK == resultCode) {
            // After a successful recharge the group buy is retried, joining the known group or
            // starting a new one when there is none (id 0).
            createGroupBuy(groupBuyInfo == null ? 0 : groupBuyInfo.getGroupId());
        }
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // Back is consumed only when SDAlertDlg reports it closed an open dialog; otherwise the
        // default back handling applies.
        return SDAlertDlg.dismissCurrent(ClassCourseDetailActivity.this);
    }

    @Override
    public void onClick(View view) {
        // Either rating entry opens the lesson rating screen, passing course type, owner, counts
        // and scores as route parameters.
        if (R.id.f1 == view.getId() || R.id.z1 == view.getId()) {
            UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                    "Mini_Class", "查看全部评价点击");
            Param param = new Param();
            param.put("isofficial", course.getCourseType() == CourseType.kOfficial);
            param.put("ownerid", course.getTeacher().getId());
            param.put("courseid", course.getCourseId());
            param.put("commitcount", course.getScoreCn());
            param.put("coursescore", course.getScore());
            param.put("teacherscore", course.getSepScores());
            param.put("title", getString(R.string.O2));
            RouterConstants.INSTANCE.openRoute(null, "/rating/activity/detail/lesson", param);
        } else if (R.id.S3 == view.getId()) {
            // Course pictures open when BaseApp.V() returns true or the purchase still has minutes
            // left; everyone else gets a toast.
            if (BaseApp.V() || course.getPurchase() != null && course.getPurchase().getLeftMinutes() != 0) {
                UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                        "Mini_Class", "点击课程图片更多（老师小班课）");
                // Courseware is shown instead of plain photos only when a chapter was recorded and
                // there is more than one courseware entry.
                if (courseWareRecord != null
                        && courseWareRecord.getChapterId() != 0
                        && courseWares != null
                        && courseWares.size() > 1) {
                    // The first entry is the default; the loop starts at index 1 and stops at the
                    // first entry whose chapter matches the record. With chapters [A, B, C] and a
                    // record for C, C opens; with no match, A opens.
                    CourseWare h5CourseWare = (CourseWare) courseWares.get(0);
                    for (int i = 1; i < courseWares.size(); ++i) {
                        if (((CourseWare) courseWares.get(i)).getChapterId() == courseWareRecord.getChapterId()) {
                            h5CourseWare = (CourseWare) courseWares.get(i);
                            break;
                        }
                    }
                    SelectCourseWareActivity.launch(this, courseWares, h5CourseWare, 0, false, false);
                } else {
                    CoursePhotoActivity.launch(this, course.getPictures());
                }
            } else {
                RendavelToastUtils.INSTANCE.showLongToast(getString(R.string.z));
            }
        } else if (R.id.T2 == view.getId()) {
            CourseStudentActivity.launch(ClassCourseDetailActivity.this, course);
        } else if (R.id.I3 == view.getId()) {
            // The teacher profile exists only after parseServicerProfile ran in onCourseLoaded, so
            // before the first load this tap does nothing.
            if (teacher != null) {
                ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                if (service != null) {
                    service.openMemberProfile(this, teacher);
                }
            }
        } else if (R.id.C3 == view.getId()) {
            // Without access (neither buyable nor free) or without a chosen class, the tap goes
            // into the buy flow; onBuyClick itself toasts when courseClass is null.
            if (!(isBuyable() || isFreeAccess) || courseClass == null) {
                onBuyClick();
            } else {
                UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                        "Mini_Class", "进入教室点击");
                Param param = new Param();
                // classId comes from the reply's "classinfo"; it stays 0 if no class was ever
                // returned.
                param.put("lessonId", classId);
                param.put("courseType", course.getCourseType().getCode());
                RouterConstants.INSTANCE.openRoute(ClassCourseDetailActivity.this,
                        "/classroom/service/classroom/builder", param);
            }
        } else if (R.id.x3 == view.getId()) {
            UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                    "Mini_Class", "原价购买点击");
            onBuyClick();
        } else if (R.id.c4 == view.getId()) {
            // An existing group with no pending invitation leads to the share screen with request
            // code 0, so onActivityResult does not react to it; otherwise the user joins or
            // creates a group.
            if (groupBuyInfo != null && groupBuyInfo.getGroupId() != 0 && groupBuyId == 0) {
                UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                        "Mini_Class", "底部按钮点击分享");
                CourseGroupBuyShareActivity.launch(ClassCourseDetailActivity.this,
                        course, groupBuyInfo, 0);
            } else {
                createGroupBuy(groupBuyInfo != null ? groupBuyInfo.getGroupId() : 0);
            }
        }
    }

    /**
     * Callback of CourseTrade.buyCourse. On success it logs which price kind was bought, reloads
     * the detail so purchase state and buttons refresh, and asks for an English name if the
     * account has none.
     */
    private void onBuyResult(HttpTask task) {
        if (task.result.success) {
            // selectedPrice is read again here, so it must still be the option that was bought.
            if (selectedPrice.getDirectPrice() > 0) {
                UMAnalyticsHelper.onEvent(this, "Mini_Class", "原价购买成功");
            } else {
                UMAnalyticsHelper.onEvent(this, "Mini_Class", "购买成功（老师小班课）");
            }
            loadCourseDetail();
            if (TextUtils.isEmpty(AccountImpl.getImpl().getEnglishName())) {
                SDAlertDlg.showMessageDialog(
                        getString(R.string.T),
                        ClassCourseDetailActivity.this,
                        this::modifyEnglishNameIfNeeded
                );
            }
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(task.result.getErrorMessage());
        }
    }

    /**
     * Runs with the dialog's choice; only a confirmation opens the English-name editor.
     */
    private void modifyEnglishNameIfNeeded(boolean confirmed) {
        if (confirmed) {
            RouterConstants.INSTANCE.openRoute(ClassCourseDetailActivity.this, "/account/modify/englishname", new Param());
        }
    }

    private void modifyEnglishNameAfterGroupBuy(boolean confirmed) {
        if (confirmed) {
            RouterConstants.INSTANCE.openRoute(ClassCourseDetailActivity.this, "/account/modify/englishname", new Param());
        }
    }

    /**
     * Builds the purchase from the selected class's level and the selected price, and handles the
     * reply in onBuyResult.
     */
    private void startPurchase() {
        UMAnalyticsHelper.onEvent(this, "Mini_Class", "点击购买按钮（老师小班课）");
        // The amount is the direct price when one is set, otherwise the regular price, divided by
        // 100: a direct price of 12900 gives 129.0, and a direct price of 0 with a price of 9900
        // gives 99.0.
        CourseTrade.buyCourse(this,
                new BuCourseParams(course.getCourseId(), CourseType.kOrdinaryClass,
                        new Level(courseClass.getLevelId()),
                        (selectedPrice.getDirectPrice() > 0 ? selectedPrice.getDirectPrice() : selectedPrice.getPrice()) / 100.0f,
                        selectedPrice, 0, referId, false),
                channel, null, courseClass,
                this::onBuyResult,
                new CourseTrade.OnBuyCourseRecharge() {
                    @Override
                    public void onRechargeAmount(double recharge) {
                        UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                                "Mini_Class", "去充值按钮点击（老师小班课）");
                        ARouter.getInstance()
                                .build("/pay/recharge/activity")
                                .withDouble("amount", recharge)
                                .navigation(ClassCourseDetailActivity.this, 1001);
                    }

                    @Override
                    public void onRecharge() {
                        UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                                "Mini_Class", "去充值情况下取消按钮点击（老师小班课）");
                    }
                });
    }

    /**
     * Callback for joining or creating a group buy. On success the new group from "ent"."info"
     * replaces groupBuyInfo and the share screen opens with code 1003, which later triggers the
     * English-name check.
     */
    private void onJoinGroupBuyResult(HttpTask task) {
        if (task.result.success) {

            UMAnalyticsHelper.onEvent(
                    this,
                    "Mini_Class",
                    "有效邀请下的参团成功");

            JSONObject enc = task.result.data.optJSONObject("ent");
            groupBuyInfo = new GroupBuyInfo().parseJson(enc.optJSONObject("info"));
            CourseGroupBuyShareActivity.launch(this, course, groupBuyInfo, 1003);
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(task.result.getErrorMessage());
        }
        // The invitation id is spent whether or not the join worked; updateBuyButtons then redraws
        // without it, and with no group it queries by course.
        groupBuyId = 0;
        updateBuyButtons();
    }

    /**
     * The parameter shadows the groupBuyId field: a positive value joins that group, 0 asks the
     * server to open a new one. The class and selectedPrice must already be set.
     */
    private void createGroupBuy(long groupBuyId) {
        if (courseClass == null) {
            RendavelToastUtils.INSTANCE.showLongRes(R.string.b0);
            return;
        }

        if (groupBuyId > 0) {
            UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                    "Mini_Class", "有效邀请下的参团点击");
        }

        // The price is divided by 100 like in startPurchase; the selected price's id and period
        // travel with it.
        CourseTrade.buyGroupCourseWithCouponDialog(ClassCourseDetailActivity.this,
                groupBuyId,
                course.getCourseId(),
                selectedPrice.getPrice()/100.0f,
                null,
                selectedPrice.getPriceId(),
                selectedPrice.getPeriod(),
                0,
                courseClass != null ? courseClass.getClassId() : 0L,
                this::onJoinGroupBuyResult, new CourseTrade.OnBuyCourseRecharge() {
                    // A shortfall opens recharge under code 1004, and onActivityResult then calls
                    // createGroupBuy again with the current group id.
                    @Override
                    public void onRechargeAmount(double recharge) {
                        ARouter.getInstance()
                                .build("/pay/recharge/activity")
                                .withDouble("amount", recharge)
                                .navigation(ClassCourseDetailActivity.this, 1004);
                    }

                    @Override
                    public void onRecharge() {

                    }
                });
    }

    /**
     * True only when a purchase record exists, has a sale id, has SType 0 and has minutes left
     * other than zero; any missing part makes the course count as not bought.
     */
    private boolean isBuyable() {
        return course.getPurchase() != null
                && course.getPurchase().hasSaleId()
                && course.getPurchase().getSType() == 0
                && course.getPurchase().getLeftMinutes() != 0;
    }

    private void onBuyConfirmed(boolean confirmed) {
        if (confirmed) {
            startPurchase();
        }
    }

    /**
     * Entry for every direct purchase. No class means a toast. Otherwise the class's extend-price
     * id, read as seconds, is compared with the clock.
     */
    private void onBuyClick() {
        if (courseClass == null) {
            RendavelToastUtils.INSTANCE.showLongRes(R.string.b0);
            return;
        }

        // Multiplying by 1000L turns seconds into milliseconds in long arithmetic. A value of
        // 1700000000 becomes 1700000000000 ms; if that is before now, a confirmation dialog runs
        // first, and only a confirmed choice reaches startPurchase through onBuyConfirmed.
        if (courseClass.getExtendPriceId() * 1000L < System.currentTimeMillis()) {
            SDAlertDlg.showMessageDialog(
                    getString(R.string.S),
                    ClassCourseDetailActivity.this,
                    this::onBuyConfirmed);
        } else {
            startPurchase();
        }
    }

    /**
     * Chooses one of four bottom-bar states in order: has access, cannot buy, direct price with
     * group-buy info, or plain buy. The third branch may start an async lookup whose reply fills
     * the price labels.
     */
    private void updateBuyButtons() {
        // Access, whether free or through a valid purchase, beats every other state, including a
        // full class.
        if (isFreeAccess || isBuyable()) {
            // already purchased or free: show the enter-classroom button
            mBindingView.W.setVisibility(View.VISIBLE);
            mBindingView.X.setVisibility(View.INVISIBLE);
            mBindingView.q.setCompoundDrawablesWithIntrinsicBounds(R.drawable.r, 0, 0, 0);
            mBindingView.q.setText(getString(R.string.u1));
        } else if (BaseApp.V() || (courseClass != null && courseClass.isFull())) {
            mBindingView.W.setVisibility(View.INVISIBLE);
            mBindingView.X.setVisibility(View.INVISIBLE);
        } else if (selectedPrice.getDirectPrice() > 0) {
            mBindingView.X.setVisibility(View.VISIBLE);
            mBindingView.W.setVisibility(View.INVISIBLE);
            // A known group locks the page to it: the invitation id is cleared, class picking is
            // turned off, and the remaining-member text is shown instead of the single price.
            if (groupBuyInfo != null && groupBuyInfo.getGroupId() > 0) {
                groupBuyId = 0;
                mBindingView.S.setVisibility(View.GONE);
                classAdapter.setSelectable(false);
                mBindingView.A0.setBackgroundResource(R.drawable.b);
                mBindingView.s.setVisibility(View.GONE);
                if (groupBuyInfo.getGroupLeftCount() > 0) {
                    mBindingView.t.setText(getString(R.string.V0, groupBuyInfo.getGroupLeftCount()));
                } else {
                    mBindingView.t.setText(getString(R.string.W0));
                }
            } else if (groupBuyId > 0) {
                queryGroupBuyById();
            } else {
                queryGroupBuyByCourse();
            }
        } else {
            // Plain buy state with no group option: W shows the buy label without an icon.
            mBindingView.W.setVisibility(View.VISIBLE);
            mBindingView.X.setVisibility(View.INVISIBLE);
            mBindingView.q.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mBindingView.q.setText(getString(R.string.S2));
        }
    }

    /**
     * Shows a transparent progress HUD that onCourseLoaded dismisses; the chosen class's level id
     * is sent, or 0 when no class is chosen.
     */
    private void loadCourseDetail() {
        XCProgressHUD.showTransparent(this, true);
        long levelId = courseClass == null ? 0L : courseClass.getLevelId();
        CourseOperation.getCourseDetail(this, 0L, channel, course.getCourseId(), levelId, this::onCourseLoaded);
    }

    /**
     * Runs with the delete dialog's choice; deletion starts only when it is confirmed.
     */
    private void confirmDeleteCourse(boolean confirmed) {
        if (confirmed) {
            XCProgressHUD.showTransparent(this, true);
            CourseOperation.deleteCourse(ClassCourseDetailActivity.this,
                    course.getCourseId(), this::onDeleteResult);
        }
    }

    /**
     * After deletion the course is also removed from the shared MyCourseList, so other screens
     * stop listing it, and this page closes.
     */
    private void onDeleteResult(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            MyCourseList.getInstance().removeCourseById(course.getCourseId());
            finish();
        } else {
            RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (BaseApp.V() && course.getTeacherId() != AccountImpl.getImpl().getAccountIdNumber()) {
            shareCourse();
            return;
        }
        final String actionShare = getString(R.string.X1);
        final String actionOnSale;
        final String actionEdit;
        final String actionDelete;

        // The toggle label depends on course.isSelectable(), and onActionSheetSelected sends the
        // opposite state.
        if (course.isSelectable()) {
            actionOnSale = getString(R.string.J);
        } else {
            actionOnSale = getString(R.string.v0);
        }

        actionEdit = getString(R.string.g2);
        actionDelete = getString(R.string.P1);

        final ArrayList<String> actions = new ArrayList<>();
        actions.add(actionShare);
        // When BaseApp.V() returns true the sheet offers edit, pin (only if the course is neither
        // shut nor full) and delete; otherwise it offers the sale toggle. Share is always first.
        if (BaseApp.V()) {
            actions.add(actionEdit);
            if (!course.isShut() && !course.isFull()) {
                actions.add(getString(R.string.e3));
            }
            actions.add(actionDelete);
        } else {
            actions.add(actionOnSale);
        }

        // The labels are captured so the selected item can be matched back by string equality.
        XCActionSheet.show(this, actions, (String item) -> {
            onActionSheetSelected(actionShare, actionOnSale, actionEdit, actionDelete, item);
        }).setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());
    }

    /**
     * Matches the chosen sheet item against the captured labels, or against freshly read strings
     * for pin, stop and start.
     */
    private void onActionSheetSelected(final String actionShare, final String actionOnSale,
                                       final String actionEdit, final String actionDelete, String item) {
        if (item.equals(actionShare)) {
            shareCourse();
        } else if (item.equals(actionOnSale)) {
            // onSale is computed before the request and passed on, so the local flag is only
            // flipped when the server accepts.
            final boolean onSale = !course.isSelectable();
            CourseOperation.collectCourse(ClassCourseDetailActivity.this, course.getCourseId(),
                    onSale, referId, channel, (task) -> {
                        onToggleSaleResult(onSale, task);
                    });
        } else if (actionEdit.equals(item)) {
            // The editor returns under 1002, and a RESULT_OK reply makes onActivityResult reload
            // the course.
            CourseCreateActivity.start(this, course, CreateType.kClassCourse, 1002);
        } else if (actionDelete.equals(item)) {
            SDAlertDlg.showMessageDialog(
                    getString(R.string.f2),
                    ClassCourseDetailActivity.this,
                    this::confirmDeleteCourse);
        } else if (item.equals(getString(R.string.e3))) {
            CourseOperation.setCourseTop(this, course,
                    this::onTopResult);
        } else if (item.equals(getString(R.string.Y1))) {
            CourseOperation.setCourseShut(ClassCourseDetailActivity.this,
                    course.getCourseId(), true, this::onStopSellResult);
        } else if (item.equals(getString(R.string.e2))) {
            CourseOperation.setCourseShut(ClassCourseDetailActivity.this,
                    course.getCourseId(), false, this::onStartSellResult);
        }
    }

    /**
     * A successful pin refreshes MyCourseList so its order reflects the change; the toast uses the
     * application context.
     */
    private void onTopResult(HttpTask task) {
        if (task.result.success) {
            UMAnalyticsHelper.onEvent(this,
                    "Mini_Class", "点击_置顶");
            MyCourseList.getInstance().refresh();
            RendavelToastUtils.INSTANCE.showLongToast(
                    BaseApp.getApplication().getString(R.string.g3));
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(task.result.getErrorMessage());
        }
    }

    /**
     * Updates the local shut flag and pushes the changed course into MyCourseList so list screens
     * match; the toast picks Chinese or English text by system language.
     */
    private void onStopSellResult(HttpTask task) {
        if (task.result.success) {
            course.setShut(true);
            UMAnalyticsHelper.onEvent(this, "Mini_Class", "暂停售卖");
            MyCourseList.getInstance().replaceCourse(course);
            RendavelToastUtils.INSTANCE.showLongToast(
                    AndroidPlatformUtil.isChineseLanguage() ?
                            "已暂停售卖，学生不能购买" :
                            "Stopped selling, students can‘t purchase anymore");
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(
                    task.result.getErrorMessage());
        }
    }

    /**
     * Mirrors onStopSellResult with the shut flag cleared.
     */
    private void onStartSellResult(HttpTask task) {
        if (task.result.success) {
            course.setShut(false);
            UMAnalyticsHelper.onEvent(this, "Mini_Class", "开始售卖");
            MyCourseList.getInstance().replaceCourse(course);
            RendavelToastUtils.INSTANCE.showLongToast(
                    AndroidPlatformUtil.isChineseLanguage() ?
                            "已开始售卖，学生可以购买了" :
                            "Started to sell, student can purchase now");
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(
                    task.result.getErrorMessage());
        }
    }

    /**
     * Stores the new state only on success, so a failure leaves the sheet's label choice as it
     * was.
     */
    private void onToggleSaleResult(boolean onSale, HttpTask task) {
        if (task.result.success) {
            course.setSelectable(onSale);
            RendavelToastUtils.INSTANCE.showLongRes(R.string.w0);
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(task.result.getErrorMessage());
        }
    }

    /**
     * Shares the current groupBuyInfo with the course, so a known group is included in the share.
     */
    private void shareCourse() {
        UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                "Mini_Class", "右上角点击分享");
        ShareCourseUtil.share(getActivity(), course, groupBuyInfo, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If initData found no Course, course is still null here and nothing is loaded or
        // registered.
        super.onCreate(savedInstanceState);
        if (course == null) {
            return;
        }
        // Registered before the load so follow changes during it still update the button; removed
        // in onDestroy.
        FollowManager.getInstance().addFollowChangedListener(this);
        loadCourseDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // classList can be null if initData returned early, so the unregister is guarded.
        if (classList != null) {
            classList.unregisterOnListUpdateListener(this);
        }
        FollowManager.getInstance().removeFollowChangedListener(this);
    }

    /**
     * Runs whenever classList reloads. An empty list hides the class grid, shows the no-class text
     * and adds 15 dp bottom padding; a non-empty list shows the grid with a joined header text.
     */
    @Override
    public void onListUpdate() {
        if (classList.itemCount() == 0) {
            mBindingView.f.setVisibility(View.GONE);
            mBindingView.F.setText(getString(R.string.q0));
            mBindingView.F.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(15, this));
        } else {
            mBindingView.f.setVisibility(View.VISIBLE);
            mBindingView.F.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.c0), getString(R.string.s0)));
            mBindingView.F.setPadding(0, 0, 0, 0);
        }

        // A match from queryGroupBuyById lasts for one list update only.
        if (groupBuyMatched) {
            groupBuyMatched = false;
        }
    }

    /**
     * Rating adapter from RatingListService; its rows are copied into d on each callback, so it
     * must stay referenced for the callback to read getCount.
     */
    private BaseListAdapter ratingAdapter = null;
    /**
     * True while the short description view H is meant to be shown; checked on every pre-draw
     * pass.
     */
    private boolean descriptionCollapsed;
    /**
     * Set by the pre-draw check when the full text is at least one text size taller than the short
     * one; only then does tapping H expand it.
     */
    private boolean descriptionOverflows;

    /**
     * Fills the price labels from selectedPrice. Each amount is formatted by
     * FormatUtils.formatYuan, put into the same template, and only the amount's span is enlarged
     * to 18 sp.
     */
    private void showSinglePriceInfo() {
        String originPrice = FormatUtils.formatYuan(selectedPrice.getDirectPrice());
        String dirPriceText = getString(R.string.I1, originPrice);
        // The span starts at the first place the amount appears in the text; if the template text
        // also held the same digits earlier, that earlier place would be enlarged instead.
        CharSequence discountPriceText = SpanUtils.applyAbsoluteSize(
                dirPriceText.indexOf(originPrice), originPrice.length(),
                dirPriceText,
                AndroidPlatformUtil.spToPx(18.0f, this));
        mBindingView.o.setText(discountPriceText);

        String price = FormatUtils.formatYuan(selectedPrice.getPrice());
        String priceText = getString(R.string.I1, price);
        CharSequence priceTextChar = SpanUtils.applyAbsoluteSize(
                priceText.indexOf(price), price.length(),
                priceText,
                AndroidPlatformUtil.spToPx(18.0f, this));
        mBindingView.s.setText(priceTextChar);

        // A positive remaining count uses the counted template; zero or less uses the plain one.
        if (selectedPrice.getGroupLeftCount() > 0) {
            mBindingView.t.setText(
                    getString(R.string.S0, selectedPrice.getGroupLeftCount())
            );
        } else {
            mBindingView.t.setText(getString(R.string.T0));
        }
    }

    /**
     * Same layout as showSinglePriceInfo but reads the group buy's prices and remaining count, so
     * groupBuyInfo must be non-null.
     */
    private void showGroupPriceInfo() {
        String originPrice = FormatUtils.formatYuan(groupBuyInfo.getDirectPrice());
        String dirPriceText = getString(R.string.I1, originPrice);
        CharSequence discountPriceText = SpanUtils.applyAbsoluteSize(
                dirPriceText.indexOf(originPrice), originPrice.length(),
                dirPriceText,
                AndroidPlatformUtil.spToPx(18.0f, this));
        mBindingView.o.setText(discountPriceText);

        String price = FormatUtils.formatYuan(groupBuyInfo.getPrice());
        String priceText = getString(R.string.I1, price);
        CharSequence priceTextChar = SpanUtils.applyAbsoluteSize(
                priceText.indexOf(price), price.length(),
                priceText,
                AndroidPlatformUtil.spToPx(18.0f, this));
        mBindingView.s.setText(priceTextChar);

        if (groupBuyInfo.getGroupLeftCount() > 0) {
            mBindingView.t.setText(
                    getString(R.string.S0, groupBuyInfo.getGroupLeftCount())
            );
        } else {
            mBindingView.t.setText(getString(R.string.T0));
        }
    }

    /**
     * Adapter callback for a chosen class. Without a course-level group buy the old groupBuyInfo
     * is dropped, so updateBuyButtons looks the group up again for the new class.
     */
    @Override
    public void onCourseClassSelected(CourseClass courseClass) {
        this.courseClass = courseClass;
        UMAnalyticsHelper.onEvent(
                this,
                "Mini_Class",
                "点击选择班级（老师小班课）");

        if (!hasGroupBuy) {
            groupBuyInfo = null;
        }

        updateBuyButtons();
    }

    /**
     * Looks up the invited group. The group counts only if its class is in the loaded classList;
     * in that case the list is narrowed to that one class and the group price is shown. A null
     * result or no matching class logs an invalid invitation and falls back to a lookup by course.
     */
    private void queryGroupBuyById() {
        XCProgressHUD.show(ClassCourseDetailActivity.this);
        CourseTrade.getGroupBuyInfo(this, groupBuyId, new CourseTrade.OnGetGroupBuyInfo() {
            @Override
            public void onSuccess(GroupBuyInfo groupBuyInfo) {
                XCProgressHUD.dismiss(ClassCourseDetailActivity.this);
                if (groupBuyInfo == null) {
                    groupBuyId = 0;
                    queryGroupBuyByCourse();
                    UMAnalyticsHelper.onEvent(
                            ClassCourseDetailActivity.this,
                            "Mini_Class",
                            "无效邀请下的页面进入"
                    );
                    return;
                }
                // This scans only the classes loaded so far, so the invited class must already be
                // in classList for the match to succeed.
                for (int i = 0; i < classList.itemCount(); ++i) {
                    CourseClass courseClass = classList.itemAt(i);
                    if (courseClass.getClassId() == groupBuyInfo.getClassId()) {
                        ClassCourseDetailActivity.this.groupBuyInfo = groupBuyInfo;
                        groupBuyMatched = true;
                        // Narrowing the list to one item triggers onListUpdate, which clears
                        // groupBuyMatched again.
                        classList.setSingleItem(courseClass);
                        showGroupPriceInfo();
                        UMAnalyticsHelper.onEvent(
                                ClassCourseDetailActivity.this,
                                "Mini_Class",
                                "有效邀请下的页面进入"
                        );
                        return;
                    }
                }

                UMAnalyticsHelper.onEvent(
                        ClassCourseDetailActivity.this,
                        "Mini_Class",
                        "无效邀请下的页面进入"
                );
                groupBuyId = 0;
                queryGroupBuyByCourse();
            }

            @Override
            public void onFailed(String message) {
                XCProgressHUD.dismiss(ClassCourseDetailActivity.this);
                groupBuyId = 0;
                showSinglePriceInfo();
                RendavelToastUtils.INSTANCE.showLongToast(message);
            }
        });
    }

    /**
     * Asks for a group on the chosen class; a non-zero group id stores the group and its id and
     * shows group prices, and anything else, including failure, shows single prices. courseClass
     * must be non-null.
     */
    private void queryGroupBuyByCourse() {
        CourseTrade.getClassGroupBuyInfo(this, course.getCourseId(), courseClass.getClassId(), new CourseTrade.OnGetGroupBuyInfo() {
            @Override
            public void onSuccess(GroupBuyInfo groupBuyInfo) {
                if (groupBuyInfo != null && groupBuyInfo.getGroupId() != 0) {
                    groupBuyId = groupBuyInfo.getGroupId();
                    ClassCourseDetailActivity.this.groupBuyInfo = groupBuyInfo;
                    showGroupPriceInfo();
                } else {
                    showSinglePriceInfo();
                }
            }

            @Override
            public void onFailed(String message) {
                showSinglePriceInfo();
            }
        });
    }

    /**
     * Builds a rating adapter for this course with 3 as a parameter. Its callback toggles N and
     * rebuilds d from the adapter's rows, making each row through getView with no reused view or
     * parent.
     */
    private void loadRatingList() {
        RatingListService ratingListService =
                (RatingListService) ARouter.getInstance()
                        .build("/rating/service/list/get").navigation();
        // Without a course or a registered rating service the section stays as it was.
        if (course == null || ratingListService == null) {
            return;
        }

        ratingAdapter = ratingListService.createRatingListAdapter(this, 0,
                course.getCourseId(), 3, false, (reload, show) -> {
                    if (show) {
                        mBindingView.N.setVisibility(View.VISIBLE);
                    } else {
                        mBindingView.N.setVisibility(View.GONE);
                    }

                    mBindingView.d.removeAllViews();
                    for (int i = 0; i < ratingAdapter.getCount(); ++i) {
                        View itemView = ratingAdapter.getView(i, null, null);
                        mBindingView.d.addView(itemView);
                    }
                    return null;
                });
        ratingAdapter.setQuery("Mini_Class", "评价详情点击");
    }

    /**
     * Builds or updates the teacher profile from the reply. The profile is created once from
     * course.getTeacher() and later loads only refresh its status, score and duration.
     */
    private void parseServicerProfile(Course ccourse, JSONObject result) {
        if (teacher == null) {
            teacher = new ServicerProfile(ccourse.getTeacher());
        }

        JSONObject ent = result.optJSONObject("ent");
        teacher.setStatus(ent.optInt("status"));

        JSONObject ext = result.optJSONObject("ext");
        JSONArray scores = ext.optJSONArray("userscore");
        // Only the first "userscore" entry whose uid is the teacher's id is used; the score comes
        // from "score" and the per-item scores from parseScores.
        for (int i = 0; i < scores.length(); ++i) {
            JSONObject jsonScore = scores.optJSONObject(i);
            if (jsonScore.optLong("uid") != teacher.getId()) {
                continue;
            }

            double score = jsonScore.optDouble("score");
            teacher.setScore((float) score);
            teacher.parseScores(jsonScore);
            break;
        }

        // Durations are keyed by user id; for a repeated uid the later entry wins, and only the
        // teacher's entry is applied.
        HashMap<Long, Course.Duration> durs = new HashMap<>();
        JSONArray durationArray = ext.optJSONArray("durs");
        if (durationArray != null && durationArray.length() > 0) {
            for (int i = 0; i < durationArray.length(); ++i) {
                Course.Duration dur = new Course.Duration().parseFromJson(durationArray.optJSONObject(i));
                durs.put(dur.getUid(), dur);
            }
        }

        Course.Duration dur = durs.get(teacher.getId());
        if (dur != null) {
            teacher.setDuration(dur.getDuration());
        }
    }

    /**
     * Rebuilds courseWares from the chapter array; a missing or empty array sets it to null, and
     * the S3 click then falls back to course pictures.
     */
    private void parseCoursewares(JSONArray chapterInfos) {
        if (chapterInfos == null || chapterInfos.length() == 0) {
            courseWares = null;
            return;
        }
        courseWares = new ArrayList();
        for (int i = 0; i < chapterInfos.length(); ++i) {
            CourseWare cw = new CourseWare().fromJson(chapterInfos.optJSONObject(i));
            courseWares.add(cw);
        }
    }

    /**
     * Fills course and activity state from the detail reply: course info, teacher, category,
     * purchase, scores, sale flag, courseware, group buy and the optional class. It also caches
     * every returned user in MemberInfoManager.
     */
    private void fillCourseFromJson(Course course, JSONObject result) {
        JSONObject ent = result.optJSONObject("ent");
        JSONObject ext = result.optJSONObject("ext");
        course.parseFromJson(ent.optJSONObject("info"));
        JSONArray userarray = ext.optJSONArray("users");
        // Keyed by member id; when an id repeats, the first entry is kept.
        HashMap<Long, MemberInfo> memberInfoHashMap = new HashMap();
        for (int i = 0; i < userarray.length(); i++) {
            MemberInfo info = new MemberInfo().fromJson(userarray.optJSONObject(i));
            if (!memberInfoHashMap.containsKey(info.getId())) {
                memberInfoHashMap.put(info.getId(), info);
            }
        }

        // The teacher is found by teacherId; when that id is 0 or not among the users, the first
        // user in the array is used.
        if (course.getTeacherId() != 0 && memberInfoHashMap
                .containsKey(course.getTeacherId())) {
            MemberInfo teacher = memberInfoHashMap.get(course.getTeacherId());
            course.setTeacher(teacher);
        } else {
            MemberInfo teacher = new MemberInfo().fromJson(userarray.optJSONObject(0));
            course.setTeacher(teacher);
        }

        // The category is added to the shared CourseCategoryManager, so other screens see it too.
        CourseCategoryManager.instance().addItem(
                new CourseCategory().parse(ent.optJSONObject("category")));
        course.setPurchase(new CoursePurchase().parseFromJson(ent.optJSONObject("buyinfo")));
        course.parseSepScores(ent.optJSONObject("score"));
        course.setDuration(new Course.Duration(ent.optInt("price")));
        course.setSelectable(ent.optBoolean("collect", false));
        course.setSortOrder(ent.optInt("teachercount"));

        courseWareRecord = new CourseWareRecord().parse(ext.optJSONObject("recordinfo"));
        parseCoursewares(ext.optJSONArray("coursewareinfos"));

        // groupBuyInfo is always replaced here, even by an empty object when "groupbuyinfo" is
        // missing, and hasGroupBuy only turns true.
        groupBuyInfo = new GroupBuyInfo().parseJson(ent.optJSONObject("groupbuyinfo"));
        if (groupBuyInfo.getGroupId() != 0) {
            hasGroupBuy = true;
        }

        // A class id of 0 means no class; otherwise the class's teachers come from
        // buildClassTeachers and its id becomes classId for entering the classroom.
        if (ext.has("classinfo")) {
            JSONObject classinfo = ext.optJSONObject("classinfo");
            courseClass = new CourseClass().parseFromJson(classinfo);
            if (courseClass.getClassId() == 0) {
                courseClass = null;
            } else {
                ArrayList<ServicerProfile> teachers =
                        buildClassTeachers(courseClass.getTeacherIds(), result);
                courseClass.setTeachers(teachers);
                classId = courseClass.getClassId();
            }
        }

        for (int i = 0; i < userarray.length(); ++i) {
            MemberInfo memberInfo = new MemberInfo().fromJson(userarray.optJSONObject(i));
            MemberInfoManager.getInstance().cacheMemberInfo(memberInfo);
        }
    }

    /**
     * Turns the class's teacher ids into profiles. Each user in "users" becomes a profile with its
     * "userscore" entry applied; the result follows the order of teacherIds and skips ids with no
     * user entry. For ids [7, 3] with users 3 and 9 the result is [profile 3].
     */
    private ArrayList<ServicerProfile> buildClassTeachers(ArrayList<Long> teacherIds, JSONObject result) {
        ArrayList<ServicerProfile> servicerProfiles = new ArrayList<>();

        JSONObject ext = result.optJSONObject("ext");
        JSONArray userscores = ext.optJSONArray("userscore");
        JSONArray users = ext.optJSONArray("users");

        HashMap<Long, JSONObject> userscoreMap = new HashMap<>();
        HashMap<Long, ServicerProfile> servicerProfileHashMap = new HashMap<>();
        // For a repeated uid the later score entry replaces the earlier one.
        for (int i = 0; i < userscores.length(); ++i) {
            JSONObject userscore = userscores.optJSONObject(i);
            long uid = userscore.optLong("uid");
            userscoreMap.put(uid, userscore);
        }

        for (int i = 0; i < users.length(); ++i) {
            MemberInfo memberInfo = new MemberInfo().fromJson(users.optJSONObject(i));
            ServicerProfile profile = new ServicerProfile(memberInfo);
            JSONObject score = userscoreMap.get(profile.getId());
            profile.parseScores(score);
            score = userscoreMap.get(profile.getId());
            // The overall score is set only when the user has a score entry; otherwise the profile
            // keeps its default.
            if (score != null) {
                double scoured = score.optDouble("score");
                profile.setScore((float) scoured);
            }
            servicerProfileHashMap.put(profile.getId(), profile);
        }

        for (Long id : teacherIds) {
            ServicerProfile profile = servicerProfileHashMap.get(id);
            if (profile != null) {
                servicerProfiles.add(profile);
            }
        }

        return servicerProfiles;
    }

    /**
     * Callback of getCourseDetail. It always dismisses the HUD, then on success parses the reply,
     * chooses selectedPrice for the returned class, and redraws every section.
     */
    private void onCourseLoaded(HttpTask task) {
        XCProgressHUD.dismiss(this);
        if (task.result.success) {
            mBindingView.e.setVisibility(View.GONE);
            fillCourseFromJson(course, task.result.data);
            parseServicerProfile(course, task.result.data);
            if (courseClass != null) {
                // Takes the first extend price whose price id equals the class's getEndTime()
                // value; with no match selectedPrice keeps its old value, and updateCourseInfo may
                // then set the first option.
                for (ExtendPrice extendPrice : (ArrayList<ExtendPrice>) course.getExtendPrices()) {
                    if (extendPrice.getPriceId() == courseClass.getEndTime()) {
                        selectedPrice = extendPrice;
                        break;
                    }
                }

                // When BaseApp.V() returns false the adapter is filtered to the returned class id;
                // when it returns true, free access is granted instead.
                if (!BaseApp.V()) {
                    classAdapter.setFilterClassId(courseClass.getClassId());
                }
                if (BaseApp.V()) {
                    isFreeAccess = true;
                }
            }

            // Seeds FollowManager with the follow state from the reply before updateFollowButton
            // reads it.
            FollowManager.getInstance().setFollowed(course.getTeacherId(), course.isFollow());
            updateCourseInfo();
            updateRating();
            showDescription(course.getBrief());
            updateClassPhotos();
            updateTalkedStudents();
            updateFollowButton();

            // The container V is shown only if at least one of its two sections, ratings (x0) or
            // buyers (B0), is visible; updateRating and updateTalkedStudents have just set those.
            if (mBindingView.x0.getVisibility() != View.VISIBLE && mBindingView.B0.getVisibility() != View.VISIBLE) {
                mBindingView.V.setVisibility(View.GONE);
            } else {
                mBindingView.V.setVisibility(View.VISIBLE);
            }
        } else {
            // Error code 2 shows e with the server message and removes the right icon; any other
            // error just shows a toast.
            if (task.result.errorCode == 2) {
                mBindingView.g.setRightImageResource(0);
                mBindingView.e.setVisibility(View.VISIBLE);
                mBindingView.C.setText(task.result.getErrorMessage());
            } else {
                mBindingView.e.setVisibility(View.GONE);
                RendavelToastUtils.INSTANCE.showShortToast(task.result.getErrorMessage());
            }
        }
    }

    /**
     * Redraws the title, the image pager, the selected price block and the teacher block. When
     * selectedPrice is still null it takes the first extend price and applies its id to classList.
     */
    private void updateCourseInfo() {
        mBindingView.l.setText(course.getDisplayTitle());

        ArrayList pictures = new ArrayList<>();
        // With no avatars the cover photo is the single page, so the pager never gets an empty
        // list.
        if (course.getAvatars().isEmpty()) {
            pictures.add(course.getCoverPhoto());
        } else {
            pictures.addAll(course.getAvatars());
        }

        mBindingView.D0.setAdapter(new ImagePageAdapter(this, pictures));
        mBindingView.D0.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // The counter shows a 1-based page number, so page index 2 of 5 reads "3 / 5".
                if (!pictures.isEmpty()) {
                    mBindingView.y.setText(String.format(Locale.getDefault(),
                            "%d / %d", arg0 + 1, pictures.size()));
                }
            }
        });

        if (selectedPrice == null && !course.getExtendPrices().isEmpty()) {
            selectedPrice = (ExtendPrice) course.getExtendPrices().get(0);
            classList.setPriceId(selectedPrice.getPriceId());
        }

        // No price options means the whole price block w0 is hidden and no labels are set.
        if (selectedPrice == null) {
            mBindingView.w0.setVisibility(View.GONE);
        } else {
            mBindingView.w0.setVisibility(View.VISIBLE);
            if (selectedPrice.getDirectPrice() > 0) {
                mBindingView.j.setVisibility(View.VISIBLE);
            } else {
                mBindingView.j.setVisibility(View.GONE);
            }

            // The struck-through text shows the direct price when there is one, otherwise the
            // regular price text; without a discount it is cleared.
            if (selectedPrice.hasDiscount()) {
                if (selectedPrice.getDirectPrice() > 0) {
                    mBindingView.w.setText(String.format(Locale.getDefault(),
                            "%s%s",
                            getString(R.string.P2),
                            FormatUtils.formatYuan(selectedPrice.getDirectPrice())));
                } else {
                    mBindingView.w.setText(String.format(
                            Locale.getDefault(),
                            "%s%s",
                            getString(R.string.P2),
                            selectedPrice.getNormalPriceText()
                    ));
                }
            } else {
                mBindingView.w.setText("");
            }

            // The "es" suffix is added only outside Chinese and for two or more lessons: 3 lessons
            // adds it, 1 does not.
            boolean isEs = AndroidPlatformUtil.isChineseLanguage() ? false :
                    (course.getLessonDesc().length() >= 2);

            // Duration is divided by 60 with integer division, so 2700 becomes 45 and 2730 also
            // becomes 45.
            mBindingView.p.setText(getString(R.string.m0,
                    course.getLessonDesc().length(),
                    course.getLessonDuration() / 60, isEs ? "es" : ""));

            mBindingView.B.setText(String.format(
                    Locale.getDefault(),
                    "%s%s",
                    getString(R.string.P2),
                    FormatUtils.formatYuan(selectedPrice.getPrice())));
            if (course.getSellCount() > 0) {
                mBindingView.G.setVisibility(View.VISIBLE);
                mBindingView.G.setText(getString(R.string.z1, course.getSellCount()));
            } else {
                mBindingView.G.setVisibility(View.GONE);
            }

            // Filters the class list to the selected price so only classes for that option are
            // listed.
            classList.setPriceId(selectedPrice.getPriceId());
        }

        updateServicerInfo();
    }

    /**
     * Teacher profile built by parseServicerProfile; null until the first successful load, which
     * is why the avatar click and the follow callback check it.
     */
    private ServicerProfile teacher;

    /**
     * Fills the teacher block from the profile: title, positive rate, duration, avatar, level
     * badge, country flag, name, verification icon and status.
     */
    public void updateServicerInfo() {
        if (teacher == null) {
            return;
        }
        if (!TextUtils.isEmpty(teacher.getTitle())) {
            mBindingView.x.setText(teacher.getTitle());
        } else {
            mBindingView.x.setText("");
        }

        // Scores at or below 0.001 hide the rate row. Otherwise the score times 1000 is rounded
        // and divided by 100: 0.9567 gives 957, then 9.57, shown as "9.57%".
        if (teacher.getScore() > 0.001) {
            mBindingView.y0.setVisibility(View.VISIBLE);
            String positiveText = Math.round(teacher.getScore() * 1000.f) / 100.f + "%";
            mBindingView.E.setText(getString(R.string.x1, positiveText));
            mBindingView.L.setText(getString(R.string.Y2,
                    teacher.getDurationText()));
        } else {
            mBindingView.y0.setVisibility(View.GONE);
        }

        ImageLoadUtil.instance.getImageLoader().displayCircleImage(teacher.getAvatar(), mBindingView.h, R.mipmap.d);
        mBindingView.h.setOnClickListener(
                (v) -> {
                    UMAnalyticsHelper.onEvent(
                            this,
                            "Mini_Class",
                            "点击老师头像（老师小班课）");
                    ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
                    if (service != null) {
                        service.openMemberProfile(ClassCourseDetailActivity.this, teacher);
                    }
                }
        );

        if (teacher.hasGovLevel()) {
            mBindingView.c.setVisibility(View.VISIBLE);
            ImageLoadUtil.instance.getImageLoader().displayImage(
                    OnlineConfig.getInstance().getGovLogoUrl(1, teacher.getGovLevel()), mBindingView.c);
        } else {
            mBindingView.c.setVisibility(View.GONE);
        }

        // The flag is shown only when the country is known and has a flag URL; otherwise b keeps
        // whatever visibility it had.
        if (!TextUtils.isEmpty(teacher.getCountry())) {
            Country country =
                    CountryDataManager.getInstance().getCountry(teacher.getCountry());
            if (country != null && !TextUtils.isEmpty(country.countryFlagUrl())) {
                mBindingView.b.setVisibility(View.VISIBLE);
                ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(), mBindingView.b);
            }
        }

        mBindingView.v.setText(teacher.getDisplayName());

        // The verification icon is read from course.getTeacher(), not from the profile used for
        // the other fields.
        if (course.getTeacher().isGovVerified()) {
            mBindingView.v.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.E, 0, 0, 0);
        } else {
            mBindingView.v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        setServicerStatus(teacher.getServicerStatus());
    }

    public void setServicerStatus(ServicerStatus servicerStatus) {
        mBindingView.M.setData(servicerStatus);
    }

    /**
     * The buyers grid and its list are created once; later calls reuse the same list and only
     * refresh it when there are sales.
     */
    private void updateTalkedStudents() {
        if (buyOneList == null) {
            buyOneList = new CoursePurchaseBuyOneList(course.getCourseId());
            buyOneList.setLimit(7);
            mBindingView.a.setAdapter(new TalkedStudentAdapter(this, buyOneList));
        }

        // No sales hides B0 without refreshing; otherwise the title shows the count and the list
        // refreshes.
        if (course.getSellCount() == 0) {
            mBindingView.B0.setVisibility(View.GONE);
        } else {
            mBindingView.B0.setVisibility(View.VISIBLE);
            mBindingView.J.setText(String.format(Locale.getDefault(),
                    "%s(%d)",
                    getString(R.string.h2),
                    course.getSellCount()));
            buyOneList.refresh();
        }
    }

    /**
     * Shows the score line only for a positive score, and the rating section and list only when
     * there is at least one rating.
     */
    private void updateRating() {
        if (course.getScore() > 0) {
            mBindingView.D.setText(String.format(Locale.getDefault(),
                    "%s)",
                    getString(R.string.W2, Float.toString(course.getScore()))));
            mBindingView.D.setVisibility(View.VISIBLE);
        } else {
            mBindingView.D.setVisibility(View.GONE);
        }

        if (course.getScoreCn() == 0) {
            mBindingView.x0.setVisibility(View.GONE);
        } else {
            mBindingView.x0.setVisibility(View.VISIBLE);
            mBindingView.k.setText(getString(R.string.U2));
            loadRatingList();
        }
    }

    /**
     * Builds one thumbnail: a 60 dp image inside a 1-pixel padded frame, with an 8 dp left gap on
     * every thumbnail but the first. Tapping it opens the browser at this index.
     */
    private void addPhotoThumbnail(InnerPhoto smallPhoto, int index) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setBackgroundResource(R.color.o);
        layout.setPadding(1, 1, 1, 1);
        if (index == 0) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(AndroidPlatformUtil.dpToPx(8, this), 0, 0, 0);
        }
        layout.setLayoutParams(layoutParams);

        ImageView photoView = new ImageView(this);
        int size = AndroidPlatformUtil.dpToPx(60, this);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        ImageLoadUtil.instance.getImageLoader().displayImage(smallPhoto.getTiny(), photoView);
        photoView.setOnClickListener(
                (v) -> showPhotoBrowser(index, v)
        );

        layout.addView(photoView);
        mBindingView.v0.addView(layout);
    }

    /**
     * Shows the photo section with the total count but at most 3 thumbnails; 5 pictures show "5"
     * and three thumbnails. Old thumbnails are removed first so reloads do not repeat them.
     */
    private void updateClassPhotos() {
        if (course.getPictures().isEmpty()) {
            mBindingView.u0.setVisibility(View.GONE);
        } else {
            mBindingView.A.setText(getString(R.string.f1));
            mBindingView.u0.setVisibility(View.VISIBLE);
            mBindingView.z.setText(String.format(Locale.getDefault(),
                    "%d", course.getPictures().size()));

            mBindingView.v0.removeAllViews();
            for (int i = 0; i < Math.min(course.getPictures().size(), 3); ++i) {
                InnerPhoto smallPhoto = (InnerPhoto) course.getPictures().get(i);
                addPhotoThumbnail(smallPhoto, i);
            }
        }
    }

    /**
     * Opens the full-size viewer over the same first three photos the thumbnails show, starting at
     * the tapped index.
     */
    private void showPhotoBrowser(int index, View v) {
        UMAnalyticsHelper.onEvent(
                this,
                "Mini_Class",
                "点击课程图片（老师小班课）");

        ArrayList<String> localImageUrls = new ArrayList<>();
        for (int i = 0; i < Math.min(3, course.getPictures().size()); ++i) {
            InnerPhoto photo = (InnerPhoto) course.getPictures().get(i);
            localImageUrls.add(photo.getOrigin());
        }
        ShowBigPictureActivity.Companion.start(this, localImageUrls, index);
    }

    /**
     * Puts the text into both description views and marks the text collapsed; the next pre-draw
     * pass measures them and hides the full one.
     */
    private void showDescription(String description) {
        descriptionCollapsed = true;

        mBindingView.H.setVisibility(View.VISIBLE);
        mBindingView.I.setVisibility(View.VISIBLE);

        mBindingView.I.setText(description);
        mBindingView.H.setText(description);
    }

    private boolean updateDescriptionLayout() {
        if (descriptionCollapsed) {
            int fullHeight = mBindingView.I.getMeasuredHeight();
            int originHeight = mBindingView.H.getMeasuredHeight();
            mBindingView.I.setVisibility(View.GONE);
            mBindingView.H.setVisibility(View.VISIBLE);

            if (fullHeight - originHeight >= mBindingView.H.getTextSize()) {
                mBindingView.u.setVisibility(View.VISIBLE);
                mBindingView.u.setText(getString(R.string.h3));
                descriptionOverflows = true;
            } else {
                mBindingView.u.setVisibility(View.GONE);
                descriptionOverflows = false;
            }
        }
        return true;
    }

    /**
     * Tapping the short text expands it only when the last pre-draw check found overflow; short
     * texts ignore the tap.
     */
    private void expandDescriptionIfOverflow(View v) {
        if (descriptionOverflows) {
            UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                    "Mini_Class", "课程简介展开");
            descriptionCollapsed = false;
            mBindingView.H.setVisibility(View.GONE);
            mBindingView.I.setVisibility(View.VISIBLE);
            mBindingView.u.setVisibility(View.GONE);
        }
    }

    /**
     * The expand link always expands; clearing descriptionCollapsed stops the pre-draw hook from
     * collapsing the text again.
     */
    private void expandDescription(View v) {
        UMAnalyticsHelper.onEvent(ClassCourseDetailActivity.this,
                "Mini_Class", "课程简介展开");
        descriptionCollapsed = false;
        mBindingView.I.setVisibility(View.VISIBLE);
        mBindingView.H.setVisibility(View.GONE);
        mBindingView.u.setVisibility(View.GONE);
    }

    /**
     * Collapses the view but leaves descriptionCollapsed false, so the pre-draw hook does not
     * measure again and the expand link stays visible.
     */
    private void collapseDescription(View v) {
        mBindingView.H.setVisibility(View.VISIBLE);
        mBindingView.I.setVisibility(View.GONE);
        mBindingView.u.setVisibility(View.VISIBLE);
        mBindingView.u.setText(getString(R.string.h3));
    }

    /**
     * Wires the click targets that route through onClick, the description pre-draw and click
     * handlers, and the follow button; classList's listener is removed again in onDestroy.
     */
    @Override
    protected void registerListeners() {
        classList.registerOnListUpdateListener(this);
        mBindingView.n.setOnClickListener(this);
        mBindingView.k.setOnClickListener(this);
        mBindingView.u0.setOnClickListener(this);
        mBindingView.Y.setOnClickListener(this);
        mBindingView.K.setOnClickListener(this);
        mBindingView.W.setOnClickListener(this);
        mBindingView.S.setOnClickListener(this);
        mBindingView.A0.setOnClickListener(this);
        mBindingView.z0.getViewTreeObserver().addOnPreDrawListener(this::updateDescriptionLayout);
        mBindingView.u.setOnClickListener(this::expandDescription);
        mBindingView.H.setOnClickListener(this::expandDescriptionIfOverflow);
        mBindingView.I.setOnClickListener(this::collapseDescription);
        mBindingView.r.setOnClickListener(this::onFollowClick);
    }

    /**
     * Redraws only for the teacher shown here; other users' changes are ignored.
     */
    @Override
    public void onFollowChanged(long userId, boolean isFollowed) {
        if (teacher != null && userId == teacher.getId()) {
            updateFollowButton();
        }
    }

    /**
     * Toggles the follow state through FollowManager with a blocking HUD; success redraws the
     * button and failure shows the server message.
     */
    private void onFollowClick(View v) {
        UMAnalyticsHelper.onEvent(this,
                "Mini_Class", "点击关注（老师小班课）");
        XCProgressHUD.show(this);
        FollowManager.getInstance().toggleFollow(
                this,
                course.getTeacherId(),
                new FollowManager.OnFollowResultListener() {
                    @Override
                    public void onFailure(long userId, boolean isFollowed, String strMsg) {
                        XCProgressHUD.dismiss(ClassCourseDetailActivity.this);
                        RendavelToastUtils.INSTANCE.showShortToast(strMsg);
                    }

                    @Override
                    public void onSuccess(long userId, boolean isFollowed) {
                        XCProgressHUD.dismiss(ClassCourseDetailActivity.this);
                        updateFollowButton();
                    }
                }
        );
    }

    /**
     * Reads the follow state from FollowManager for the course's teacher, which onCourseLoaded
     * seeds, and picks the text, color and background for either state.
     */
    private void updateFollowButton() {
        if (FollowManager.getInstance().isFollowed(course.getTeacherId())) {
            mBindingView.r.setText(getString(R.string.c));
            mBindingView.r.setTextColor(getResources().getColor(R.color.l));
            mBindingView.r.setBackgroundResource(R.drawable.c);
        } else {
            mBindingView.r.setText(getString(R.string.q1));
            mBindingView.r.setTextColor(getResources().getColor(R.color.f));
            mBindingView.r.setBackgroundResource(R.drawable.f);
        }
    }

    /**
     * Opens this screen for a course. The option's classId is sent as "group_buy_id" and its
     * courseId as "refer", and initData reads both extras back under those keys.
     */
    public static void start(Context context, Course course, CourseDetailOption courseDetailOption) {
        Intent intent = new Intent(context, ClassCourseDetailActivity.class);
        intent.putExtra("Course", course);
        intent.putExtra("has_purchased", courseDetailOption.enabled);
        intent.putExtra("channel", courseDetailOption.channel.getCode());
        intent.putExtra("group_buy_id", courseDetailOption.classId);
        intent.putExtra("refer", courseDetailOption.courseId);
        context.startActivity(intent);
    }
}
