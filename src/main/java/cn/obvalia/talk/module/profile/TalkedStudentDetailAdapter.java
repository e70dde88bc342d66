/*
 * Ranks users by talk duration in a list. Each row shows a 1-based rank, avatar, name, formatted
 * duration, and a bar scaled to the longest duration in the list. onListUpdate recomputes that
 * maximum before the base class refreshes the views, so rows bound afterwards use the new scale.
 * The first three rows get gold, blue and brown crowns and a highlighted duration color. Rank
 * follows list order; this adapter does not sort. Tapping a row opens that user's profile.
 */
package cn.obvalia.talk.module.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.cydevex.util.GeneralTimeUtil;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.profile.StartProfile;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.profile.profile.UserInfo;

public class TalkedStudentDetailAdapter extends BaseListAdapter<UserInfo> {

  /**
   * Largest getTalkDuration in the current list, used as every bar's maximum; it stays 0 when the
   * list is empty.
   */
  private int maxValue = 0;

  public TalkedStudentDetailAdapter(Context context, BaseList<? extends UserInfo> list) {
    super(context, list);
  }

  /**
   * maxValue is recomputed from the current list on every update, so bars are scaled to the
   * current longest duration.
   */
  @Override
  public void onListUpdate() {
    // Reset so that a shrunk list does not keep an old maximum. For example, durations 30, 120 and
    // 45 give maxValue 120, and the 45 row fills 37.5% of its bar.
    maxValue = 0;
    for (int i = 0; i < list.getCount(); i++) {
      UserInfo info = list.getItem(i);
      if (info.getTalkDuration() > maxValue) {
        maxValue = info.getTalkDuration();
      }
    }
    // Called after maxValue is set, so the refresh it triggers binds rows against the new maximum.
    super.onListUpdate();
  }

  @SuppressLint("InflateParams")
  @Override
  protected View getItemView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      ViewHolder holder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.view_item_profile_talk_student,
          null);

      holder.avatarView = (ImageView) convertView.findViewById(R.id.imvAvatar);
      holder.crownView = (ImageView) convertView.findViewById(R.id.imvCrown);
      holder.timeView = (TextView) convertView.findViewById(R.id.tvTimeLength);
      holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
      holder.seriesView = (TextView) convertView.findViewById(R.id.tvSeries);
      holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbProgress);
      holder.rootView = convertView.findViewById(R.id.itemRootView);
      convertView.setTag(holder);
    }

    final UserInfo info = (UserInfo) getItem(position);
    ViewHolder holder = (ViewHolder) convertView.getTag();
    // Rank is the position plus one, so the first row shows 1.
    holder.seriesView.setText(Integer.toString(position + 1));
    // The max is set before the progress because ProgressBar clamps the progress to its current
    // max.
    holder.progressBar.setMax(maxValue);
    holder.progressBar.setProgress(info.getTalkDuration());

    ImageLoaderImpl.getInstance().displayCircleImage(info.getAvatar(), holder.avatarView
        , R.mipmap.default_avatar);
    holder.nameView.setText(info.getRemarkOrName());
    holder.timeView.setText(
        GeneralTimeUtil.formatDuration(context, info.getTalkDuration(), 60));
    // A new listener is attached on every bind, capturing this row's info.
    holder.rootView.setOnClickListener(
        new View.OnClickListener() {
          @AutoClick
          @Override
          @SensorsDataInstrumented
          public void onClick(View v) {
            AutoClickHelper.onViewClick(v);
            StartProfile.openProfile(context, info);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
          }
        });
    // Every branch sets both the crown and the time color, so recycled rows never keep an earlier
    // row's crown; resource 0 clears the crown.
    if (position == 0) {
      holder.crownView.setImageResource(R.drawable.crown_golden);
      holder.timeView.setTextColor(ResourcesUtils.getColor(context, R.color.main_yellow));
    } else if (position == 1) {
      holder.crownView.setImageResource(R.drawable.crown_blue);
      holder.timeView.setTextColor(ResourcesUtils.getColor(context, R.color.main_yellow));
    } else if (position == 2) {
      holder.crownView.setImageResource(R.drawable.crown_brown);
      holder.timeView.setTextColor(ResourcesUtils.getColor(context, R.color.main_yellow));
    } else {
      holder.crownView.setImageResource(0);
      holder.timeView.setTextColor(ResourcesUtils.getColor(context, R.color.c_666666));
    }
    return convertView;
  }

  private static class ViewHolder {

    private TextView seriesView;
    private TextView timeView;
    private ImageView avatarView;
    private ImageView crownView;
    private TextView nameView;
    private ProgressBar progressBar;
    private View rootView;
  }
}
