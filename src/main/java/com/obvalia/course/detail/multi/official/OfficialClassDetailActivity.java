/*
 * Shows one official class course's details and drives buying it outright, buying it again, or
 * joining and sharing a group buy. The launch intent supplies the course, channel, refer id and an
 * optional invited group id, and onCreate then requests the full detail. parseCourseDetail fills
 * the shared course and groupBuyInfo fields, and updateGroupBuyView then picks which purchase bar
 * to show. Purchases and group joins go through CourseTrade dialogs whose callbacks update the
 * bars. Request codes 1007 to 1010 chain the schedule, share and recharge screens back into
 * onActivityResult.
 */
package com.obvalia.course.detail.multi.official;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.baselogic.share.RendaVelCard;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.course.base.ExtendPrice;
import com.obvalia.course.base.GroupBuyInfo;
import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.course.create.LessonAdapter;
import com.obvalia.course.databinding.ActivityOfficialClassDetailBinding;
import com.obvalia.course.detail.CourseDetailOption;
import com.obvalia.course.list.OffPriceLessonList;
import com.obvalia.course.model.BuCourseParams;
import com.obvalia.course.operation.CourseOperation;
import com.obvalia.course.schedule.OfficialClassScheduleTableActivity;
import com.obvalia.course.share.CourseGroupBuyShareActivity;
import com.obvalia.course.trade.CourseTrade;
import com.obvalia.course.utils.ShareCourseUtil;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.util.OnLineServicerList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.dialog.SDAlertDlg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 官方班课详情
 */
