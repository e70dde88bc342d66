/*
 * A screen for picking one courseware photo. It shows a list of coursewares to switch between,
 * loads the contents of the selected one (fetching them when its list is empty), and shows their
 * photos in a SelectRemotePicturesFragment. A photo chosen in the fragment, or a picture picked
 * from local storage, ends the activity with the photo, its index and the courseware as result
 * extras. initViews builds the list, toggles the selector and then loads contents, in that order.
 */
package com.obvalia.course.courseware;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.picture.callback.OnCoursePhotoSelected;
import cn.obvalia.picture.remote.SelectRemotePicturesFragment;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.course.R;
import com.obvalia.course.databinding.ActivitySelectCourseWareBinding;
import com.obvalia.course.operation.CourseWareOperation;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 选择课件图片
 */
public class SelectCourseWareActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySelectCourseWareBinding> implements View.OnClickListener, OnCoursePhotoSelected, CustomAdapt {

    /**
     * The list received through the intent; the adapter shares this same reference.
     */
    private ArrayList courseWares;
    private CourseWare selectedWare;
    /**
     * Gates finishWithPhoto; when false, a picked photo does not close the screen.
     */
    private boolean canSelect;
    /**
     * When true, getViews shows the right navigation text that opens the local picker, and the
     * title.
     */
    private boolean needLocal;

    private SelectRemotePicturesFragment picturesFragment;
    /**
     * Overwritten by canSelect in initData and passed to the fragment.
     */
    private boolean photoSelectable = true;

    private void initCourseWareList() {
        final CourseWareListAdapter adapter = new CourseWareListAdapter(this, this.courseWares);
        adapter.setOnCourseWareSelected(this::onCourseWareChosen);
        mBindingView.listView.setAdapter(adapter);

    }

    /**
     * Contents that were already loaded are reused. Empty contents trigger a request by kid, class
     * id and chapter id behind a progress HUD. On success the result is stored on the selected
     * ware, so choosing it again needs no new request. On failure only the HUD is dismissed.
     */
    private void loadCourseWares() {
        if (selectedWare.getContents().isEmpty()) {
            XCProgressHUD.show(this);
            CourseWareOperation.getOfficialCourseWare(this, selectedWare.getKid(), selectedWare.getClassId(), selectedWare.getChapterId(), new CourseWareOperation.OnGetOfficialCourseWare() {
                @Override
                public void onSuccess(ArrayList contents, boolean hasMore) {
                    XCProgressHUD.dismiss(SelectCourseWareActivity.this);
                    selectedWare.setContents(contents);
                    showRemotePictures(contents);
                }

                @Override
                public void onFailure(String err) {
                    XCProgressHUD.dismiss(SelectCourseWareActivity.this);
                }
            });
        } else {
            showRemotePictures(selectedWare.getContents());
        }
    }

    private void onCourseWareChosen(CourseWare courseWare) {
        // Wares are matched by chapter id. Choosing the current one only toggles the selector
        // closed and does not reload.
        if (courseWare.getChapterId() == this.selectedWare.getChapterId()) {
            refreshSelector();
            return;
        }
        this.selectedWare = courseWare;
        refreshSelector();
        loadCourseWares();
    }

    /**
     * Returns Unit to fit the Kotlin callback. Only the first picked picture is used, and index -1
     * tells the caller that it came from local storage.
     */
    private Unit onLocalPicturesPicked(List photos) {
        if (!photos.isEmpty()) {
            final Picture picture = (Picture) photos.get(0);
            finishWithPhoto(new InnerPhoto(picture.getPath(), picture.getPath(), picture.isEnabled()), -1);
        }
        return Unit.INSTANCE;
    }

    /**
     * Always passes true for canSelect.
     */
    public static void launch(Activity startActivity, ArrayList wares, CourseWare selectedWare, int requestCode, boolean photoSelectable, boolean needLocal) {
        launchWithLocal(startActivity, wares, selectedWare, requestCode, photoSelectable, needLocal, true);
    }

    /**
     * Does nothing when the list is null or empty, so the activity always starts with at least one
     * ware. The can_select extra carries photoSelectable and need_local carries canSelect.
     */
    public static void launchWithLocal(Activity startActivity, ArrayList wares, CourseWare selectedWare, int requestCode, boolean photoSelectable, boolean needLocal, boolean canSelect) {
        if (wares == null || wares.isEmpty()) {
            return;
        }
        final Intent intent = new Intent(startActivity, SelectCourseWareActivity.class);
        intent.putExtra("course_wares", wares);
        intent.putExtra("course_ware", selectedWare);
        intent.putExtra("can_select", photoSelectable);
        intent.putExtra("need_local", canSelect);
        startActivity.startActivityForResult(intent, requestCode);
    }

