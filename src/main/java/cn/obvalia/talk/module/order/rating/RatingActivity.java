/*
 * Collects a rating for one order. It reads the Order from the intent, shows talk time and price,
 * adds one ScoreItemView per score category from the account profile's "sepscores", and shows a
 * recommend checkbox. Confirm first checks that every score is nonzero. It then posts the scores,
 * receiver, order id, kid and an optional comment to "/comment/post"; on success it stores the
 * truncated average, posts an OrderEvent.kCommit event and finishes. The same click also syncs the
 * recommend setting. On destroy, for app type 1, the check-in share success screen may open.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseClassType;
import cn.obvalia.talk.module.order.OrderEvent;
import cn.obvalia.talk.module.order.model.entity.Order;
import cn.obvalia.talk.module.order.widgets.ScoreItemView;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.talk.baseui.utils.text.SpanBuilder;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.talk.profile.score.Score;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends BaseActivity implements View.OnClickListener {

    private Order order;
    private FollowManager userSettingsManager;
    private ArrayList<Score> scores;
    private LinearLayout scoresLayout;
    private CheckBox agreeCheckBox;
    private EditText commentEdit;
    private TextView durationView;
    private TextView paymentView;
    private TextView messageView;

    /**
     * NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP removes screens above
     * any existing instance; the source string becomes the analytics label.
     */
    public static void start(Context context, Order order, String source) {
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("order", order);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        AnalyticsHelper.EventTracker.track(context, "rating", source);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_rating;
    }

    @Override
    protected boolean initData() {
        Serializable serializable = getIntent().getSerializableExtra("order");
        // A missing extra is null and fails instanceof, so both a missing and a wrong-typed extra
        // return false before any field is set.
        if (!(serializable instanceof Order)) {
            return false;
        }
        order = (Order) serializable;
        scores = Score.parseList(AppInstances.getAccountManager().getProfile().optJSONArray("sepscores"));
        userSettingsManager = AppInstances.getFollowManager();
        return true;
    }

    @Override
    protected void getViews() {
        messageView = findViewById(AppResources.Id.tvMessage);
        durationView = findViewById(AppResources.Id.tvDuration);
        paymentView = findViewById(AppResources.Id.tvPayment);
        commentEdit = findViewById(AppResources.Id.etComment);
        agreeCheckBox = findViewById(AppResources.Id.checkBox);
        scoresLayout = findViewById(AppResources.Id.vgScores);
    }

    @Override
    protected void initViews() {
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(getString(AppResources.StringRes.rating) + "(" + order.getNumber() + ")");
        }

        String duration = getString(AppResources.StringRes.talk_time) + "  " + PriceUtils.format(order.getDuration());
        durationView.setText(duration);
        // Free orders hide the payment line; ordinary and official class orders also hide the
        // duration and show the classroom comment tip instead.
        if (order.isFree()) {
            paymentView.setVisibility(View.GONE);
            if (order.getCourseClassType() == CourseClassType.kOrdinaryClass ||
                    order.getCourseClassType() == CourseClassType.kOfficialClass) {
                durationView.setVisibility(View.GONE);
                messageView.setText(getString(AppResources.StringRes.class_room_comment_tip));
            }
        } else {
            paymentView.setVisibility(View.VISIBLE);
            // Prices are converted to yuan and shown with two decimals, so a value of 12.5 yuan
            // becomes "￥12.50"; the default locale decides the decimal separator.
            String default_price = String.format(Locale.getDefault(), "￥%.2f", PriceUtils.toYuan(order.getPrice()));
            String discount_price = String.format(Locale.getDefault(), "￥%.2f", PriceUtils.toYuan(order.getDiscountPrice()));

            String content = getString(AppResources.StringRes.free_talk_payment, default_price, discount_price);
            // lastIndexOf takes the final match, so when both prices format the same, the later
            // occurrence is the one highlighted.
            paymentView.setText(SpanBuilder.build(content.lastIndexOf(discount_price), discount_price.length(), content, getResources().getColor(AppResources.Color2.main_yellow)));
        }

        if (null != scores) {
            // Clearing first leaves exactly one child per score, which checkAndSubmit and
            // submitRating depend on when they cast every child to ScoreItemView.
            scoresLayout.removeAllViews();
            for (Score score : scores) {
                ScoreItemView scoreItemView = createScoreView(score);
                scoresLayout.addView(scoreItemView);
            }
        }

        // When recommend is hidden, the box is unchecked so syncRecommendSetting never fires;
        // otherwise it starts checked. Both branches require the order to have a teacher.
        if (order.isRecommendHidden()) {
            agreeCheckBox.setChecked(false);
            agreeCheckBox.setVisibility(View.GONE);
            userSettingsManager.disableSync(order.getTeacher().getUserId());
        } else {
            agreeCheckBox.setChecked(true);
            agreeCheckBox.setVisibility(View.VISIBLE);
            userSettingsManager.enableSync(order.getTeacher().getUserId());
        }

    }

    private ScoreItemView createScoreView(Score score) {
        final ScoreItemView scoreItemView = new ScoreItemView(this);
        // Looks for a score of the same category already on the order. No match passes the
        // template with true, a nonzero stored score passes the stored copy with false, and a
        // stored 0 passes the copy with true.
        Score scoreCopy = order.findScore(score);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adds a 5dp bottom margin so the score rows are spaced apart.
        int In5DP = DisplayUtils.dpToPx(5.0f, this);
        itemLayoutParams.setMargins(0, 0, 0, In5DP);
        scoreItemView.setLayoutParams(itemLayoutParams);

        if (null == scoreCopy) {
            scoreItemView.setData(score, true);
        } else {
            if (0 != scoreCopy.getScore()) {
                scoreItemView.setData(scoreCopy, false);
            } else {
                scoreItemView.setData(scoreCopy, true);
            }
        }
        return scoreItemView;
    }

    @Override
    protected void registerListeners() {
        findViewById(AppResources.Id.bnConfirm).setOnClickListener(this);
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.record(v);
        int id = v.getId();
        if (AppResources.Id.bnConfirm == id) {
            // syncRecommendSetting runs on every confirm click, even when checkAndSubmit stopped
            // at an unscored item.
            checkAndSubmit();
            syncRecommendSetting();
        }
    }

    private void checkAndSubmit() {
        // Stops at the first item still at 0 and names that item's label in a toast, so nothing is
        // sent until every row is scored.
        for (int i = 0; i < scoresLayout.getChildCount(); ++i) {
            ScoreItemView scoreItemView = (ScoreItemView) scoresLayout.getChildAt(i);
            if (0 == scoreItemView.getScore()) {
                ToastUtil.showMessage(getString(AppResources.StringRes.rating_activity_tips_rating, scoreItemView.getLabel()));
                return;
            }
        }
        submitRating();
    }

    private void submitRating() {
        ProgressDialog.show(this);
        // Holds the running sum of scores, which is divided by the item count after the loop.
        double average = 0.0f;

        JSONObject jssObject = new JSONObject();
        try {
            jssObject.put("user_receiver", order.getTeacher().getUserId());
            for (int i = 0; i < scoresLayout.getChildCount(); ++i) {
                ScoreItemView scoreItemView = (ScoreItemView) scoresLayout.getChildAt(i);
                average += scoreItemView.getScore();
                // Each score is stored under its item's own key, so the request has one field per
                // category.
                jssObject.put(scoreItemView.getKey(), scoreItemView.getScore());
            }
            jssObject.put("order_id", order.getOrderId());

            jssObject.put("kid", order.getKid());

            String comment = commentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(comment)) {
                jssObject.put("text", comment);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For scores 5, 4 and 4 this gives 13 / 3 = 4.33, which the int cast at setRating
        // truncates to 4. With no items it is 0.0 / 0, which is NaN, and casts to 0.
        final double finalAverage = average / scoresLayout.getChildCount();
        HttpClient.post(this, "/comment/post", jssObject, httpEvent -> {
            if (httpEvent.result.success) {
                // The progress dialog is dismissed on both the success and the failure path.
                ProgressDialog.dismiss(this);
                AnalyticsHelper.EventTracker.track(this, "rating", "评分成功");
                AppInstances.getOrderManager().setRating(order.getOrderId(), (int) finalAverage);

                b.a.a.c_2.a().d(new EventMessage(OrderEvent.kCommit));
                finish();
            } else {
                ProgressDialog.dismiss(this);
                ToastUtil.showMessage(httpEvent.result.errorMessage());
            }
        });
    }



    @Override
    protected void onDestroy() {
        // Runs on every close, whether or not a rating was sent, but only for app type 1. order is
        // null when initData rejected the intent, hence the null check.
        if (AppController.appType() == 1) {
            if (null != order && order.shouldShowCheckIn()) {
                CheckInShareSuccessActivity.start(this);
            }
        }
        super.onDestroy();
    }

    private void syncRecommendSetting() {
        // Does nothing when unchecked. On success it hides the box and disables sync so a later
        // tap won't sync again; errors leave the box as it was.
        if (agreeCheckBox.isChecked()) {
            userSettingsManager.syncRecommend(order.getTeacher().getUserId(), new FollowManager.FollowCallback() {
                @Override
                public void onSuccess(long uid, boolean follow) {
                    agreeCheckBox.setChecked(false);
                    agreeCheckBox.setVisibility(View.GONE);
                    userSettingsManager.disableSync(order.getTeacher().getUserId());
                }

                @Override
                public void onError(long uid, boolean follow, String error) {

                }
            });
        }


    }
}