public class OfficialClassDetailActivity
        extends BaseBindingActivity<RendaVelViewModel, ActivityOfficialClassDetailBinding>
        implements View.OnClickListener, BaseList.OnListUpdateListener {
    /**
     * Created in initViews; nothing else in this class reads it.
     */
    private ViewModuleShare shareModule;

    /**
     * The Intent's course object, mutated in place by parseCourseDetail and purchase results;
     * initData returning false leaves it null.
     */
    private Course course;
    private Channel channel;

    private OfficialClassDetailHeaderHolder headerHolder;
    private Button inviteButton;
    private TextView remainCountView;
    /**
     * Passed through to the collect and buy requests; read from the "refer" extra, defaulting to
     * 0.
     */
    private long referId = 0;

    //拼团相关，当前要拼的团信息
    private GroupBuyInfo groupBuyInfo;
    //入口传入的拼团 id
    private long groupBuyId;
    //是否重新报名模式
    private boolean repurchase = false;
    //拼团是否已成团，成团后按已购买处理
    private boolean groupBuyDone = false;

    /**
     * A course counts as bought when a purchase record has a sale id and a nonzero minutes
     * balance, or when a joined group has filled; for example, a purchase with a sale id but 0
     * left minutes is not bought unless groupBuyDone is set.
     */
    private boolean isPurchased() {
        return (course.getPurchase() != null && course.getPurchase().hasSaleId() && 0 != course.getPurchase()
                .getLeftMinutes()) || groupBuyDone;
    }

    /**
     * Shows the servicer entry only while the online servicer list has at least one item, which
     * the Y click branch depends on because it reads item 0.
     */
    private void refreshServicerEntry() {
        if (OnLineServicerList.getInstance().itemCount() > 0) {
            mBindingView.servicerEntryView.setVisibility(View.VISIBLE);
            mBindingView.servicerEntryView.setBackgroundResource(R.drawable.D);
        } else {
            mBindingView.servicerEntryView.setVisibility(View.GONE);
        }
    }

    /**
     * On success, rebuilds the purchase from ent.info, rebinds the header with false and switches
     * to the purchased bar; a first purchase also opens the schedule with request 1007, whose
     * return triggers the English-name check in onActivityResult.
     */
    private void onBuyCourseResult(boolean originalPrice, boolean repurchase, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (originalPrice) {
                UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "原价购买成功");
            } else {
                UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "购买成功");
            }
            CoursePurchase purchase = new CoursePurchase();
            JSONObject ent = task.result.data.optJSONObject("ent");
            JSONObject info = ent.optJSONObject("info");
            purchase = purchase.parseFromJson(info);
            course.setPurchase(purchase);
            headerHolder.bindCourse(course, false);
            updatePurchaseViews();

            // Repurchases skip the schedule screen and toast, since the buyer has already been
            // through them.
            if (!repurchase) {
                OfficialClassScheduleTableActivity.start(this, course, 1007);
                RendavelToastUtils.INSTANCE.showLongRes(R.string.C);
            }
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(result.getErrorMessage());
        }
    }

    /**
     * groupbBuyId is the id the join was made with; a value above 0 means an invitation was
     * accepted and gets its own analytics event.
     */
    private void onGroupBuyJoinResult(long groupbBuyId, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            if (groupbBuyId > 0) {
                UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "有效邀请下的参团成功");
            }
            JSONObject ent = task.result.data.optJSONObject("ent");
            JSONObject info = ent.optJSONObject("info");
            // Clearing the invitation id makes the next c4 click share the joined group instead of
            // joining again.
            groupBuyId = 0;
            groupBuyInfo = new GroupBuyInfo();
            groupBuyInfo = groupBuyInfo.parseJson(info);
            // A left count of 0 means the group filled with this join, so groupBuyDone makes
            // isPurchased true and updateGroupBuyView shows the purchased bar.
            if (groupBuyInfo.getGroupLeftCount() == 0) {
                groupBuyDone = true;
            }
            updateGroupBuyView();
            // Request 1010 comes back through onActivityResult, which then opens the schedule with
            // request 1007.
            CourseGroupBuyShareActivity.launch(this, course, groupBuyInfo, 1010);
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(result.getErrorMessage());
        }
    }

    /**
     * Callback of the missing-English-name dialog; routes to the name editor only when the user
     * confirmed.
     */
    private void gotoModifyEnglishName(boolean confirm) {
        if (!confirm) {
            return;
        }

        Param param = new Param();
        RouterConstants.INSTANCE
                .openRoute(this, "/account/modify/englishname", param);
    }

    /**
     * Runs after the detail request started in onCreate; the HUD is dismissed first so it goes
     * away on both outcomes.
     */
    private void onCourseDetailLoaded(HttpTask task) {
        XCProgressHUD.dismiss(this);
        HttpEngine.Result result = task.result;
        if (result.success) {
            // parseCourseDetail must run before updateGroupBuyView because it replaces the
            // groupBuyInfo field that the view update reads.
            headerHolder.bindCourse(parseCourseDetail(course, result.data), true);
            updateGroupBuyView();
            updateInviteButtons();
        } else {
            // Error code 2 is shown inline in errorText, and setting the right nav image to 0
            // removes that icon; every other error is only toasted.
            if (result.errorCode == 2) {
                mBindingView.navBar.setRightImageResource(0);
                mBindingView.errorText.setVisibility(View.VISIBLE);
                mBindingView.errorText.setText(task.result.getErrorMessage());
            } else {
                RendavelToastUtils.INSTANCE.showShortToast(result.getErrorMessage());
            }
        }
    }

    /**
     * The course's selectable flag is used as its collected state: parseCourseDetail loads it from
     * "collect", and onNavBarRightViewClick picks the action label from it.
     */
    private void onCollectResult(boolean collect, HttpTask task) {
        HttpEngine.Result result = task.result;
        if (result.success) {
            course.setSelectable(collect);
            RendavelToastUtils.INSTANCE.showLongRes(R.string.w0);
        } else {
            RendavelToastUtils.INSTANCE.showLongToast(result.getErrorMessage());
        }
    }

    /**
     * The two labels are captured when the sheet is built, so the tapped title is compared with
     * exactly the strings that were shown.
     */
    private void onActionSheetItemSelected(String shareStr, String collect,
                                           String title) {
        if (title.equals(shareStr)) {
            UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "分享按钮点击");
            share();
        } else if (title.equals(collect)) {
            // Toggles against the current state: an uncollected course is collected and vice
            // versa, and only collecting is logged.
            boolean isCollect = !course.isSelectable();
            if (isCollect) {
                UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "点击收藏");
            }
            CourseOperation.collectCourse(this, course.getCourseId(),
                    isCollect, referId, channel, (task) -> onCollectResult(isCollect, task));
        }
    }

    /**
     * The new price itself is unused; refreshPriceView reads the selection back from the header.
     * Changes are ignored once bought or while a group is set, so the purchased or pending-group
     * bar is not overwritten.
     */
    private void onPriceChanged(ExtendPrice ep) {
        if (isPurchased()) {
            return;
        }
        if (groupBuyInfo != null && groupBuyInfo.getGroupId() != 0) {
            return;
        }
        refreshPriceView();
    }

    /**
     * Confirms a purchase with the modes stored in its fields, which both default to false; any
     * other alert status does nothing.
     */
    class StartPurchaseListener implements SimpleAlert.OnSimpleAlert {
        boolean repurchaseMode;
        boolean originalPriceMode;

        @Override
        public void onResult(SimpleAlert.SimpleAlertStatus status) {
            if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                startPurchase(repurchaseMode, originalPriceMode);
            }
        }
    }

    /**
     * The option's classId travels as "group_buy_id" and its courseId as "refer", the keys
     * initData reads back.
     */
    public static void launch(Context context, Course course,
                              CourseDetailOption courseDetailOption) {
        Intent intent = new Intent(context, OfficialClassDetailActivity.class);
        intent.putExtra("Course", course);
        intent.putExtra("channel", courseDetailOption.channel.getCode());
        intent.putExtra("group_buy_id", courseDetailOption.classId);
        intent.putExtra("refer", courseDetailOption.courseId);
        context.startActivity(intent);
    }

    /**
     * Mutates and returns the same course. It reads "ent" for course, category, purchase, group,
     * score and price data and "ext" for users. It also overwrites the groupBuyInfo field as a
     * side effect.
     */
    private Course parseCourseDetail(Course course, JSONObject json) {
        JSONObject ent = json.optJSONObject("ent");
        JSONObject ext = json.optJSONObject("ext");
        course.parseFromJson(ent.optJSONObject("info"));
        JSONArray teacherArray = ext.optJSONArray("users");
        MemberInfo teacher = new MemberInfo();
        // The first entry of ext.users is taken as the teacher; the loop below caches every entry,
        // including this one.
        teacher = teacher.fromJson(teacherArray.optJSONObject(0));
        course.setTeacher(teacher);

        CourseCategory category = new CourseCategory();
        category = category.parse(ent.optJSONObject("category"));
        // The parsed category is registered in the shared manager so other screens can find it.
        CourseCategoryManager.instance().addItem(category);

        CoursePurchase purchase = new CoursePurchase();
        purchase = purchase.parseFromJson(ent.optJSONObject("buyinfo"));
        course.setPurchase(purchase);

        groupBuyInfo = new GroupBuyInfo();
        groupBuyInfo = groupBuyInfo.parseJson(ent.optJSONObject("groupbuyinfo"));

        JSONObject ratingJson = ent.optJSONObject("score");
        course.parseSepScores(ratingJson);

        // The integer "price" value of ent is wrapped into a Course.Duration, as read.
        Course.Duration duration = new Course.Duration(ent.optInt("price"));

        course.setDuration(duration);
        course.setSelectable(ent.optBoolean("collect", false));
        course.setSortOrder(ent.optInt("teachercount"));

        for (int i = 0; i < teacherArray.length(); i++) {
            MemberInfo info = new MemberInfo();
            info = info.fromJson(teacherArray.optJSONObject(i));
            MemberInfoManager.getInstance().cacheMemberInfo(info);
        }

        return course;
    }

    private void share() {
        ShareCourseUtil.share(getActivity(), course, groupBuyInfo, null);
    }

    /**
     * Without a selected price the whole purchase bar is hidden. A price with a direct price above
     * 0 gets the group bar showing both amounts. Any other price gets the plain buy view.
     */
    private void refreshPriceView() {
        if (headerHolder.getSelectedPrice() != null) {
            mBindingView.purchaseBar.setVisibility(View.VISIBLE);
            ExtendPrice ep = headerHolder.getSelectedPrice();
            if (ep.getDirectPrice() > 0) {
                mBindingView.groupBuyBar.setVisibility(View.VISIBLE);
                mBindingView.purchasedView.setVisibility(View.GONE);
                mBindingView.buyView.setVisibility(View.GONE);

                String orignalPriceStr = getString(R.string.I1, FormatUtils.formatYuan(ep.getDirectPrice()));
                // The span covers characters 0 to 1 of the formatted amount, set to 12sp converted
                // to pixels.
                mBindingView.directPriceText.setText(SpanUtils.applyAbsoluteSize(0, 1, orignalPriceStr,
                        AndroidPlatformUtil.spToPx( 12.f, this)));

                String directPriceStr = getString(R.string.I1, FormatUtils.formatYuan(ep.getPrice()));
                mBindingView.priceText.setText(SpanUtils.applyAbsoluteSize(0, 1, directPriceStr,
                        AndroidPlatformUtil.spToPx( 12.f, this)));

                // With more than one place left the text shows the group size; otherwise it shows
                // the left count, for example 1 when a single place remains.
                if (ep.getGroupLeftCount() > 1) {
                    mBindingView.groupCountText.setText(getString(R.string.U0, ep.getGroupCount()));
                } else {
                    mBindingView.groupCountText.setText(getString(R.string.S0, ep.getGroupLeftCount()));
                }
            } else {
                mBindingView.buyView.setVisibility(View.VISIBLE);
                mBindingView.purchasedView.setVisibility(View.GONE);
                mBindingView.groupBuyBar.setVisibility(View.GONE);
            }
        } else {
            mBindingView.purchaseBar.setVisibility(View.GONE);
        }
    }

    private boolean refreshCourseIfNeeded() {
        if (null == course) {
            return false;
        }
        if (!course.isFull() && !course.isShut()) {
        }
        return false;
    }

    /**
     * Unlike updateGroupBuyView, this never shows the group bar: after a direct purchase only the
     * purchased or buy view applies. Tablets hide the bar entirely.
     */
    private void updatePurchaseViews() {
        if (BaseApp.isTablet()) {
            mBindingView.purchaseBar.setVisibility(View.GONE);
            return;
        }
        if (isPurchased()) {
            mBindingView.purchasedView.setVisibility(View.VISIBLE);
            mBindingView.buyView.setVisibility(View.GONE);
            mBindingView.groupBuyBar.setVisibility(View.GONE);
        } else {
            mBindingView.buyView.setVisibility(View.VISIBLE);
            mBindingView.purchasedView.setVisibility(View.GONE);
            mBindingView.groupBuyBar.setVisibility(View.GONE);
        }
    }

    /**
     * Expects a selected price in the header. The requested mode is stored so that a return from
     * recharge (request 1008) can restart the purchase.
     */
    private void startPurchase(boolean repurchase, boolean originalPrice) {
        this.repurchase = repurchase;

        if (originalPrice) {
            UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "原价购买点击");
        } else if (repurchase) {
            UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "再次购买按钮点击");
        } else {
            UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "购买按钮点击");
        }

        // The original-price flag sent to the trade is not the originalPrice argument: it is set
        // only for a repurchase of a price with a direct price. For example, a repurchase with
        // direct price 3000 sends true, while a first purchase with originalPrice true sends
        // false.
        boolean original = headerHolder.getSelectedPrice().getDirectPrice() > 0 && repurchase;
        BuCourseParams params = new BuCourseParams(course.getCourseId(), CourseType.kOfficial,
                null, headerHolder.getDisplayPrice(original),
                headerHolder.getSelectedPrice(),
                course.getExtendPrices().indexOf(headerHolder.getSelectedPrice()), referId, false);
        // originalPrice and repurchase are captured by the result lambda, so analytics and the
        // schedule step follow the click rather than the computed flag.
        CourseTrade.buyCourseWithCouponDialog(
                this,
                params,
                channel, null, null, original, (task) -> onBuyCourseResult(originalPrice, repurchase, task),
                new CourseTrade.OnBuyCourseRecharge() {
                    @Override
                    public void onRecharge() {

                    }

                    @Override
                    public void onRechargeAmount(double leak) {
                        // The shortfall amount goes to the recharge screen, whose successful
                        // return (request 1008) restarts startPurchase.
                        ARouter.getInstance().build("/pay/recharge/activity")
                                .withDouble("amount", leak)
                                .navigation(OfficialClassDetailActivity.this, 1008);
                    }
                });
    }

    /**
     * With the invite button hidden, the remaining-count label appears only for a positive sell
     * count; 0 hides it.
     */
    private void updateInviteButtons() {
        if (refreshCourseIfNeeded()) {
            inviteButton.setVisibility(View.VISIBLE);
            remainCountView.setVisibility(View.GONE);
        } else {
            inviteButton.setVisibility(View.GONE);
            if (course.getSellCount() > 0) {
                remainCountView.setVisibility(View.VISIBLE);
                remainCountView.setText(
                        getString(R.string.z1, course.getSellCount()));
            } else {
                remainCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks run in priority order: tablet, already bought, a group already set on the course, a
     * pending invitation id, and otherwise the normal price bar.
     */
    private void updateGroupBuyView() {
        if (BaseApp.isTablet()) {
            mBindingView.purchaseBar.setVisibility(View.GONE);
            return;
        }
        if (isPurchased()) {
            mBindingView.purchasedView.setVisibility(View.VISIBLE);
            mBindingView.buyView.setVisibility(View.GONE);
            mBindingView.groupBuyBar.setVisibility(View.GONE);
        } else if (groupBuyInfo.getGroupId() > 0) {
            groupBuyId = 0;
            headerHolder.setPriceSelectionEnabled(false);
            mBindingView.purchasedView.setVisibility(View.GONE);
            mBindingView.buyView.setVisibility(View.GONE);
            mBindingView.groupBuyBar.setVisibility(View.VISIBLE);
            mBindingView.priceBuyView.setVisibility(View.GONE);
            mBindingView.priceText.setVisibility(View.GONE);
            mBindingView.groupBuyView.setBackgroundResource(R.drawable.b);
            // A positive left count is shown with the number; 0 uses a count-free text.
            if (groupBuyInfo.getGroupLeftCount() > 0) {
                mBindingView.groupCountText.setText(getString(R.string.V0, groupBuyInfo.getGroupLeftCount()));
            } else {
                mBindingView.groupCountText.setText(getString(R.string.W0));
            }
            UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "待成团页面进入");
        } else if (groupBuyId > 0) {
            loadGroupBuyInfo();
        } else {
            refreshPriceView();
        }
    }

    /**
     * Resolves the invited group id; every failure path clears groupBuyId and falls back to the
     * normal price bar, so the invitation is tried only once.
     */
    private void loadGroupBuyInfo() {
        XCProgressHUD.show(this);
        CourseTrade.getGroupBuyInfo(this, groupBuyId, new CourseTrade.OnGetGroupBuyInfo() {
            @Override
            public void onFailed(String reason) {
                XCProgressHUD.dismiss(OfficialClassDetailActivity.this);
                groupBuyId = 0;
                refreshPriceView();

                RendavelToastUtils.INSTANCE.showLongToast(reason);
            }

            @Override
            public void onSuccess(GroupBuyInfo groupBuyInfo) {
                XCProgressHUD.dismiss(OfficialClassDetailActivity.this);

                if (groupBuyInfo == null) {
                    groupBuyId = 0;
                    refreshPriceView();
                    UMAnalyticsHelper.onEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "无效邀请下的页面进入");
                    return;
                }

                // An invitation is valid only if some price offers a direct price and matches the
                // group's price and lesson count. For example, a group at price 1990 with 20
                // sections matches an extend price with price 1990, lessonNum 20 and a positive
                // direct price. The first match wins.
                for (ExtendPrice price : course.getExtendPrices()) {
                    if (price.getDirectPrice() > 0
                            && price.getPrice() == groupBuyInfo.getPrice()
                            && price.getLessonNum() == groupBuyInfo.getSectionCount()) {
                        // groupBuyId is left set on this path, so the next c4 click joins this
                        // group rather than sharing it.
                        OfficialClassDetailActivity.this.groupBuyInfo = groupBuyInfo;
                        // Makes the matched price the header's selection, which joinGroupBuy and
                        // the count text below read.
                        headerHolder.replaceExtendPrice(price);
                        mBindingView.groupBuyBar.setVisibility(View.VISIBLE);
                        mBindingView.purchasedView.setVisibility(View.GONE);
                        mBindingView.buyView.setVisibility(View.GONE);

                        String orignalPriceStr = getString(R.string.I1, FormatUtils.formatYuan(OfficialClassDetailActivity.this.groupBuyInfo.getDirectPrice()));
                        mBindingView.directPriceText.setText(SpanUtils.applyAbsoluteSize(0, 1, orignalPriceStr,
                                AndroidPlatformUtil.spToPx( 12.f, OfficialClassDetailActivity.this)));

                        String directPriceStr = getString(R.string.I1, FormatUtils.formatYuan(OfficialClassDetailActivity.this.groupBuyInfo.getPrice()));
                        mBindingView.priceText.setText(SpanUtils.applyAbsoluteSize(0, 1, directPriceStr,
                                AndroidPlatformUtil.spToPx( 12.f, OfficialClassDetailActivity.this)));
                        // More than one place left shows the selected price's group size; exactly
                        // one or more places shows the left count; none shows a count-free text.
                        if (groupBuyInfo.getGroupLeftCount() > 1 && headerHolder != null && headerHolder.getSelectedPrice() != null) {
                            int groupCount = headerHolder.getSelectedPrice().getGroupCount();
                            mBindingView.groupCountText.setText(getString(R.string.U0, groupCount));
                        } else if (groupBuyInfo.getGroupLeftCount() > 0) {
                            mBindingView.groupCountText.setText(getString(R.string.S0, groupBuyInfo.getGroupLeftCount()));
                        } else {
                            mBindingView.groupCountText.setText(getString(R.string.T0));
                        }
                        UMAnalyticsHelper.onEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "有效邀请下的页面进入");
                        return;
                    }
                }
                UMAnalyticsHelper.onEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "无效邀请下的页面进入");
                groupBuyId = 0;
                refreshPriceView();
            }
        });
    }

    /**
     * The parameter is the group to join, with 0 for starting a new group. Analytics counts only
     * joins of an existing group.
     */
    private void joinGroupBuy(long groupBuyId) {
        if (groupBuyId > 0) {
            UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "有效邀请下的参团点击");
        }
        ExtendPrice ep = headerHolder.getSelectedPrice();
        // Always uses the group display price (true) and the selected price's id, period and list
        // index.
        CourseTrade.buyGroupCourseWithCouponDialog(
                this, groupBuyId, course.getCourseId(), headerHolder.getDisplayPrice(true),
                null, ep.getPriceId(), ep.getPeriod(),
                course.getExtendPrices().indexOf(headerHolder.getSelectedPrice()), 0, (task) -> onGroupBuyJoinResult(groupBuyId, task),
                new CourseTrade.OnBuyCourseRecharge() {
                    @Override
                    public void onRecharge() {

                    }

                    @Override
                    public void onRechargeAmount(double leak) {
                        // A successful return from recharge (request 1009) makes onActivityResult
                        // join again using the current groupBuyInfo's group id.
                        ARouter.getInstance().build("/pay/recharge/activity")
                                .withDouble("amount", leak)
                                .navigation(OfficialClassDetailActivity.this, 1009);
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.v;
    }

    @Override
    protected void getViews() {
        inviteButton = headerHolder.getActionButton();
        remainCountView = headerHolder.getPriceInfoView();
    }

    @Override
    protected boolean initData() {
        // A missing channel extra falls back to kUnKnown's code.
        channel = Channel.fromCode(getIntent().getIntExtra("channel", Channel.kUnKnown.getCode()));
        course = (Course) getIntent().getSerializableExtra("Course");
        referId = getIntent().getLongExtra("refer", 0);
        groupBuyId = getIntent().getLongExtra("group_buy_id", 0);
        // Without a course nothing else is set up and false is returned; onCreate then skips the
        // detail request.
        if (course == null) {
            return false;
        }
        headerHolder = new OfficialClassDetailHeaderHolder(this, course);
        // Tablets never register for servicer updates, and onDestroy mirrors this check when
        // unregistering.
        if (!BaseApp.isTablet()) {
            OnLineServicerList.getInstance().registerOnListUpdateListener(this);
        }
        return true;
    }

    @Override
    protected void initViews() {
        shareModule = new ViewModuleShare(this);
        if (BaseApp.isTablet()) {
            mBindingView.navBar.setRightImageResource(R.mipmap.h);
        } else {
            mBindingView.navBar.setRightImageResource(R.mipmap.i);
        }

        mBindingView.errorText.setVisibility(View.GONE);

        mBindingView.lessonListView.disableRefresh();

        // The course header scrolls as the list's header view, above the lesson rows.
        mBindingView.lessonListView.getRefreshableView().addHeaderView(headerHolder.getRootView());
        // Built with an empty string, which is handed to the list and adapter binding as is.
        OffPriceLessonList lessonList = new OffPriceLessonList("");
        mBindingView.lessonListView.bindQuery(
                lessonList, new LessonAdapter(this, lessonList,
                        Channel.kRelativeRecommend));
        // Hidden until updateInviteButtons runs after the detail loads.
        inviteButton.setVisibility(View.GONE);
        refreshServicerEntry();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1010 and 1007 are handled whatever the result code: closing the group share
        // screen opens the schedule, and closing the schedule prompts for an English name if the
        // account has none.
        if (requestCode == 1010) {
            OfficialClassScheduleTableActivity.start(this, course, 1007);
            return;
        }

        if (requestCode == 1007) {
            if (TextUtils.isEmpty(AccountImpl.getImpl().getEnglishName())) {
                SDAlertDlg.showMessageDialog(getString(R.string.T), OfficialClassDetailActivity.this, (confirm) -> gotoModifyEnglishName(confirm));
            }
            return;
        }

        // -1 is Activity.RESULT_OK, so cancelled recharges are ignored.
        if (-1 != resultCode) {
            return;
        }
        if (requestCode == 1008) {
            // Repeats the purchase with the stored repurchase mode, but always with originalPrice
            // false.
            startPurchase(repurchase, false);
        } else if (requestCode == 1009) {
            GroupBuyInfo gb = groupBuyInfo;
            // Retries with the current group's id, or 0 to start a new group when none is set.
            long groupBuyId = gb == null ? 0 : gb.getGroupId();
            joinGroupBuy(groupBuyId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids start a first purchase; only x3 sets original-price mode.
        if (R.id.n3 == id || R.id.x3 == id) {
            boolean original = R.id.x3 == id;
            startPurchase(false, original);
        } else if (R.id.Y == id) {
            Param param = new Param();
            // Chats with the first online servicer; refreshServicerEntry shows this entry only
            // when that list is not empty.
            param.put("chat_info", ChatManager.getInstance()
                    .getChatInfoForMember(OnLineServicerList.getInstance().itemAt(0)));
            param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
            RendaVelCard rendaVelCard = course.toRendaVelCard();
            // If the course yields a card, it is attached as share content waiting for
            // confirmation; otherwise the chat opens with its history.
            if (rendaVelCard != null) {
                param.put("confirm", true);
                param.put("share_content", new RendaVelShareContent(ChatMessageType.kShareOfficialCourse,
                        rendaVelCard.toJsonWithAction().toString()));
            } else {
                param.put("show_history", true);
            }
            // A null context is passed here, which is why FLAG_ACTIVITY_NEW_TASK was put into the
            // params.
            RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", param);
        } else if (R.id.h == id) {
            startPurchase(true, false);
        } else if (R.id.z2 == id) {
            UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "预约按钮点击");
            // Request code 0 is not handled in onActivityResult, so returning from this schedule
            // triggers nothing.
            OfficialClassScheduleTableActivity.start(this, course, 0);
        } else if (R.id.c4 == id) {
            // A set group with no pending invitation means the user already joined, so c4 shares
            // it. A pending invitation id falls through to join the invited group.
            if (groupBuyInfo != null && groupBuyInfo.getGroupId() != 0
                    && groupBuyId == 0) {
                CourseGroupBuyShareActivity.launch(this, course, groupBuyInfo, 0);
                UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "邀请他人按钮点击");
                return;
            }

            // With no group set, 0 is passed and joinGroupBuy starts a new group.
            long groupBuyId = groupBuyInfo != null ? groupBuyInfo.getGroupId() : 0;
            joinGroupBuy(groupBuyId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // course is null when initData found no course extra; no detail request is sent then.
        if (course == null) {
            return;
        }
        // The HUD stays up until onCourseDetailLoaded dismisses it.
        XCProgressHUD.showTransparent(this, true);
        CourseOperation.getCourseDetail(this,
                0, channel, course.getCourseId(), 0,
                (task -> onCourseDetailLoaded(task)));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!BaseApp.isTablet()) {
            OnLineServicerList.getInstance().unregisterOnListUpdateListener(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the same share/collect actions as the nav bar button, and the event
        // still reaches super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onNavBarRightViewClick();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onListUpdate() {
        refreshServicerEntry();
    }

    @Override
    protected void onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "Flow_Mini_Class", "右上角按钮点击");
        // Tablets share directly; phones get an action sheet with share and a collect or uncollect
        // label chosen from the current collected state.
        if (BaseApp.isTablet()) {
            share();
        } else {
            String shareStr = getString(R.string.X1);
            String collect;
            if (course.isSelectable()) {
                collect = getString(R.string.J);
            } else {
                collect = getString(R.string.v0);
            }
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(shareStr);
            arrayList.add(collect);
            XCActionSheet.show(this, arrayList, (title) -> onActionSheetItemSelected(shareStr, collect, title)).setSupportImmersion(ImmersionUtil.INSTANCE.isEnabled());
        }
    }

    @Override
    protected void registerListeners() {
        mBindingView.servicerEntryView.setOnClickListener(this);
        mBindingView.buyView.setOnClickListener(this);
        mBindingView.purchasedView.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        mBindingView.priceBuyView.setOnClickListener(this);
        mBindingView.groupBuyView.setOnClickListener(this);
        headerHolder.setOnExtendPriceChangedListener((ep) -> onPriceChanged(ep));
    }
}