    private void finishWithPhoto(InnerPhoto content, int index) {
        if (canSelect) {
            final Intent intent = new Intent();
            intent.putExtra("selected_course_ware_photo", content);
            intent.putExtra("selected_course_ware_position", index);
            intent.putExtra("selected_course_ware", selectedWare);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns early if the activity is already destroyed, since this can run from the asynchronous
     * load callback. The old fragment's listener is cleared so that a replaced fragment cannot
     * report a pick.
     */
    private void showRemotePictures(ArrayList courseContents) {
        if (isDestroy()) {
            return;
        }
        if (picturesFragment != null) {
            picturesFragment.setOnPhotoSelectedListener(null);
        }
        final ArrayList photos = new ArrayList();
        // Photos keep content order, so the index the fragment reports matches the content
        // position.
        for (Iterator iter = courseContents.iterator(); iter.hasNext(); ) {
            final InnerContent content = (InnerContent) iter.next();
            photos.add(content.getInnerPhoto());
        }
        picturesFragment = SelectRemotePicturesFragment.newInstance(photos, photoSelectable);
        picturesFragment.setOnPhotoSelectedListener(this);
        // Allows state loss because this may run after the activity state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.u, picturesFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        // Sizes against width in portrait and against height in landscape.
        return isBaseOnWidth();
    }

    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.C;
    }

    @Override
    public float getSizeInDp() {
        // Design base of 375 dp.
        return 375;
    }

    @Override
    protected void getViews() {
        mBindingView.navigationBar.setTitle("");
        if (needLocal) {
            mBindingView.navigationBar.setRightText(getString(R.string.E1));
            mBindingView.titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean initData() {
        // Without an intent, returns false and reads no extras.
        if (getIntent() == null) {
            return false;
        }
        this.courseWares = (ArrayList) getIntent().getSerializableExtra("course_wares");
        this.selectedWare = (CourseWare) getIntent().getSerializableExtra("course_ware");
        // Both flags default to true when their extras are absent.
        this.canSelect = getIntent().getBooleanExtra("can_select", true);
        this.needLocal = getIntent().getBooleanExtra("need_local", true);
        this.photoSelectable = this.canSelect;
        // Falls back to the first ware when none was passed.
        if (selectedWare == null) {
            selectedWare = (CourseWare) this.courseWares.get(0);
        }
        return true;
    }

    @Override
    protected void initViews() {
        initCourseWareList();
        refreshSelector();
        loadCourseWares();
    }

    @Override
    public boolean isBaseOnWidth() {
        return !isScreenLandscape();
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Allows up to 9 pictures; request code 1001 is matched in onActivityResult.
        LocalPictureSelectUtils.INSTANCE.startPicker(this, new LocalPictureSelectUtils.Builder().setMaxCount(9).setRequestCode(1001));
    }

    /**
     * Toggles the courseware list and swaps the arrow icon on the title: a visible list is hidden
     * with mipmap a, and a hidden one is shown with mipmap b. With exactly one ware, both the
     * title and the list are hidden and the title text is not set.
     */
    void refreshSelector() {
        if (courseWares.size() == 1) {
            mBindingView.titleText.setVisibility(View.INVISIBLE);
            mBindingView.listView.setVisibility(View.INVISIBLE);
            return;
        }
        if (mBindingView.listView.getVisibility() == View.VISIBLE) {
            mBindingView.listView.setVisibility(View.INVISIBLE);
            mBindingView.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a, 0);
        } else {
            mBindingView.listView.setVisibility(View.VISIBLE);
            mBindingView.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.b, 0);
        }
        // Runs after each toggle, so the title follows the newly selected ware.
        mBindingView.titleText.setText(selectedWare.getLessonName());
    }

    @Override
    protected void registerListeners() {
        mBindingView.titleText.setOnClickListener(this);
    }

    @Override
    public void onPhotoSelected(InnerPhoto photo, int index) {
        finishWithPhoto(photo, index);
    }

    @Override
    public void onClick(View v) {
        // Only a view with id R.id.k1 toggles the selector.
        if (R.id.k1 == v.getId()) {
            refreshSelector();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored. Request code 1001 is the local picker; any other
        // code goes to the pictures fragment, if there is one.
        if (Activity.RESULT_OK == resultCode) {
            if (1001 == requestCode) {
                LocalPictureSelectUtils.INSTANCE.parseSelectResult(this, data, this::onLocalPicturesPicked);
                return;
            }
            if (picturesFragment != null) {
                picturesFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
