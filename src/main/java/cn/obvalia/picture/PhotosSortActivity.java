/*
 * Shows a grid of photos in edit mode for reordering. start hands the list over through a static
 * field and launches the screen for a result, initData checks that a non-empty list arrived, and
 * initViews wraps the list in an adapter and enters edit mode. A long press starts dragging an
 * item, a tap shows its text in a toast, and back leaves edit mode.
 */
package cn.obvalia.picture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.picture.databinding.ActivityPhotosSortBinding;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.BackNavigation;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import java.util.ArrayList;

public class PhotosSortActivity extends BaseBindingActivity<RendaVelViewModel, ActivityPhotosSortBinding> {

    /**
     * Set by start before launch and read later by initData and initViews, so opening the screen
     * any other way leaves it stale or null.
     */
    private static ArrayList pendingPhotos;
    private PhotosSortAdapter adapter;

    /**
     * @return true, the long click is always consumed
     */
    private boolean onItemLongClick(RecyclerView parent, View view, int position, long identityId) {
        mBindingView.photoGrid.beginDrag(position);
        return true;
    }

    /**
     * Shows the item's toString, so the toast text depends on the element type in the list.
     */
    private void onItemClick(RecyclerView parent, View view, int position, long identityId) {
        RendavelToastUtils.instance.showLongToast(adapter.getItem(position).toString());
    }

    public static void start(Activity activity, ArrayList photos, int requestCode) {
        pendingPhotos = photos;
        Intent intent = new Intent(activity, PhotosSortActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.a;
    }

    @Override
    protected boolean initData() {
        // False for a null or empty list.
        return pendingPhotos != null && pendingPhotos.size() != 0;
    }

    @Override
    protected void initViews() {
        adapter = new PhotosSortAdapter(this, pendingPhotos);
        mBindingView.photoGrid.setAdapter(adapter);
        mBindingView.photoGrid.setEditModeEnabled(true);
        mBindingView.photoGrid.enterEditMode();
    }

    @Override
    protected boolean onBackNavigationRequested() {
        // Back closes edit mode first when it is active; false is returned either way.
        if (mBindingView.photoGrid.isEditing()) {
            mBindingView.photoGrid.exitEditMode();
        }
        return false;
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        // The right nav bar button hands off to BackNavigation.goBack after the base handler runs.
        BackNavigation.goBack(this);
    }

    @Override
    protected void registerListeners() {
        mBindingView.photoGrid.setOnItemLongClickListener((parent, view, position, identityId) -> onItemLongClick(parent, view, position, identityId));
        mBindingView.photoGrid.setOnItemClickListener((parent, view, position, identityId) -> onItemClick(parent, view, position, identityId));
    }
}
