/*
 * Compound view that inflates its layout into itself and exposes the inner `ListView`, so callers
 * set adapters and listeners through `getListCourseWare`. Both shorter constructors chain down to
 * the three-argument one, so inflation happens exactly once whichever is used.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.obvalia.talk.AppResources;

public class CourseWareListView extends FrameLayout {
  private ListView listView;
  public CourseWareListView(Context context) {
    this(context, null);
  }

  public CourseWareListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CourseWareListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater inflater = LayoutInflater.from(context);
    // `attachToRoot` is true, so the inflated views become children of this `FrameLayout`, which
    // the following `findViewById` relies on.
    inflater.inflate(AppResources.Layout.view_course_ware_list, this, true);

    listView = (ListView) findViewById(AppResources.Id.listCourseWare);
  }

  public ListView getListCourseWare() {
    return listView;
  }
}
