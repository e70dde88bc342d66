package cn.obvalia.talk.utils.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.utils.AvatarSetUtil;

/**
 * Picks an avatar picture (the built AvatarSetUtil: choose and crop) and uploads it when asked,
 * for an account that may not exist yet when the picture is chosen.
 */
public class ImagePicker implements AvatarSetUtil.AvatarSetListener {

    public interface Callback {
        /** The upload ended: success, or the server's reply when it failed. */
        void onAccountCreated(boolean success, @Nullable String msg);

        /** A picture is being chosen. */
        void onIdle();
    }

    private final AvatarSetUtil avatarSetUtil;
    private final Callback callback;
    private Bitmap bitmap;

    public ImagePicker(Activity activity, Callback callback) {
        this.callback = callback;
        this.avatarSetUtil = new AvatarSetUtil(activity, this);
    }

    /**
     * The picked picture waits for upload() instead of going up as soon as it is cropped.
     */
    public void init() {
        avatarSetUtil.setAutoUpload(false);
    }

    public void bindView(View view) {
        avatarSetUtil.bindView(view);
    }

    /**
     * True when the result was the picker's own; the picture is then read again.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = avatarSetUtil.handleActivityResult(requestCode, resultCode, data);
        if (handled) {
            bitmap = avatarSetUtil.getCroppedBitmap();
        }
        return handled;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void upload() {
        avatarSetUtil.uploadAvatar();
    }

    @Override
    public void onSelectStarted() {
        callback.onIdle();
    }

    @Override
    public void onUploadResult(boolean succ, @Nullable String return_json) {
        callback.onAccountCreated(succ, return_json);
    }
}
