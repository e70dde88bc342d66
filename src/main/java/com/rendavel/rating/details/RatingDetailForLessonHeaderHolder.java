/*
 * Builds the header for the course rating screen: one TranscriptView per teacher score, plus a
 * summary line with the course score and the number of ratings. The constructor inflates the
 * layout and finds its views, so bindScore can be called straight away. Comparing ownerId with the
 * signed-in account id decides whether the list runs vertically or horizontally and whether cards
 * are collapsed.
 */
package com.rendavel.rating.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendavel.rating.R;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.profile.ScoreTeacher;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class RatingDetailForLessonHeaderHolder {

    private final Context context;
    private final View rootView;
    private final ArrayList teacherScores;
    private final long ownerId;

    private TextView scoreText;
    private LinearLayout scoreList;
    private LinearLayout scoreSummary;

    RatingDetailForLessonHeaderHolder(Context context, ArrayList teacherScores, long ownerId) {
        this.context = context;
        // Inflated without a parent, so the layout params of the XML root are not applied here.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.n, null);
        this.rootView.setTag(this);
        this.teacherScores = teacherScores;
        this.ownerId = ownerId;
        bindViews();
        initListeners();
    }

    private void addTeacherScore(ScoreTeacher teacher) {
        TranscriptView transcriptView = new TranscriptView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // Every card gets weight 1 and a 15dp bottom margin, converted to pixels for the device
        // density.
        layoutParams.setMargins(0, 0, 0, AndroidPlatformUtil.dpToPx(15, context));
        transcriptView.setLayoutParams(layoutParams);
        transcriptView.setTitle(teacher.getDisplayName());
        // For the owner, cards keep whatever state the layout gives them; every other viewer sees
        // the collapsed form.
        if (!isOwner()) {
            transcriptView.setExpanded(false);
        }
        transcriptView.bindScore(teacher.getScore(), teacher.getAvgScore());
        scoreList.addView(transcriptView);
    }

    private void bindViews() {
        scoreText = rootView.findViewById(R.id.d0);
        scoreList = rootView.findViewById(R.id.K0);
        scoreSummary = rootView.findViewById(R.id.J0);
        if (isOwner()) {
            scoreList.setOrientation(LinearLayout.VERTICAL);
        } else {
            scoreList.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (teacherScores != null) {
            // Children from the layout are cleared before cards are added; with a null list they
            // are left in place.
            scoreList.removeAllViews();
            for (Iterator it = teacherScores.iterator(); it.hasNext(); ) {
                ScoreTeacher teacher = (ScoreTeacher) it.next();
                addTeacherScore(teacher);
            }
        }
    }

    private boolean isOwner() {
        return ownerId == AccountImpl.getImpl().getAccountIdNumber();
    }

    private void initListeners() {

    }

    public View getRootView() {
        return rootView;
    }

    void bindScore(int commitCount, double courseScore) {
        // With no ratings the summary row is hidden. Otherwise, for example with commitCount 12
        // and courseScore 4.5, the score is formatted as 4.50, and the score and count strings
        // follow the R.string.A label inside brackets.
        if (commitCount == 0) {
            scoreSummary.setVisibility(View.GONE);
        } else {
            scoreSummary.setVisibility(View.VISIBLE);
            scoreText.setText(String.format(Locale.getDefault(), "%s(%s%s)",
                    context.getString(R.string.A),
                    context.getString(R.string.O, String.format(Locale.getDefault(), "%.2f", courseScore)),
                    context.getString(R.string.M, commitCount)));
        }
    }
}
