/*
 * Shows users as circular avatars and opens a user's profile when the avatar is tapped. Before
 * opening, a tap reports an analytics event if an event id is set. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package cn.obvalia.talk.module.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.profile.StartProfile;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.profile.profile.UserInfo;

public class TalkedStudentAdapter extends BaseListAdapter<UserInfo> {


    public TalkedStudentAdapter(Context context, BaseList<? extends UserInfo> list) {
        super(context, list);
    }

    @SensorsDataInstrumented
    private void onItemClick(UserInfo item, View v) {
        // eventId and eventLabel are inherited from BaseListAdapter; the event is reported only
        // when an id is set.
        if (!TextUtils.isEmpty(eventId)) {
            UMAnalyticsHelper.reportEvent(context, eventId, eventLabel);
        }
        StartProfile.openProfile(context, item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when none can be recycled. With a null parent, the layout
        // gets no parent layout params.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_talked_student,
                    null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.imvAvatar);
            convertView.setTag(holder);
        }

        final UserInfo item = (UserInfo) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // A null item gets the default avatar and no click listener, so a recycled view does not
        // keep the previous user's handler.
        if (item != null) {
            ImageLoaderImpl.getInstance().displayCircleImage(item.getAvatar(), holder.avatarView
                    , R.mipmap.default_avatar);
            // The lambda captures this row's item, and each bind replaces the previous listener.
            holder.avatarView.setOnClickListener(v -> onItemClick(item, v));
        } else {
            holder.avatarView.setImageResource(R.mipmap.default_avatar);
            holder.avatarView.setOnClickListener(null);

        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView avatarView;
    }
}
