/*
 * Shows a list of photos in a three-column grid and opens a full-size viewer on tap. launch and
 * launchWithTitle hand the list over through a static SoftReference rather than the Intent.
 * initData reads it back and returns false when it is gone or empty. initViews sets the title with
 * the photo count and builds the grid; a tap passes every photo's origin value and the tapped
 * position to ShowBigPictureActivity.
 */
package com.obvalia.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.obvalia.picture.ShowBigPictureActivity;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.course.databinding.ActivityCoursePictureBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class CoursePhotoActivity
    extends BaseBindingActivity<RendaVelViewModel, ActivityCoursePictureBinding> {
  private ArrayList<InnerPhoto> photos;
  private CoursePhotoAdapter adapter;

  /**
   * Shared by all instances and softly held, so the list can be collected before initData runs;
   * each launch replaces it.
   */
  private static SoftReference<ArrayList<InnerPhoto>> pendingPhotos;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_course_picture;
  }

  private void setupGrid() {
    // The same 3 dp spacing goes to the grid and to the adapter, so the computed cell width
    // matches the gaps between cells.
    int defaultSpacing = AndroidPlatformUtil.dpToPx(3.0f, this);
    mBindingView.gridView.setNumColumns(3);
    mBindingView.gridView.setHorizontalSpacing(defaultSpacing);
    mBindingView.gridView.setVerticalSpacing(defaultSpacing);
    adapter = new CoursePhotoAdapter(this, photos);
    adapter.setColumns(3, defaultSpacing);
    mBindingView.gridView.setAdapter(adapter);
    mBindingView.gridView.setOnItemClickListener((parent, view, position, id) -> onPhotoClicked(parent, view, position, id));
  }

  private void onPhotoClicked(AdapterView<?> parent, View view, int position, long id) {
    // Built in adapter order, so the tapped position indexes the same photo in the viewer.
    ArrayList photos = new ArrayList<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      InnerPhoto photo = (InnerPhoto) adapter.getItem(i);
      photos.add(photo.getOrigin());
    }
    ShowBigPictureActivity.Companion.start(this, photos, position);
  }

  @Override
  protected boolean initData() {
    photos = pendingPhotos != null ? pendingPhotos.get() : null;
    return photos != null && !photos.isEmpty();
  }

  @Override
  protected void initViews() {
    String title = getIntent().getStringExtra("title");
    // E.g. 12 photos give "(12)", appended to either the given or the default title.
    String photoCount = "(" + (photos != null ? photos.size() : 0) + ")";
    if (TextUtils.isEmpty(title)) {
      mBindingView.navigationBar.setTitle(getString(R.string.course_photo_title) + photoCount);
    } else {
      mBindingView.navigationBar.setTitle(title + photoCount);
    }
    setupGrid();
  }

  @Override
  protected void registerListeners() {

  }

  public static void launch(Context context, ArrayList<InnerPhoto> photos) {
    launchWithTitle(context, photos, null);
  }

  public static void launchWithTitle(Context context, ArrayList<InnerPhoto> photos, String title) {
    Intent intent = new Intent(context, CoursePhotoActivity.class);
    intent.putExtra("title", title);
    // Set before startActivity so the list is in place when the new activity's initData reads it.
    pendingPhotos = new SoftReference<>(photos);
    context.startActivity(intent);
  }
}
