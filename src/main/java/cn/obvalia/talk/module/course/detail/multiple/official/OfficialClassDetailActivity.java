/*
 * Shows one official course's details and runs its purchase, group-buy and booking flows. The
 * Course and channel arrive in the intent. onCreate loads the full details through CourseApi2, and
 * parseCourseDetail merges them into the course and the groupBuyInfo field. refreshBuyStatus then
 * decides which bottom bar to show: booking, plain buy, or group-buy prices. Click handlers,
 * purchase and join callbacks, and the chained activity results (recharge, share, schedule) all
 * read and update the same fields: course, groupBuyInfo, groupBuyId and groupBuyFull. Non-servicer
 * accounts register with ServicerStatusManager so the chat entry follows servicer availability,
 * and they unregister on destroy.
 */
package cn.obvalia.talk.module.course.detail.multiple.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.observer.DataChangeNotifier.DataChangeListener;
import cn.cydevex.ui.widget.ConfirmDialog;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.RelativeLayoutFlingOut;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.weldalor.im.message.MessageType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.appointment.OfficialClassScheduleTableActivity;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.CourseGroupBuyShareActivity;
import cn.obvalia.talk.module.course.list.adapter.RecommendLessonAdapter;
import cn.obvalia.talk.module.course.model.CourseChannel;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseClassType;
import cn.obvalia.talk.module.course.model.CourseEvent2;
import cn.obvalia.talk.module.course.model.Course2;
import cn.obvalia.talk.module.course.model.GroupBuyDetail;
import cn.obvalia.talk.module.course.model.GroupBuyInfo;
import cn.obvalia.talk.module.course.model.list.CategoryCourseModel;
import cn.obvalia.talk.module.course.model.manager.CourseCategoryManager;
import cn.obvalia.talk.module.course.detail.CourseEntry;
import cn.obvalia.talk.module.course.operation.CourseApi2;
import cn.obvalia.talk.module.course.operation.PurchaseParams;
import cn.obvalia.talk.module.message.model.ChatEntry;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.module.my.accountsettings.ModifyEnglishNameActivity;
import cn.obvalia.talk.module.pay.RechargeActivity;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;
import cn.obvalia.talk.utils.servicer.ServicerStatusManager;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.user.ClassRoomUser;
import com.obvalia.talk.baseui.utils.span.SpanHelper;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/talk/class/detail/official")
public class OfficialClassDetailActivity extends BaseActivity implements View.OnClickListener, DataChangeListener {

    /**
     * courseEntry must be non-null because its fields are read directly. The channel is stored as
     * its int value, and initData turns it back into a CourseChannel with fromValue.
     */
    public static void start(Context context, Course course, CourseEntry courseEntry) {
        Intent intent = new Intent(context, OfficialClassDetailActivity.class);
        intent.putExtra("Course", course);
        intent.putExtra("channel", courseEntry.channel.getValue());
        intent.putExtra("group_buy_id", courseEntry.groupBuyId);
        intent.putExtra("refer", courseEntry.refer);
        context.startActivity(intent);
    }

