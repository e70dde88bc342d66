/*
 * Lets a student rate a finished order. It reads the Order from the launching intent, builds one
 * ScoreView row per scoring category from the online config, and fills the header with either
 * course details or balance and coupon amounts. A tap on the submit button checks that every row
 * has a non-zero score, posts the scores and optional comment, and follows the teacher when the
 * follow box is ticked. The follow box tracks FollowManager through a listener added in
 * registerListeners and removed in onDestroy. A successful post broadcasts a commit event on
 * EventBus and closes the screen.
 */
package com.rendavel.rating.student;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.rendavel.profile.domain.FollowManager;
import com.rendavel.rating.R;
import com.rendavel.rating.databinding.ActivityRatingBinding;
import com.rendavel.rating.model.Order;
import com.rendavel.rating.student.widgets.ScoreView;
import com.obvalia.account.profile.ScoreTeacher;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.constants.OrderEventType;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends BaseBindingActivity<RendaVelViewModel, ActivityRatingBinding> implements View.OnClickListener, FollowManager.OnFollowChangedListener {

    /**
     * Scoring categories parsed from the online config key "sepscores", held as a raw list of
     * ScoreTeacher items that initViews casts back; when it is null, no score rows are built.
     */
    private ArrayList teacherScores;

    private Order order;
    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected boolean initData() {
        Serializable serializable = getIntent().getSerializableExtra("order");
        // Returns false, leaving order unset, when the extra is missing or is not an Order.
        if (!(serializable instanceof Order)) {
            return false;
        }

        order = (Order) serializable;

        teacherScores = ScoreTeacher.parseList(OnlineConfig.getInstance().getConfig().optJSONArray("sepscores"));
        return true;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(getString(R.string.v) + "(" + order.getName() + ")");
        String subtitile = getString(R.string.Q) + "  " + FormatUtils.formatShortMinSec(order.durationSecs());
        mBindingView.firstTextView.setText(subtitile);
        if (order.hasCoursePurchase()) {
            mBindingView.thirdTextView.setVisibility(View.GONE);
            // For ordinary and official classes the duration line is hidden and the second line
            // shows a fixed string instead.
            if (order.getCourseType() == CourseType.kOrdinaryClass || order.getCourseType() == CourseType.kOfficialClass) {
                mBindingView.firstTextView.setVisibility(View.GONE);
                mBindingView.secondTextView.setText(getString(R.string.h));
            }
        } else {
            mBindingView.thirdTextView.setVisibility(View.VISIBLE);
            String text = getString(R.string.i,
                    String.format(Locale.getDefault(), "￥%.2f", FormatUtils.toYuanValue(order.getBaluse())),
                    String.format(Locale.getDefault(), "￥%.2f", FormatUtils.toYuanValue(order.getCoupuse())));

            // The coupon amount is formatted again the same way so its position in the final text
            // can be found and coloured. If the balance and the coupon both format to the same
            // text, for example ￥5.00, lastIndexOf picks the later occurrence.
            String yuan = String.format(Locale.getDefault(), "￥%.2f", FormatUtils.toYuanValue(order.getCoupuse()));
            int begin = text.lastIndexOf(yuan);
            CharSequence spannable = SpanUtils.applyColor(begin, yuan.length(), text, getResources().getColor(R.color.d));
            mBindingView.thirdTextView.setText(spannable);
        }

        if (teacherScores != null) {
            // Clearing first keeps rows from doubling up if the layout is filled again.
            mBindingView.linearLayout.removeAllViews();
            ScoreTeacher teacherScore;
            for (Object orderScore1 : teacherScores) {
                teacherScore = (ScoreTeacher) orderScore1;
                ScoreView scoreView = createScoreView(teacherScore);
                mBindingView.linearLayout.addView(scoreView);
            }
        }
        refreshFollowCheckbox();
    }

    @Override
    protected void registerListeners() {
        mBindingView.button.setOnClickListener(this);
        FollowManager.getInstance().addFollowChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // followTeacher runs after validateAndSubmit on every tap, whether or not validation
        // stopped the submission.
        if (R.id.b == id) {
            validateAndSubmit();
            followTeacher();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the add in registerListeners so the FollowManager singleton stops calling
        // back into this activity once it is destroyed.
        FollowManager.getInstance().removeFollowChangedListener(this);
        super.onDestroy();
    }

    private void followTeacher() {
        // refreshFollowCheckbox unticks and hides the box once the teacher shows as followed, so
        // toggleFollow is reached here only while the teacher was not followed at the last
        // refresh.
        if (mBindingView.checkBox.isChecked()) {
            FollowManager.getInstance().toggleFollow(this, order.userInfo().getId(), null);
        }
    }

    /**
     * Builds one full-width row with a 5dp bottom margin for a config category and prefills it
     * with the order's existing score for that category when there is one. The boolean passed to
     * setTeacher is true when there is no existing score or that score is 0.
     */
    private ScoreView createScoreView(ScoreTeacher scoreTeacher) {
        ScoreView scoreView = new ScoreView(this);
        ScoreTeacher orderScore = order.getScores(scoreTeacher);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 0, AndroidPlatformUtil.dpToPx(5f, this));

        scoreView.setLayoutParams(layoutParams);

        if (orderScore == null) {
            scoreView.setTeacher(scoreTeacher, true);
        } else {
            scoreView.setTeacher(orderScore, orderScore.getScore() == 0);
        }

        return scoreView;
    }

    /**
     * The box is shown pre-ticked only when the order has a user who is not yet followed.
     * Otherwise it is hidden and unticked, which also keeps followTeacher from toggling.
     */
    private void refreshFollowCheckbox() {
        if (order.userInfo() != null && !FollowManager.getInstance().isFollowed(order.userInfo().getId())) {
            mBindingView.checkBox.setChecked(true);
            mBindingView.checkBox.setVisibility(View.VISIBLE);
        } else {
            mBindingView.checkBox.setChecked(false);
            mBindingView.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the HUD that submitRating showed, on both outcomes. On success it posts an
     * OrderEventType.kCommit event for other screens and finishes. On failure it toasts the server
     * message and leaves the form filled in so the user can try again.
     */
    private void onCommitResult(HttpTask task) {
        if (task.result.success) {
            XCProgressHUD.dismiss(this);
            UMAnalyticsHelper.onEvent(RatingActivity.this, "rating", "评分成功");

            EventBus.getDefault().post(new Event(OrderEventType.kCommit));

            finish();
        } else {
            XCProgressHUD.dismiss(this);
            RendavelToastUtils.instance.showShortToast(task.result.getErrorMessage());
        }
    }

    /**
     * NEW_TASK allows a start from a non-activity Context, and CLEAR_TOP brings back an existing
     * instance by clearing whatever is above it. The caller's event label is logged under "rating"
     * after the launch.
     */
    public static void start(Context context, Order order, String event) {
        Intent intent = new Intent(context, RatingActivity.class);
        intent.putExtra("order", order);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        UMAnalyticsHelper.onEvent(context, "rating", event);
    }

    /**
     * Builds the request body from the receiver id, one key per row (its teacher title mapped to
     * its score), the order id, the course id and the trimmed comment when it is non-empty. If a
     * JSONException is thrown, the request is still sent with the fields put so far.
     */
    private void submitRating() {
        XCProgressHUD.show(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_receiver", order.userInfo().getId());

            for (int i = 0; i < mBindingView.linearLayout.getChildCount(); i++) {

                ScoreView scoreView = (ScoreView) mBindingView.linearLayout.getChildAt(i);
                scoreView.getScore();
                jsonObject.put(scoreView.getTeacherTitle(), scoreView.getScore());
            }
            jsonObject.put("order_id", order.id());
            jsonObject.put("kid", order.getCourseId());

            String commentContent = mBindingView.editText.getText().toString().trim();
            if (!TextUtils.isEmpty(commentContent)) {
                jsonObject.put("text", commentContent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mBindingView.linearLayout.getChildCount();

        final RatingActivity self = this;
        // The response arrives in onCommitResult, which dismisses the HUD shown at the top of this
        // method.
        new HttpTaskBuilder("/comment/post")
                .putParams(jsonObject)
                .setLifecycleOwner(this)
                .setListener(task -> self.onCommitResult(task))
                .build();
    }

    /**
     * Walks the rows in display order and stops at the first score of 0, showing a toast with that
     * row's teacher name. Submission happens only when every row is non-zero, which includes the
     * case of no rows at all.
     */
    private void validateAndSubmit() {
        for (int i = 0; i < mBindingView.linearLayout.getChildCount(); i++) {

            ScoreView scoreView = (ScoreView) mBindingView.linearLayout.getChildAt(i);
            if (scoreView.getScore() == 0) {
                RendavelToastUtils.instance.showShortToast(getString(R.string.w, scoreView.getTeacherName()));
                return;
            }
        }
        submitRating();
    }

    @Override
    public void onFollowChanged(long akId, boolean follow) {
        refreshFollowCheckbox();
    }
}
