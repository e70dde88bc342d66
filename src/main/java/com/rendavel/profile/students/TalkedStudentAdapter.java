/*
 * Adapts a list of UserInfo items into rows that each show a circular avatar and open that
 * member's profile on tap. getItemView inflates a row only when no view is given for reuse, and
 * keeps its avatar view in a ViewHolder stored as the view's tag. Every bind reloads the avatar
 * and replaces the click listener, so reused rows never keep a previous student. openProfile logs
 * an analytics event when a prefix key is set, then looks up the ProfileService through ARouter.
 */
package com.rendavel.profile.students;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.rendavel.profile.domain.UserInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;

public class TalkedStudentAdapter extends BaseListAdapter<UserInfo> {
    private static class ViewHolder {
        private ImageView avatar;

        static void setAvatar(ViewHolder viewHolder, ImageView imageView) {
            viewHolder.avatar = imageView;
        }

        static ImageView getAvatar(ViewHolder viewHolder) {
            return viewHolder.avatar;
        }
    }

    public TalkedStudentAdapter(Context context, BaseList list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null parent, layout params from the XML root are not applied when inflating.
            view = inflater.inflate(R.layout.B, null);
            ViewHolder.setAvatar(viewHolder, (ImageView) view.findViewById(R.id.C));
            view.setTag(viewHolder);
        }

        final UserInfo student = (UserInfo) getItem(i);
        // A reused view already carries the holder set when it was first inflated.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (student != null) {
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(student.getAvatar(),
                    ViewHolder.getAvatar(viewHolder), R.drawable.o);
            ViewHolder.getAvatar(viewHolder).setOnClickListener(v -> openProfile(student, v));
        } else {
            // A null item shows the placeholder and drops the listener, so a reused row neither
            // shows nor opens the previous student.
            ViewHolder.getAvatar(viewHolder).setImageResource(R.drawable.o);
            ViewHolder.getAvatar(viewHolder).setOnClickListener(null);
        }
        return view;
    }

    private void openProfile(UserInfo student, View view) {
        // prefixKey and prefixValue come from BaseListAdapter; the event is logged only when the
        // key is non-empty.
        if (!TextUtils.isEmpty(prefixKey)) {
            UMAnalyticsHelper.onEvent(context, prefixKey, prefixValue);
        }

        ProfileService service = (ProfileService) ARouter.getInstance()
                .build("/app_common/service/profile").navigation();
        // If the route lookup yields null, the tap simply does nothing.
        if (service != null) {
            service.openMemberProfile(context, student);
        }
    }
}