    private Course course;
    private ClassHeaderView header;
    private QueryListView recommendList;
    private CategoryCourseModel recommendAdapter;
    private View buyStatusView;
    private View groupBuyView;
    private TextView promptView;
    private TextView scheduleView;
    private Button buyButton;
    private TextView buyerCountView;
    private ShareHelper shareHelper;
    private CourseChannel channel;
    private View servicerView;
    private GroupBuyInfo groupBuyInfo;
    private TextView directPriceView;
    private TextView groupBuyPriceView;
    private TextView groupBuyPriceTipView;
    private View directBuyView;
    private View startGroupBuyView;
    /**
     * Sent unchanged with collect and purchase requests. It stays 0 when the intent has no "refer"
     * extra.
     */
    private long refer = 0;
    /**
     * Id of a group buy the user was invited to, read from the intent. It is reset to 0 once the
     * invite has been handled, found invalid, or joined, so later refreshes stop treating the page
     * as an invite.
     */
    private long groupBuyId;
    /**
     * Set when a join leaves no invites outstanding. hasBought() then reports true, so the booking
     * view replaces the buy bar.
     */
    private boolean groupBuyFull = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Mirrors the condition in initData, so only accounts that registered are unregistered.
        if (!AppController.isServicer()) {
            ServicerStatusManager.getInstance().unregister(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_class_detail;
    }

    @Override
    protected boolean initData() {
        // A missing "channel" extra falls back to kUnKnown rather than failing.
        channel = CourseChannel.fromValue(getIntent().getIntExtra("channel", CourseChannel.kUnKnown.getValue()));
        course = (Course) getIntent().getSerializableExtra("Course");
        refer = getIntent().getLongExtra("refer", 0);
        groupBuyId = getIntent().getLongExtra("group_buy_id", 0L);
        // Without a Course nothing else is set up: no header is created and no servicer listener
        // is registered. The method returns false in this case.
        if (course == null) {
            return false;
        }

        header = new ClassHeaderView(this, course);
        if (!AppController.isServicer()) {
            ServicerStatusManager.getInstance().register(this);
        }
        return true;
    }

    @Override
    protected void getViews() {
        shareHelper = new ShareHelper(this);

        recommendList = (QueryListView) findViewById(R.id.qvRecommendLessons);
        buyStatusView = findViewById(R.id.vgBuyStatus);
        groupBuyView = findViewById(R.id.vgGroupBuy);
        promptView = (TextView) findViewById(R.id.tvPrompt);
        scheduleView = (TextView) findViewById(R.id.tvSchedule);
        directPriceView = (TextView) findViewById(R.id.tvDirectPrice);
        groupBuyPriceView = (TextView) findViewById(R.id.tvGroupBuyPrice);
        groupBuyPriceTipView = (TextView) findViewById(R.id.tvGroupBuyPriceTip);
        servicerView = findViewById(R.id.imvServicer);
        directBuyView = findViewById(R.id.vgDirectBuy);
        startGroupBuyView = findViewById(R.id.vgStartGroupBuy);

        // The buy button and buyer count live in the header view, so the header must already exist
        // from initData before this runs.
        buyButton = header.getBuyButton();
        buyerCountView = header.getBuyerCountView();
    }

    @Override
    protected void initViews() {
        ((RelativeLayoutFlingOut) findViewById(R.id.rootView)).setFlingOutEnable(false);
        // Servicer accounts get a share icon, which onNavBarRightViewClick answers by sharing
        // directly. Other accounts get a "more" icon that opens the share/collect sheet.
        if (getMNavBar() != null) {
            if (AppController.isServicer()) {
                getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
            } else {
                getMNavBar().setRightImageResource(R.mipmap.more);
            }
        }

        promptView.setVisibility(View.GONE);

        // The class header is added as a ListView header, so it scrolls with the
        // recommended-lesson list under it.
        recommendList.prepare();
        ((ListView) recommendList.getRefreshableView()).addHeaderView(header.getHeaderView());
        // The recommendation model starts with an empty string argument. RecommendLessonAdapter
        // renders its items under the kRelativeRecommend channel.
        recommendAdapter = new CategoryCourseModel("");
        recommendList.setup(recommendAdapter,
                new RecommendLessonAdapter(this, recommendAdapter, CourseChannel.kRelativeRecommend));
        buyButton.setVisibility(View.GONE);

        // Sets the servicer entry from the manager's current count. Later changes arrive through
        // onServicerChanged.
        refreshServicerEntry();
    }

    @Override
    protected void registerListeners() {
        servicerView.setOnClickListener(this);
        buyStatusView.setOnClickListener(this);
        scheduleView.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        directBuyView.setOnClickListener(this);
        startGroupBuyView.setOnClickListener(this);
        // When the user picks another group-buy option in the header, prices are redrawn, but only
        // when nothing is bought yet and the user has no group of their own. A user with an
        // existing group (id non-zero) keeps the invite bar that refreshBuyStatus set up.
        header.setOnGroupBuyChangedListener((GroupBuyDetail groupBuy) -> {
            if (!hasBought() && (groupBuyInfo == null || groupBuyInfo.getId() == 0)) {
                refreshGroupBuyPrice();
            }
        });
    }

    private boolean hasBought() {
        // Operator precedence groups this as (buyInfo present && bought && boughtCount != 0) ||
        // groupBuyFull. For example, bought=true with boughtCount=0 counts as not bought unless
        // groupBuyFull is set.
        return course.getBuyInfo() != null && course.getBuyInfo().isBought() && course.getBuyInfo().getBoughtCount() != 0 || groupBuyFull;
    }

    // Always false: the checks run, but the buy button stays hidden.
    private boolean isBuyHidden() {
        if (course == null) {
            return false;
        }
        if (course.isExpired()) {
            return false;
        }
        if (!course.isOnSale()) {
            return false;
        }

        return false;
    }

    /**
     * With isBuyHidden() false, the else branch runs. The buyer count appears only for a positive
     * count; for example, 5 buyers fills hand_pick_lesson_buyer_count with 5.
     */
    private void updateBuyerCount() {
        if (isBuyHidden()) {
            buyButton.setVisibility(View.VISIBLE);
            buyerCountView.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.GONE);
            if (course.getBuyerCount() > 0) {
                buyerCountView.setVisibility(View.VISIBLE);
                buyerCountView.setText(getString(R.string.hand_pick_lesson_buyer_count, course.getBuyerCount()));
            } else {
                buyerCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // course is read from the intent in initData. The detail request is made only when it was
        // found.
        if (course != null) {
            ProgressDialog.show(this, true);
            CourseApi2.loadCourse(this, 0, channel, course.getId(), 0, response -> {
                ProgressDialog.dismiss(this);
                if (response.result.success) {
                    // parseCourseDetail must run before refreshBuyStatus, because it fills
                    // groupBuyInfo, which refreshBuyStatus reads without a null check.
                    header.update(parseCourseDetail(course, response.result.data), true);
                    refreshBuyStatus();
                    updateBuyerCount();
                } else {
                    // For result code 2 the message is shown inline in promptView and the nav-bar
                    // right image is removed. Any other failure only shows a toast.
                    if (response.result.code == 2) {
                        if (getMNavBar() != null) {
                            getMNavBar().setRightImageResource(0);
                        }
                        promptView.setVisibility(View.VISIBLE);
                        promptView.setText(response.result.getMessage());
                    } else {
                        ToastUtil.showMessage(response.result.getMessage());
                    }
                }
            });
        }
    }

    private void refreshBuyStatus() {
        if (AppController.isServicer()) {
            // Servicer accounts never get the buy bar, whatever the purchase state.
            findViewById(R.id.vgButtons).setVisibility(View.GONE);
        } else {
            if (hasBought()) {
                scheduleView.setVisibility(View.VISIBLE);
                buyStatusView.setVisibility(View.GONE);
                groupBuyView.setVisibility(View.GONE);
            } else {
                // The three branches are checked in order. First, the user's own open group (id >
                // 0) shows the invite bar. Second, an invite id from the intent is checked against
                // the server. Otherwise plain prices are shown. For example, groupBuyInfo id 0
                // with groupBuyId 42 goes to loadGroupBuy.
                if (groupBuyInfo.getId() > 0) {
                    // The user's own group takes priority, so any invite id from the intent is
                    // dropped.
                    groupBuyId = 0;
                    header.setGroupBuyActive(false);
                    scheduleView.setVisibility(View.GONE);
                    buyStatusView.setVisibility(View.GONE);
                    groupBuyView.setVisibility(View.VISIBLE);
                    directBuyView.setVisibility(View.GONE);
                    groupBuyPriceView.setVisibility(View.GONE);
                    startGroupBuyView.setBackgroundResource(R.drawable.bg_green_selector);
                    // With inviteCount 2 the tip reads course_group_invite_button filled with 2.
                    // With 0 it uses the text that takes no count.
                    if (groupBuyInfo.getInviteCount() > 0) {
                        groupBuyPriceTipView.setText(getString(R.string.course_group_invite_button, groupBuyInfo.getInviteCount()));
                    } else {
                        groupBuyPriceTipView.setText(getString(R.string.course_group_invite_button2));
                    }
                    AnalyticsHelper.trackEvent(this, "Flow_Mini_Class", "待成团页面进入");
                } else if (groupBuyId > 0) {
                    loadGroupBuy();
                } else {
                    refreshGroupBuyPrice();
                }
            }
        }
    }

    private void loadGroupBuy() {
        ProgressDialog.show(this);
        // The listener parameter groupBuyInfo shadows the field. The field is assigned only when a
        // matching option is found.
        CourseApi2.loadGroupBuy(groupBuyId, new CourseApi2.GroupBuyLoadListener() {
            @Override
            public void onLoaded(GroupBuyInfo groupBuyInfo) {
                ProgressDialog.dismiss(OfficialClassDetailActivity.this);
                if (groupBuyInfo != null) {
                    // An invite counts as valid only if one of the course's group-buy options has
                    // a positive direct price and the same group price and group type. The first
                    // match is selected in the header and its prices are shown.
                    for (GroupBuyDetail detail : course.getGroupBuys()) {
                        if (detail.getDirectPrice() > 0 && detail.getGroupPrice() == groupBuyInfo.getGroupPrice() && detail.getGroupType() == groupBuyInfo.getGroupType()) {
                            OfficialClassDetailActivity.this.groupBuyInfo = groupBuyInfo;
                            header.setGroupBuy(detail);
                            groupBuyView.setVisibility(View.VISIBLE);
                            scheduleView.setVisibility(View.GONE);
                            buyStatusView.setVisibility(View.GONE);

                            String priceText = getString(R.string.money_unit, PriceUtils.formatPrice(OfficialClassDetailActivity.this.groupBuyInfo.getDirectPrice()));
                            directPriceView.setText(SpanHelper.build(0, 1, priceText, DisplayUtils.dp2px(12, OfficialClassDetailActivity.this)));
                            priceText = getString(R.string.money_unit, PriceUtils.formatPrice(OfficialClassDetailActivity.this.groupBuyInfo.getGroupPrice()));
                            groupBuyPriceView.setText(SpanHelper.build(0, 1, priceText, DisplayUtils.dp2px(12, OfficialClassDetailActivity.this)));
                            // More than one invite outstanding shows the header option's remaining
                            // count. Exactly one shows the invite count. Zero uses the text that
                            // takes no count.
                            if (OfficialClassDetailActivity.this.groupBuyInfo.getInviteCount() > 1 && header != null && header.getGroupBuy() != null) {
                                groupBuyPriceTipView.setText(getString(R.string.course_group_buy_text3, header.getGroupBuy().getRemainCount()));
                            } else if (OfficialClassDetailActivity.this.groupBuyInfo.getInviteCount() > 0) {
                                groupBuyPriceTipView.setText(getString(R.string.course_group_buy_text, OfficialClassDetailActivity.this.groupBuyInfo.getInviteCount()));
                            } else {
                                groupBuyPriceTipView.setText(getString(R.string.course_group_buy_text2));
                            }
                            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "有效邀请下的页面进入");
                            // Returning here skips the invalid-invite handling below.
                            return;
                        }
                    }

                    // Reaching this point means no option matched. The invite id is cleared and
                    // the page falls back to plain group-buy prices.
                    AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "无效邀请下的页面进入");
                    groupBuyId = 0;
                    refreshGroupBuyPrice();
                } else {
                    groupBuyId = 0;
                    refreshGroupBuyPrice();
                    AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "无效邀请下的页面进入");
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                ProgressDialog.dismiss(OfficialClassDetailActivity.this);
                // A failed lookup is handled like an invalid invite, and the server message is
                // also shown.
                groupBuyId = 0;
                refreshGroupBuyPrice();
                ToastUtil.show(errorMessage);
            }
        });
    }

