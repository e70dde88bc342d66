/*
 * Shows Homework items as rows with a section title, a formatted date and a status label whose
 * look and tap action depend on whether the item is finished. onCreateItemView caches each row's
 * three TextViews in a ViewHolder kept as the row tag, and onBindItem fills them and installs a
 * per-item click handler. A tap opens the classroom when the item has an exercise id, otherwise
 * the item's homework route or, for unfinished items only, a picture book in listen mode.
 */
package com.obvalia.junior_homework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.BaseListAdapter2;
import cn.cydevex.util.GeneralTimeUtil;

import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.obvalia.baselogic.fragment.AdapterHalfClickListener;
import com.obvalia.baselogic.utils.manage.PadManager;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.route.RouterConstants;

public class HomeworkAdapter extends BaseListAdapter2<HomeworkAdapter.ViewHolder, Homework> {

  /**
   * Optional; receives true after a finished item's route opens and false after an unfinished
   * item's route or picture book opens, but is not called after the classroom opens.
   */
  private ClickedViewStatusMonitor monitor;
  /**
   * When set, homework routes go to it instead of being opened directly through RouterConstants.
   */
  private AdapterHalfClickListener halfClickListener;

  public HomeworkAdapter(Context context, BaseList<Homework> list) {
    super(context, list);
  }

  /**
   * Sends the lesson id and exercise id as lessonId and homeworkId, plus fixed position 2 and
   * classroomType 3; the context is cast to Activity, so it must be one on this path.
   */
  private void openClassroom(Homework homework) {
    Param properties = new Param();
    properties.put("lessonId", homework.getLessonId());
    properties.put("homeworkId", homework.getExerciseId());
    properties.put("position", 2);
    properties.put("classroomType", 3);

    RouterConstants.INSTANCE.openRoute((Activity) context, "/classroom/service/open/classroom",
        properties);
  }

  /**
   * Branch order matters: a positive exercise id wins over a homework route, and the route is used
   * only when non-empty and the context is an Activity. The pad analytics event fires in every
   * case, even when nothing opens.
   */
  private void onFinishedClick(Homework homework, View parent) {
    if (homework.getExerciseId() > 0) {
      openClassroom(homework);
    } else if (!TextUtils.isEmpty(homework.getHomework())
            && (context instanceof Activity)) {
      if (halfClickListener != null) {
        halfClickListener.onHalfClick(homework.getHomework(), new Param(), "");
      } else {
        RouterConstants.INSTANCE.openRoute((Activity) context, homework.getHomework(), new Param());
      }
      if (monitor != null) {
        monitor.onStatusChanged(true);
      }
    }
    if (PadManager.Companion.getInstance().isPadMode()) {
      UMAnalyticsHelper.onEvent(context, "Pad", "pad-卡片-课后练习列表点击");
    }
  }

  private void onUnfinishedClick(Homework homework, View parentView) {
    // analyticsKey and analyticsTag come from the base adapter; the event is sent only when a key
    // is set.
    if (!TextUtils.isEmpty(analyticsKey)) {
      UMAnalyticsHelper.onEvent(context, analyticsKey, analyticsTag);
    }
    if (homework.getExerciseId() > 0) {
      openClassroom(homework);
    } else if (!TextUtils.isEmpty(homework.getHomework())
            && (context instanceof Activity)) {
      if (halfClickListener != null) {
        halfClickListener.onHalfClick(homework.getHomework(), new Param(), "");
      } else {
        RouterConstants.INSTANCE.openRoute((Activity) context, homework.getHomework(), new Param());
      }
      if (monitor != null) {
        monitor.onStatusChanged(false);
      }
    } else if (homework.getPictureBook() != null
        && homework.getPictureBook().getBookId() > 0) {
      // Reached only with no exercise id and no usable route; a book id of 0 or less opens
      // nothing, which is the case when Homework.parse found no "info".
      PictureBookPagesActivity.startListenMode(context, homework.getPictureBook().getBookId(),
                homework.getPictureBook().getOrientation());
      if (monitor != null) {
        monitor.onStatusChanged(false);
      }
    }
    if (PadManager.Companion.getInstance().isPadMode()) {
      UMAnalyticsHelper.onEvent(context, "Pad", "pad-卡片-课后练习列表点击");
    }
  }

