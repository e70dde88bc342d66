/*
 * Builds the header view that sits above a servicer's course list. The constructor inflates the
 * layout, tags the root view with this holder, and asks the LiveCastService found through ARouter
 * for a live-cast query list bound to a grid. That query list reports live state through
 * onLiveStateChanged, which shows or hides the live section and sets its count text. updateData
 * stores new values and either refreshes the query list or hides the section. The live button
 * opens the teacher's broadcast screen.
 */
package com.obvalia.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.baseservice.service.LiveCastService;

import kotlin.Unit;

public class ServicerProfileCourseHeaderHolder {
    private final View rootView;
    private final Context context;
    private long teacherUid;
    private int courseCount;
    private int liveCount = 0;

    private View liveContainer;
    private TextView liveButton;
    private TextView liveCountText;
    private QueryList liveQueryList;

    ServicerProfileCourseHeaderHolder(Context context, long teacherUid, int courseCount) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.V, null);
        this.rootView.setTag(this);
        this.teacherUid = teacherUid;
        this.courseCount = courseCount;

        initViews();
        bindListeners();
    }

    private void initViews() {
        liveContainer = rootView.findViewById(R.id.O3);

        GridView liveListView = rootView.findViewById(R.id.z);
        liveCountText = rootView.findViewById(R.id.a2);
        liveButton = rootView.findViewById(R.id.b2);

        // The service may not be found. liveQueryList then stays null, which updateLiveCount
        // checks for.
        LiveCastService liveCastService = (LiveCastService) ARouter.getInstance().build("/livecast/service/live").navigation();
        if (null != liveCastService) {
            liveQueryList = liveCastService.createLiveCastQueryList(context, liveListView, teacherUid, 2, this::onLiveStateChanged);
        }
    }

    /**
     * Returns Unit as null to match the Kotlin callback type. Any value other than Boolean.TRUE,
     * including null, hides the live section.
     */
    private Unit onLiveStateChanged(Object isLive) {
        if (Boolean.TRUE.equals(isLive)) {
            liveContainer.setVisibility(View.VISIBLE);
            // Uses the liveCount stored at the time of the callback, so after updateData(uid, 3)
            // the text is formatted with 3.
            showLiveCountText();
        } else {
            liveContainer.setVisibility(View.GONE);
        }
        return null;
    }

    private void onLiveClick(View v) {
        ARouter.getInstance().build("/livecast/directbroadcasting/teacher")
                .withLong("uid", teacherUid)
                .withBoolean("start_from_profile", true)
                .navigation();
    }

    private void bindListeners() {
        liveButton.setOnClickListener(this::onLiveClick);
    }

    private void updateLiveCount(int count) {
        liveCount = count;
        if (liveCount > 0) {
            // Copied into a local variable and checked, because liveQueryList is null when no
            // LiveCastService was found.
            XCQueryList queryList = liveQueryList;
            if (null != queryList) {
                queryList.refresh();
            }
        } else {
            // A count of 0 or less hides the section without querying.
            liveContainer.setVisibility(View.GONE);
        }
    }

    private void showLiveCountText() {
        liveCountText.setText(context.getString(R.string.o1, liveCount));
    }

    public View getView() {
        return rootView;
    }

    /**
     * The second argument becomes liveCount through updateLiveCount. The stored teacherUid is used
     * by later live-button clicks.
     */
    public void updateData(long teacherUid, int offlineCourseCount) {
        this.teacherUid = teacherUid;
        this.courseCount = offlineCourseCount;
        updateLiveCount(courseCount);
    }
}
