/*
 * Shows a set of course photos in a three-column grid and opens a full-size viewer at the tapped
 * photo. The photo list is not put in the Intent. launchWithTitle stores it in a static soft
 * reference, and initData reads it back from there. initData returns false when the reference was
 * never set, has been cleared, or holds an empty list. initViews puts the title, or a default
 * string when the title is empty, in the nav bar with the photo count, then builds the grid.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.picture.ShowBigPictureActivity;
import com.obvalia.model.GroupAvatarUpload;
import com.obvalia.model.PicturePath;
import com.obvalia.utils.DisplayUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class CoursePhotoActivity extends BaseActivity {

  private GridView photoGrid;
  private ArrayList<GroupAvatarUpload> photos;
  private PhotoGridAdapter photoAdapter;

  public static void launchWithTitle(Context context, ArrayList<GroupAvatarUpload> photos, String title) {
    Intent intent = new Intent(context, CoursePhotoActivity.class);
    intent.putExtra("title", title);
    // The list is held only softly, so it can be collected before initData runs. A second launch
    // made before the first activity reads the list replaces it.
    cachedPhotos = new SoftReference<>(photos);
    context.startActivity(intent);
  }

  public static void launch(Context context, ArrayList<GroupAvatarUpload> photos) {
    launchWithTitle(context, photos, null);
  }

  @Override
  protected int getLayoutResId() {
    return AppResources.Layout.activity_course_picture;
  }

  /**
   * Static, so every instance reads whatever list the most recent launch stored.
   */
  private static SoftReference<ArrayList<GroupAvatarUpload>> cachedPhotos;

  @Override
  protected boolean initData() {
    photos = cachedPhotos != null ? cachedPhotos.get() : null;
    return photos != null && photos.size() != 0;
  }

  @Override
  protected void getViews() {
    photoGrid = (GridView) findViewById(AppResources.Id.gvPhotos);
  }

  private void initGrid() {
    // 3dp in pixels is used for both grid gaps and is given to the adapter with the column count
    // of 3, which the adapter needs to size its cells.
    int space = DisplayUtils.dp2px(3.0F, this);
    photoGrid.setNumColumns(3);
    photoGrid.setHorizontalSpacing(space);
    photoGrid.setVerticalSpacing(space);
    photoAdapter = new PhotoGridAdapter(this, photos);
    photoAdapter.setSpacing(3, space);
    photoGrid.setAdapter(photoAdapter);
    photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @AutoClick
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AutoClickHelper.onItemClick(adapterView, view, i);
        ArrayList<PicturePath> pictures = new ArrayList<>();
        // Every adapter item is converted, not just the tapped one, so the viewer can page through
        // all photos starting at index i.
        for (int j = 0; j < photoAdapter.getCount(); j++) {
          pictures.add(((GroupAvatarUpload) photoAdapter.getItem(j)).getPicturePath(CoursePhotoActivity.this));
        }
        ShowBigPictureActivity.startWithPaths(CoursePhotoActivity.this, pictures, i);
      }
    });
  }

  @Override
  protected void initViews() {
    String title = getIntent().getStringExtra("title");
    if (TextUtils.isEmpty(title)) {
      // The count falls back to 0 when photos is null, so the title still shows as, for example,
      // "...(0)".
      getMNavBar().setLeftText(getString(AppResources.StringRes.my_course_pic_input_title) + "(" + (photos != null ? photos.size() : 0) + ")");
    } else {
      getMNavBar().setLeftText(title + "(" + (photos != null ? photos.size() : 0) + ")");
    }

    initGrid();
  }

  @Override
  protected void registerListeners() {

  }
}
