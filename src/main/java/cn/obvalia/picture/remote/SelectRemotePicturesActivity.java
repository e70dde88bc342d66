/*
 * Shows a grid of remote photos in a fragment and returns the chosen photo and its position as the
 * activity result. Input comes through the static pendingOption, which initData reads once and
 * clears; initData returns false when no option was set or the photo list is null or empty. The
 * navigation bar's right button opens a local picker under request code 1001, and the first
 * picture picked there is returned with position -1.
 */
package cn.obvalia.picture.remote;

import android.content.Intent;

import cn.obvalia.picture.R;
import cn.obvalia.picture.callback.OnCoursePhotoSelected;
import cn.obvalia.picture.databinding.ActivitySelectPicturesBinding;
import cn.obvalia.picture.model.SelectRemotePictureOption;

import com.obvalia.account.image.InnerPhoto;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SelectRemotePicturesActivity extends BaseBindingActivity<RendaVelViewModel, ActivitySelectPicturesBinding> implements OnCoursePhotoSelected {
    /**
     * Shared by all instances; initData sets it back to null, so each option is used by one launch
     * only.
     */
    private static SelectRemotePictureOption pendingOption;

    private boolean needBlankPhoto = false;
    private boolean needLocalPhoto;
    private ArrayList photos;
    private SelectRemotePicturesFragment fragment;

    @Override
    protected boolean initData() {
        if (null == SelectRemotePicturesActivity.pendingOption) {
            return false;
        }

        photos = SelectRemotePicturesActivity.pendingOption.getPhotos();
        needBlankPhoto = SelectRemotePicturesActivity.pendingOption.needBlankPhoto();
        needLocalPhoto = SelectRemotePicturesActivity.pendingOption.needLocalPhoto();
        SelectRemotePicturesActivity.pendingOption = null;
        return photos != null && !photos.isEmpty();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b;
    }


    @Override
    protected void getViews() {
        // The blank-photo flag becomes the adapter's header switch inside the fragment.
        fragment = SelectRemotePicturesFragment.newInstance(photos, needBlankPhoto);
        fragment.setOnPhotoSelectedListener(this);
    }

    @Override
    protected void initViews() {
        getSupportFragmentManager().p().r(R.id.e, fragment).h();
        if (needLocalPhoto) {
            // The right text is set only when needLocalPhoto is true.
            mBindingView.navigationBar.setRightText(this.getString(R.string.e));
        }
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public void onPhotoSelected(InnerPhoto photo, int position) {
        finishWithPhoto(photo, position);
    }


    private void finishWithPhoto(InnerPhoto photo, int position) {
        Intent data = new Intent();

        // Position is the index in the remote list, or -1 for the header cell or a local picture.
        data.putExtra("selected_inner_photo", photo);
        data.putExtra("selected_inner_photo_position", position);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped for every request code, including those bound
        // for the fragment.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 1001: {
                LocalPictureSelectUtils.INSTANCE.handleSelectResult(this, data, list -> onLocalPicturesSelected(list));
                break;
            }
            default: {
                if (this.fragment != null) {
                    // Any other request code goes on to the fragment's own onActivityResult.
                    this.fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
        }
    }

    /**
     * Returns Unit.INSTANCE to fit the Kotlin callback; an empty list does nothing and the
     * activity stays open.
     */
    private Unit onLocalPicturesSelected(List list) {
        if (!list.isEmpty()) {
            Picture picture = (Picture) list.get(0);
            // Only the first picture is used even if several were picked, and its path fills both
            // of the first two constructor arguments.
            InnerPhoto photo = new InnerPhoto(picture.getPath(), picture.getPath(), picture.isEnabled());
            finishWithPhoto(photo, -1);
        }
        return Unit.INSTANCE;
    }

    @Override
    protected void onNavBarRightViewClick() {
        LocalPictureSelectUtils localPictureSelectUtils = LocalPictureSelectUtils.INSTANCE;
        // Asks for up to 9 pictures though only the first is returned; code 1001 lets
        // onActivityResult route the result back here.
        LocalPictureSelectUtils.Builder options = new LocalPictureSelectUtils.Builder()
                .setMaxSelectCount(9).setNeedBlankWhiteBoard(this.needBlankPhoto)
                .setRequestCode(1001);
        localPictureSelectUtils.selectPictures(this, options);
    }
}
