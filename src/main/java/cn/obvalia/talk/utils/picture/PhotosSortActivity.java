/*
 * Lets the user reorder a list of GroupAvatarUpload photos by dragging them in a DynamicGridView.
 * The caller passes the list through the static photoList field in start() before launching, and
 * this activity holds that same list object. The drag callback moves entries inside that list, so
 * the caller's own reference sees the new order once this screen closes.
 */
package cn.obvalia.talk.utils.picture;

import android.app.Activity;
import android.content.Intent;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.photo.GroupAvatarUpload;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.askerov.dynamicgrid.DynamicGridView;

public class PhotosSortActivity extends BaseActivity {
    /**
     * Set by start() and read when the activity is created, so start() must be the entry point; if
     * it is null or empty, initData reports failure.
     */
    private static ArrayList<GroupAvatarUpload> photoList;

    public static void start(Activity activity, ArrayList<GroupAvatarUpload> list, int requestCode) {
        photoList = list;
        activity.startActivityForResult(new Intent(activity, PhotosSortActivity.class), requestCode);
    }

    private DynamicGridView photoGrid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photos_sort;
    }

    @Override
    protected boolean initData() {
        if (photoList == null || photoList.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void getViews() {
        photoGrid = (DynamicGridView) findViewById(R.id.dynamic_grid);
    }


    @Override
    protected void initViews() {
        // The adapter is built over the same list object that the drag callback reorders.
        photoGrid.setAdapter(new PhotoGridAdapter(this, photoList, 4));
        photoGrid.setEditModeEnabled(true);
        photoGrid.a();
    }

    @Override
    protected void registerListeners() {
        photoGrid.setOnDragListener(new DynamicGridView.d_2() {

            @Override
            public void a(int originalPosition) {
            }

            @Override
            public void a(int oldPosition, int newPosition) {
                // The list is kept in step with the grid by moving the dragged entry. For example,
                // moving 0 to 2 in [A,B,C] removes A to give [B,C], then inserts it at 2 to give
                // [B,C,A].
                GroupAvatarUpload photo = photoList.get(oldPosition);
                // remove(Object) drops the first element equal to photo, not necessarily the one
                // at oldPosition when equal entries exist.
                photoList.remove(photo);
                photoList.add(newPosition, photo);
            }
        });
        photoGrid.setOnItemLongClickListener((parent, view, position, id) -> {
            photoGrid.a(position);
            return true;
        });
        photoGrid.setOnItemClickListener((parent, view, position, id) ->
                ToastUtil.showLong(parent.getAdapter().getItem(position).toString()));
    }


    @Override
    public void onBackPressed() {
        if (photoGrid.c()) {
            photoGrid.b();
        }
        super.onBackPressed();
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        // The nav bar's right button closes the screen through the same back path, so the grid
        // check above also runs here.
        onBackPressed();
    }
}