    private void refreshGroupBuyPrice() {
        // With no option selected in the header, the whole button bar is hidden.
        if (header.getGroupBuy() != null) {
            findViewById(R.id.vgButtons).setVisibility(View.VISIBLE);
            GroupBuyDetail groupBuy = header.getGroupBuy();
            // A positive direct price means the option can be bought either directly or as a
            // group, so both prices are shown. Otherwise only the plain buy view is shown.
            if (groupBuy.getDirectPrice() > 0) {
                groupBuyView.setVisibility(View.VISIBLE);
                scheduleView.setVisibility(View.GONE);
                buyStatusView.setVisibility(View.GONE);

                String priceText = getString(R.string.money_unit, PriceUtils.formatPrice(groupBuy.getDirectPrice()));
                // Each price goes through money_unit and SpanHelper with the same 0..1 range and
                // 12dp size used in loadGroupBuy, so both paths render alike.
                directPriceView.setText(SpanHelper.build(0, 1, priceText, DisplayUtils.dp2px(12, this)));
                priceText = getString(R.string.money_unit, PriceUtils.formatPrice(groupBuy.getGroupPrice()));
                groupBuyPriceView.setText(SpanHelper.build(0, 1, priceText, DisplayUtils.dp2px(12, this)));
                // For example, inviteCount 3 with remainCount 2 shows course_group_buy_text3
                // filled with 2. inviteCount 1 shows course_group_buy_text filled with 1.
                if (groupBuy.getInviteCount() > 1) {
                    groupBuyPriceTipView.setText(getString(R.string.course_group_buy_text3, groupBuy.getRemainCount()));
                } else {
                    groupBuyPriceTipView.setText(getString(R.string.course_group_buy_text, groupBuy.getInviteCount()));
                }
            } else {
                buyStatusView.setVisibility(View.VISIBLE);
                scheduleView.setVisibility(View.GONE);
                groupBuyView.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.vgButtons).setVisibility(View.GONE);
        }
    }

