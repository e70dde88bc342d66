/*
 * Builds a header view holding a vertical column of TranscriptView score cards. Cards are added
 * only for teacher scores above 0.01. If any are added, a count line is inserted above them, and
 * its number comes from setCount. bindViews runs from the constructor and finishes by requesting
 * the enjoy-set score. When that score arrives, the callback appends a labelled line and one more
 * card built from it at the end.
 */
package com.rendavel.rating.details;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.rendavel.rating.R;
import com.rendavel.rating.teacher.operation.OrderOperation;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.ScoreTeacher;
import com.obvalia.talk.baseservice.span.SpanUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class RatingDetailForTeacherHeaderHolder {

    private final Context context;
    private final View rootView;
    private final ArrayList teacherScores;
    private final MemberInfo memberInfo;

    private LinearLayout scoreContainer;
    private TextView averageText;
    private int selectedCount = 0;

    RatingDetailForTeacherHeaderHolder(Context context, ArrayList teacherScores, MemberInfo memberInfo) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.o, null);
        this.rootView.setTag(this);
        this.teacherScores = teacherScores;
        this.memberInfo = memberInfo;
        bindViews();
        initListeners();
    }

    private void addScoreView(ScoreTeacher teacher) {
        // The dimension is read as a float and truncated to whole pixels, then used for the left
        // and bottom margins of each card.
        int dimen = (int) ResourcesUtils.getDimension(context, R.dimen.d);

        TranscriptView transcriptView = new TranscriptView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(dimen, 0, 0, dimen);
        transcriptView.setLayoutParams(layoutParams);

        transcriptView.setTitle(teacher.getDisplayName());
        transcriptView.bindScore(teacher.getScore(), teacher.getAvgScore());

        scoreContainer.addView(transcriptView);
    }

    private void loadEnjoySet() {
        // The callback appends to the end of scoreContainer, so the count line at index 0 stays
        // first even if setCount ran earlier. On failure nothing is added.
        OrderOperation.fetchTeacherEnjoySet(context, memberInfo.getId(), new OrderOperation.OnGetTeacherEnjoySet() {
            @Override
            public void onEnjoySetLoaded(double score, double totalScore, int scoreCount) {
                TextView textView = new TextView(context);
                textView.getPaint().setTextSize(ResourcesUtils.getDimension(context, R.dimen.i));
                textView.setTextColor(ResourcesUtils.getColor(context, R.color.h));
                // The label and the count text are built separately so the span covers only the
                // bracketed part. The start and length of countString inside totalString are
                // passed to applyColorAndSize.
                String countString = String.format(Locale.getDefault(), "(%s, %s)",
                        context.getString(R.string.M, scoreCount),
                        context.getString(R.string.N));
                String totalString = context.getString(R.string.B) + countString;
                SpannableString spannableString = SpanUtils.applyColorAndSize(
                        totalString.indexOf(countString), countString.length(),
                        totalString, ResourcesUtils.getColor(context, R.color.i),
                        (int) ResourcesUtils.getDimension(context, R.dimen.h));
                textView.setText(spannableString);
                int dimen = (int) ResourcesUtils.getDimension(context, R.dimen.d);
                textView.setPadding(dimen, 0, 0, dimen);
                scoreContainer.addView(textView);
                // The fetched score and total are narrowed from double to float to build a
                // ScoreTeacher labelled with R.string.E. That ScoreTeacher then goes through the
                // same card path as the teacher list.
                addScoreView(new ScoreTeacher(context.getString(R.string.E), (float) score, (float) totalScore));
            }

            @Override
            public void onFailure(String errmsg) {

            }
        });
    }

    private void bindViews() {
        scoreContainer = rootView.findViewById(R.id.K0);
        scoreContainer.setOrientation(LinearLayout.VERTICAL);
        scoreContainer.removeAllViews();

        int count = 0;
        if (teacherScores != null) {
            for (Iterator it = teacherScores.iterator(); it.hasNext(); ) {
                ScoreTeacher teacher = (ScoreTeacher) it.next();
                // Scores at or below 0.01 are skipped, so a teacher with a score of 0 adds no card
                // and does not count toward showing the count line.
                if (teacher.getScore() > 0.01) {
                    count++;
                    addScoreView(teacher);
                }
            }
        }

        if (count > 0) {
            averageText = new TextView(context);
            averageText.getPaint().setTextSize(ResourcesUtils.getDimension(context, R.dimen.i));
            averageText.setTextColor(ResourcesUtils.getColor(context, R.color.h));
            int dimen = (int) ResourcesUtils.getDimension(context, R.dimen.d);
            averageText.setPadding(dimen, 0, 0, dimen);
            // Inserted at index 0 after the cards are in place, so it sits above all of them.
            scoreContainer.addView(averageText, 0);
            refreshCountText();
        }

        loadEnjoySet();
    }

    private void initListeners() {

    }

    /**
     * Does nothing until bindViews has created averageText, so a setCount with no scored teachers
     * only stores the number. For example, selectedCount 3 gives the R.string.C label followed by
     * the bracketed count text, and the span styles the bracketed part.
     */
    private void refreshCountText() {
        if (averageText != null) {
            String countString = String.format(Locale.getDefault(), "(%s)",
                    context.getString(R.string.M, selectedCount));
            String totalString = context.getString(R.string.C) + countString;
            SpannableString spannableString = SpanUtils.applyColorAndSize(
                    totalString.indexOf(countString), countString.length(),
                    totalString, ResourcesUtils.getColor(context, R.color.i),
                    (int) ResourcesUtils.getDimension(context, R.dimen.h));
            averageText.setText(spannableString);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setCount(int count) {
        selectedCount = count;
        refreshCountText();
    }
}
