/*
 * Builds ranked rows for a list of students. Each row shows the rank, avatar, name, a formatted
 * duration and a progress bar scaled against the longest duration in the list. onListUpdate
 * recomputes maxCount before handing the update to the base class, and onBindItem uses that value
 * as every bar's upper bound. onCreateItemView inflates a row and caches its views in a
 * ViewHolder. The first three positions get their own rank icons and time color, and tapping a
 * row's click area opens the student's profile through the ARouter ProfileService.
 */
package com.rendavel.profile.students;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.util.GeneralTimeUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.rendavel.profile.domain.UserInfo;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;

import java.util.Locale;

public class TalkedStudentDetailAdapter extends BaseListAdapter2<TalkedStudentDetailAdapter.ViewHolder, UserInfo> {

    /**
     * Caches a row's views so binding needs no repeated findViewById; it is filled through static
     * setters in onCreateItemView and read through the matching getters in onBindItem.
     */
    static class ViewHolder {
        private ImageView rankIcon;
        private TextView rankView;
        private ImageView avatar;
        private TextView nameView;
        private TextView timeView;
        private ProgressBar progressBar;
        private View clickView;

        static void setAvatar(ViewHolder viewHolder, ImageView imageView) {
            viewHolder.avatar = imageView;
        }

        static ImageView getAvatar(ViewHolder viewHolder) {
            return viewHolder.avatar;
        }

        static void setRankIcon(ViewHolder viewHolder, ImageView iconView) {
            viewHolder.rankIcon = iconView;
        }

        static ImageView getRankIcon(ViewHolder viewHolder) {
            return viewHolder.rankIcon;
        }

        static void setRankView(ViewHolder viewHolder, TextView textView) {
            viewHolder.rankView = textView;
        }

        static View getClickView(ViewHolder viewHolder) {
            return viewHolder.clickView;
        }

        static void setClickView(ViewHolder viewHolder, View clickView) {
            viewHolder.clickView = clickView;
        }

        static void setNameView(ViewHolder viewHolder, TextView textView) {
            viewHolder.nameView = textView;
        }

        static void setTimeView(ViewHolder viewHolder, TextView textView) {
            viewHolder.timeView = textView;
        }

        static void setProgressBar(ViewHolder viewHolder, ProgressBar progressBar) {
            viewHolder.progressBar = progressBar;
        }

        static ProgressBar getProgressBar(ViewHolder viewHolder) {
            return viewHolder.progressBar;
        }

        static TextView getNameView(ViewHolder viewHolder) {
            return viewHolder.nameView;
        }

        static TextView getRankView(ViewHolder viewHolder) {
            return viewHolder.rankView;
        }

        static TextView getTimeView(ViewHolder viewHolder) {
            return viewHolder.timeView;
        }
    }

    /**
     * This is the largest duration in the current list and the upper bound of every progress bar.
     * Each list update recomputes it.
     */
    private int maxCount = 0;

    public TalkedStudentDetailAdapter(Context context, BaseList list) {
        super(context, list);
    }

    @Override
    protected View onCreateItemView(int i, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated against the parent for correct layout params but not attached; the
        // base adapter attaches it.
        View view = inflater.inflate(R.layout.z, viewGroup, false);
        ViewHolder.setAvatar(viewHolder, (ImageView) view.findViewById(R.id.C));
        ViewHolder.setRankIcon(viewHolder, view.findViewById(R.id.E));
        ViewHolder.setTimeView(viewHolder, view.findViewById(R.id.Z1));
        ViewHolder.setNameView(viewHolder, view.findViewById(R.id.D1));
        ViewHolder.setRankView(viewHolder, view.findViewById(R.id.T1));
        ViewHolder.setProgressBar(viewHolder, view.findViewById(R.id.e0));
        ViewHolder.setClickView(viewHolder, view.findViewById(R.id.O));
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void onListUpdate() {
        // Reset first so a list whose longest entry went away does not keep the old maximum; an
        // empty list leaves it at 0.
        maxCount = 0;
        for (int i = 0; i < mList.itemCount(); i++) {
            UserInfo userInfo = (UserInfo) mList.itemAt(i);
            // Example: durations 120, 300 and 45 give maxCount 300, so the bars fill to 40%, 100%
            // and 15%.
            if (userInfo.getDuration() > maxCount) {
                maxCount = userInfo.getDuration();
            }
        }

        // The maximum is computed before the base class handles the update, so rows bound
        // afterwards use the new bound.
        super.onListUpdate();
    }

    @Override
    protected void onBindItem(int i, ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }

        final UserInfo student = (UserInfo) getItem(i);

        // The shown rank is the position plus one, so index 0 reads "1".
        ViewHolder.getRankView(viewHolder).setText(String.format(Locale.getDefault(),
                "%d", i + 1));
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max; the reverse order could clamp against a stale bound. With maxCount 0 every bar
        // stays empty.
        ViewHolder.getProgressBar(viewHolder).setMax(maxCount);
        ViewHolder.getProgressBar(viewHolder).setProgress(student.getDuration());
        ImageLoadUtil.instance.getImageLoader().displayCircleImage(student.getAvatar(),
                ViewHolder.getAvatar(viewHolder), R.mipmap.a);
        ViewHolder.getNameView(viewHolder).setText(student.getDisplayName());
        ViewHolder.getTimeView(viewHolder).setText(GeneralTimeUtil.formatDuration(context,
                student.getDuration(), 60));

        // The listener is replaced on each bind so a reused row opens the student now bound to it.
        ViewHolder.getClickView(viewHolder).setOnClickListener(view -> {
            openProfile(student, view);
        });

        // Every branch sets both the icon and the color, because a reused row from the top three
        // would otherwise keep its icon and highlight.
        if (i == 0) {
            ViewHolder.getRankIcon(viewHolder).setImageResource(R.drawable.n);
            ViewHolder.getTimeView(viewHolder).setTextColor(ResourcesUtils.getColor(context, R.color.f));
        } else if (i == 1) {
            ViewHolder.getRankIcon(viewHolder).setImageResource(R.drawable.l);
            ViewHolder.getTimeView(viewHolder).setTextColor(ResourcesUtils.getColor(context, R.color.f));
        } else if (i == 2) {
            ViewHolder.getRankIcon(viewHolder).setImageResource(R.drawable.m);
            ViewHolder.getTimeView(viewHolder).setTextColor(ResourcesUtils.getColor(context, R.color.f));
        } else {
            // Resource id 0 names no drawable, which clears the icon for ranks below third.
            ViewHolder.getRankIcon(viewHolder).setImageResource(0);
            ViewHolder.getTimeView(viewHolder).setTextColor(ResourcesUtils.getColor(context, R.color.d));
        }
    }

    private void openProfile(UserInfo student, View view) {
        ProfileService service = (ProfileService) ARouter.getInstance()
                .build("/app_common/service/profile").navigation();
        // If the route lookup yields null, the tap does nothing.
        if (service != null) {
            service.openMemberProfile(context, student);
        }
    }
}
