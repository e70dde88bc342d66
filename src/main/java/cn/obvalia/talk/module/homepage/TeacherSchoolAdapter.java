/*
 * Adapter for teacher school entries. getItemView inflates a row only when there is no view to
 * reuse and keeps the child views in a ViewHolder stored in the tag. It then fills the avatar,
 * view count, title, date, optional description and official badge. The click handler captures the
 * current item: it reports an analytics event if an id is set, posts a view count to the server,
 * and then opens either the item's route or a web view of its link.
 */
package cn.obvalia.talk.module.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.network.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import com.obvalia.image.glide.ImageLoaderImpl;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.homepage.model.TeacherSchool;
import com.obvalia.preview.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSchoolAdapter extends BaseListAdapter<TeacherSchool> {
    // The analytics event of a click; nothing sets it here, so no event is reported.
    private String umengEventId;
    private String umengEventLabel;

    public TeacherSchoolAdapter(Context context, BaseList<? extends TeacherSchool> list) {
        super(context, list);
    }

    @SensorsDataInstrumented
    private void onItemClick(TeacherSchool item, View v) {
        if (!TextUtils.isEmpty(umengEventId)) {
            UMAnalyticsHelper.reportEvent(context, umengEventId, umengEventLabel);
        }

        // Sent before navigating, with no listener, so the result of the request is ignored.
        reportViewCount(item.getId());

        // An empty route falls back to the web view page with the item's link. Otherwise the route
        // is opened, and the cast requires the adapter to have been built with an Activity
        // context.
        if (TextUtils.isEmpty(item.getRoute())) {
            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", item.getLink()).navigation();
        } else {
            RouterConstants.INSTANCE.openRoute((Activity) context, item.getRoute(), new Param());
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    private void reportViewCount(long id) {
        JSONObject joPost = new JSONObject();
        try {
            joPost.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/ugc/honorwall/school/view")
                .putParams(joPost)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(null)
                .build().start();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getItemView(int i, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();

            contentView = LayoutInflater.from(context).inflate(R.layout.view_item_teacher_school, null);
            holder.rootView = contentView.findViewById(R.id.rootView);
            holder.avatarView = (ImageView) contentView.findViewById(R.id.tvAvatar);
            holder.titleView = (TextView) contentView.findViewById(R.id.tvTitle);
            holder.countView = (TextView) contentView.findViewById(R.id.tvCount);
            holder.officialView = (TextView) contentView.findViewById(R.id.tvOfficial);
            holder.startTimeView = (TextView) contentView.findViewById(R.id.tvStartTime);
            holder.descriptionView = (TextView) contentView.findViewById(R.id.tvDescription);

            contentView.setTag(holder);
        }

        TeacherSchool item = (TeacherSchool) getItem(i);
        ViewHolder holder = (ViewHolder) contentView.getTag();

        ImageLoaderImpl.Companion.getInstance().displayImage(item.getAvatar(), holder.avatarView);
        holder.countView.setText(context.getString(R.string.study_count, item.getViewCount()));
        holder.titleView.setText(item.getTitle());
        // The stored time is multiplied by 1000 before it is formatted as a date; for example, 1
        // becomes 1000.
        holder.startTimeView.setText(TimeUtil.formatTime(item.getCreateTime() * 1000, "yyyy-MM-dd"));

        // Visibility is set in both branches so a reused row never keeps the previous item's
        // description or badge.
        if (TextUtils.isEmpty(item.getDesc())) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(item.getDesc());
        }

        if (item.isOfficial()) {
            holder.officialView.setVisibility(View.VISIBLE);
        } else {
            holder.officialView.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so it refers to the item now shown, not the one
        // the view was created for.
        holder.rootView.setOnClickListener(v -> onItemClick(item, v));

        return contentView;
    }

    private static class ViewHolder {
        ImageView avatarView;
        TextView countView;
        TextView titleView;
        TextView officialView;
        TextView startTimeView;
        TextView descriptionView;
        View rootView;
    }
}