    /**
     * Used after a purchase succeeds. Unlike refreshBuyStatus, it never looks at group-buy state:
     * an unbought course just gets the plain buy view.
     */
    private void refreshBuyButtons() {
        if (AppController.isServicer()) {
            findViewById(R.id.vgButtons).setVisibility(View.GONE);
        } else {
            if (hasBought()) {
                scheduleView.setVisibility(View.VISIBLE);
                buyStatusView.setVisibility(View.GONE);
                groupBuyView.setVisibility(View.GONE);
            } else {
                buyStatusView.setVisibility(View.VISIBLE);
                scheduleView.setVisibility(View.GONE);
                groupBuyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onServicerChanged() {
        refreshServicerEntry();
    }


    /**
     * With no servicers the entry is hidden. A later servicer change that brings a servicer
     * online shows it again.
     */
    private void refreshServicerEntry() {
        if (ServicerStatusManager.getInstance().getServicerCount() > 0) {
            servicerView.setVisibility(View.VISIBLE);
            servicerView.setBackgroundResource(R.drawable.rendavel_service);
        } else {
            servicerView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the passed course in place and returns the same object. As a side effect it replaces
     * the groupBuyInfo field. It expects both "ent" and "ext" objects and a "users" array in the
     * response.
     */
    private Course parseCourseDetail(Course course, JSONObject jsonObject) {
        JSONObject ent = jsonObject.optJSONObject("ent");
        JSONObject ext = jsonObject.optJSONObject("ext");

        course.setInfo(ent.optJSONObject("info"));
        JSONArray users = ext.optJSONArray("users");
        // The first entry of "users" becomes the teacher. All entries, the teacher included, are
        // then added to the friend manager.
        course.setTeacher(new ClassRoomUser().parse(users.optJSONObject(0)));
        CourseCategoryManager.getInstance().add(new CourseCategory().parse(ent.optJSONObject("category")));
        course.setBuyInfo(new Course2().parse(ent.optJSONObject("buyinfo")));
        groupBuyInfo = new GroupBuyInfo().parse(ent.optJSONObject("groupbuyinfo"));
        course.setScore(ent.optJSONObject("score"));
        // Missing "price" and "collect" fields fall back to 0 and false through optInt and
        // optBoolean.
        course.setPriceInfo(new Course.CoursePriceInfo(ent.optInt("price")));
        course.setCollected(ent.optBoolean("collect", false));
        course.setTeacherCount(ent.optInt("teachercount"));

        for (int i = 0; i < users.length(); i++) {
            AppInstances.getFriendManager().addUser(new ClassRoomUser().parse(users.optJSONObject(i)));
        }
        return course;
    }

    @Override
    protected void onNavBarRightViewClick() {
        AnalyticsHelper.trackEvent(this, "Flow_Mini_Class", "右上角按钮点击");
        if (AppController.isServicer()) {
            share();
        } else {
            // The sheet returns the chosen label, so each action is identified by comparing
            // against the exact strings added here.
            String shareString = getString(R.string.my_course_share_course);
            String collectString;
            if (course.isCollected()) {
                collectString = getString(R.string.cancel_collect);
            } else {
                collectString = getString(R.string.course_collect);
            }

            ArrayList<String> strings = new ArrayList<>();
            strings.add(shareString);
            strings.add(collectString);

            // collectString is assigned in two branches, so it is not effectively final. The
            // lambda therefore needs this final copy, while shareString can be captured directly.
            final String collectStringConst = collectString;

            XCActionSheet.show(this, strings, item -> {
                if (item.equals(shareString)) {
                    AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "分享按钮点击");
                    share();
                } else if (item.equals(collectStringConst)) {
                    // The request asks for the opposite of the current state. The local flag
                    // changes only after the server confirms, so a failed request leaves the sheet
                    // label unchanged next time.
                    final boolean collect = !course.isCollected();
                    if (collect) {
                        AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "点击收藏");
                    }
                    CourseApi2.collectCourse(OfficialClassDetailActivity.this, course.getId(), collect, refer, channel, response -> {
                        if (response.result.success) {
                            course.setCollected(collect);
                            ToastUtil.show(R.string.course_collect_success);
                        } else {
                            ToastUtil.show(response.result.getMessage());
                        }
                    });
                }
            }).setSupportImmersion(StatusBarHelper.Immersion.isSupported());
        }
    }

    private void share() {
        // Includes the user's own group id when one exists, and 0 otherwise.
        ShareUtils.share(shareHelper,
                getString(R.string.my_course_share_course),
                course,
                groupBuyInfo == null ? 0 : groupBuyInfo.getId());
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.record(v);
        int id = v.getId();

        // Both the plain buy view and the direct-price view start a first-time purchase. The
        // second flag records which one was tapped, for analytics only.
        if (R.id.vgBuyStatus == id || R.id.vgDirectBuy == id) {
            buyCourse(false, R.id.vgDirectBuy == id);
        } else if (R.id.imvServicer == id) {
            // The servicer view is shown only while the manager reports at least one servicer,
            // which is why index 0 is read here. A course with a chat entry opens a chat with a
            // share of the official course. Otherwise checkMeiQia is used.
            ChatEntry chatEntry = course.getChatEntry();
            if (chatEntry != null) {
                ChatActivity.launchWithShareConfirm(OfficialClassDetailActivity.this,
                        AppInstances.getRoomManager().getOrCreate((ClassRoomUser) ServicerStatusManager.getInstance().getServicer(0)),
                        new ShareContent(MessageType.kShareOfficialCourse, chatEntry.getOfficialId().toString()),
                        true);
            } else {
                ChatActivity.checkMeiQia(this, (ClassRoomUser) ServicerStatusManager.getInstance().getServicer(0));
            }
        } else if (R.id.btnBuyAgain == id) {
            buyCourse(true, false);
        } else if (R.id.tvSchedule == id) {
            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "预约按钮点击");
            OfficialClassScheduleTableActivity.start(this, course, 0);
        } else if (R.id.vgStartGroupBuy == id) {
            // A user who already has a group (and is not viewing someone else's invite) is sent to
            // share it. Otherwise they join groupBuyInfo's group, passing 0 when no group info
            // exists.
            if (groupBuyInfo != null && groupBuyInfo.getId() != 0 && groupBuyId == 0) {
                CourseGroupBuyShareActivity.start(this, course, groupBuyInfo, 0);
                AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "邀请他人按钮点击");
            } else {
                joinGroupBuy(groupBuyInfo == null ? 0 : groupBuyInfo.getId());
            }
        }
    }

    /**
     * Remembers the last buyCourse mode, so a purchase retried after recharge (request 1008) keeps
     * it.
     */
    private boolean buyAgain = false;

    private void buyCourse(boolean buyAgain, boolean directBuy) {
        this.buyAgain = buyAgain;
        if (directBuy) {
            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "原价购买点击");
        } else if (this.buyAgain) {
            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "再次购买按钮点击");
        } else {
            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "购买按钮点击");
        }

        // Uses the parameter, not the field. Group pricing applies only to a repeat purchase of an
        // option with a positive direct price: buyAgain=true with direct price 99 gives true, and
        // buyAgain=false always gives false. header.getGroupBuy() must be non-null here.
        boolean enableGroupBuy = (header.getGroupBuy().getDirectPrice() > 0) && buyAgain;
        CourseApi2.purchaseCourse(this,
                new PurchaseParams(course.getId(), CourseClassType.kOfficial, null, header.getPurchaseInfo(enableGroupBuy),
                        header.getGroupBuy(), course.getGroupBuys().indexOf(header.getGroupBuy()), refer, false), channel, null, null, enableGroupBuy,
                response -> {
                    if (response.result.success) {
                        if (directBuy) {
                            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "原价购买成功");
                        } else {
                            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "购买成功");
                        }
                        EventBus.getDefault().post(new EventMessage(CourseEvent2.kEventBuyLesson));
                        // The buy info is replaced from the response's ent.info before the header
                        // and buttons are refreshed, so hasBought() sees the new state.
                        course.setBuyInfo(new Course2().parse(response.result.data.optJSONObject("ent").optJSONObject("info")));
                        header.update(course, false);
                        refreshBuyButtons();
                        // Only a first purchase goes straight to the schedule table (request
                        // 1007), which later triggers the English-name check.
                        if (!buyAgain) {
                            OfficialClassScheduleTableActivity.start(OfficialClassDetailActivity.this, course, 1007);
                            ToastUtil.show(R.string.buy_course_success_prompt);
                        }
                    } else {
                        ToastUtil.show(response.result.getMessage());
                    }
                }, new CourseApi2.PayListener() {
                    @Override
                    public void onRechargeRequired(double needMoney) {
                        // Opens recharge for the shortfall. A RESULT_OK under request 1008 retries
                        // the purchase.
                        RechargeActivity.startForResult(OfficialClassDetailActivity.this, needMoney, 1008);
                    }

                    @Override
                    public void onRechargeCancel() {
                    }
                });
    }

    /**
     * groupId 0 still sends the join request. The valid-invite analytics events are recorded only
     * for a positive id.
     */
    private void joinGroupBuy(long groupId) {
        if (groupId > 0) {
            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "有效邀请下的参团点击");
        }
        CourseApi2.joinGroupBuy(OfficialClassDetailActivity.this,
                groupId,
                course.getId(),
                header.getPurchaseInfo(true),
                null,
                header.getGroupBuy(),
                course.getGroupBuys().indexOf(header.getGroupBuy()),
                0,
                response -> {
                    if (response.result.success) {
                        if (groupId > 0) {
                            AnalyticsHelper.trackEvent(OfficialClassDetailActivity.this, "Flow_Mini_Class", "有效邀请下的参团成功");
                        }
                        groupBuyId = 0;
                        groupBuyInfo = new GroupBuyInfo().parse(response.result.data.optJSONObject("ent").optJSONObject("info"));
                        // Zero remaining invites means the group is complete, so groupBuyFull
                        // makes hasBought() true. refreshBuyStatus then shows the booking view
                        // instead of the buy bar.
                        if (groupBuyInfo.getInviteCount() == 0) {
                            groupBuyFull = true;
                        }
                        refreshBuyStatus();
                        // Request 1010 chains to the schedule table when the share screen returns.
                        CourseGroupBuyShareActivity.start(this, course, groupBuyInfo, 1010);
                    } else {
                        ToastUtil.show(response.result.getMessage());
                    }
                }, new CourseApi2.PayListener() {
                    @Override
                    public void onRechargeRequired(double needMoney) {
                        // A successful recharge under request 1009 retries the join for the same
                        // group.
                        RechargeActivity.startForResult(OfficialClassDetailActivity.this, needMoney, 1009);
                    }

                    @Override
                    public void onRechargeCancel() {
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The hardware menu key opens the same share/collect menu. The event is still passed
            // to super.
            onNavBarRightViewClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1010 and 1007 are handled whatever resultCode is. Recharge retries (1008, 1009)
        // happen only on RESULT_OK.
        if (requestCode == 1010) {
            OfficialClassScheduleTableActivity.start(this, course, 1007);
        } else if (requestCode == 1007) {
            // After the schedule table returns, an account with no English name is asked to set
            // one. Confirming opens ModifyEnglishNameActivity.
            if (TextUtils.isEmpty(AppInstances.getAccount().getEnglishName())) {
                ConfirmDialog.show(getString(R.string.class_course_buy_course_english_name_tip), this, isConfirm -> {
                    if (isConfirm) {
                        ModifyEnglishNameActivity.start(this, "", 0);
                    }
                });
            }
        } else if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1008) {
                // Retries with the stored buyAgain flag. directBuy is false, so the retry records
                // the regular purchase events.
                buyCourse(buyAgain, false);
            } else if (requestCode == 1009) {
                joinGroupBuy(groupBuyInfo == null ? 0 : groupBuyInfo.getId());
            }
        }
    }
}