  public void setMonitor(ClickedViewStatusMonitor monitor) {
    this.monitor = monitor;
  }

  public void setHalfClickListener(AdapterHalfClickListener halfClickListener) {
    this.halfClickListener = halfClickListener;
  }

  @Override
  protected View onCreateItemView(int position, ViewGroup parent) {
    ViewHolder viewHolder = new ViewHolder();
    View rootView = LayoutInflater.from(context).inflate(R.layout.d, parent,
        false);
    // Views are looked up once per inflated row so binding does not repeat findViewById.
    ViewHolder.setTitleView(viewHolder, (TextView) rootView.findViewById(R.id.i));
    ViewHolder.setStatusView(viewHolder, (TextView) rootView.findViewById(R.id.e));
    ViewHolder.setDateView(viewHolder, (TextView) rootView.findViewById(R.id.h));
    rootView.setTag(viewHolder);
    return rootView;
  }

  @Override
  protected void onBindItem(int position, ViewHolder viewHolder) {
    if (viewHolder == null) {
      return;
    }
    Homework homework = (Homework) getItem(position);

    ViewHolder.getTitleView(viewHolder).setText(homework.getSectionTitle());

    // The stamp is multiplied by 1000 before formatting, so a stamp of 1 becomes 1000, treating
    // the stamp as seconds.
    ViewHolder.getDateView(viewHolder).setText(GeneralTimeUtil.formatDateTime(homework.getStamp() * 1000));

    if (homework.isFinish()) {
      ViewHolder.getStatusView(viewHolder).setText(R.string.b);
      ViewHolder.getStatusView(viewHolder).setTextColor(
          ResourcesUtils.getColor2(context, R.color.b));
      ViewHolder.getStatusView(viewHolder).setBackgroundResource(R.drawable.a);
      ViewHolder.getStatusView(viewHolder).setCompoundDrawablesWithIntrinsicBounds(
          R.mipmap.b, 0, 0, 0);
      // Both branches reset the listener on every bind, so a reused row always acts on the item it
      // currently shows.
      ViewHolder.getStatusView(viewHolder).setOnClickListener(v -> {
        onFinishedClick(homework, v);
      });
    } else {
      ViewHolder.getStatusView(viewHolder).setText(R.string.d);
      ViewHolder.getStatusView(viewHolder).setBackgroundResource(R.drawable.b);
      ViewHolder.getStatusView(viewHolder).setTextColor(
          ResourcesUtils.getColor2(context, R.color.a));
      ViewHolder.getStatusView(viewHolder).setCompoundDrawablesWithIntrinsicBounds(
          R.mipmap.a, 0, 0, 0);
      ViewHolder.getStatusView(viewHolder).setOnClickListener(v -> onUnfinishedClick(homework, v));
    }
  }

  public interface ClickedViewStatusMonitor {

    void onStatusChanged(boolean isFinished);
  }

  static class ViewHolder {

    private TextView titleView;
    private TextView dateView;
    private TextView statusView;

    static TextView getStatusView(ViewHolder vh) {
      return vh.statusView;
    }

    static TextView getDateView(ViewHolder vh) {
      return vh.dateView;
    }

    static TextView getTitleView(ViewHolder vh) {
      return vh.titleView;
    }

    static void setStatusView(ViewHolder vh, TextView view) {
      vh.statusView = view;
    }

    static void setDateView(ViewHolder vh, TextView view) {
      vh.dateView = view;
    }

    static void setTitleView(ViewHolder vh, TextView view) {
      vh.titleView = view;
    }
  }
}
