/*
 * Starts UCrop to crop one file into another at a fixed aspect ratio, with the result delivered to
 * the activity under requestCode.
 */
package cn.obvalia.picture.utils;

import android.app.Activity;
import android.net.Uri;

import com.obvalia.image.Util;
import com.obvalia.utils.PathManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class StartPhotoCrop {

    public static boolean startCrop(Activity activity, int aspectX, int aspectY, File originFile, File corpFile, int requestCode) {
        Uri srcUri;
        // Files under the app's root directory are passed as file Uris; others are looked up as
        // content Uris.
        if (originFile.getPath().startsWith(PathManager.getInstance().getRootDir())) {
            srcUri = Uri.fromFile(originFile);
        } else {
            srcUri = Util.getContentUri(activity, originFile.getPath());
        }

        UCrop.of(srcUri, Uri.fromFile(corpFile))
                .withAspectRatio(aspectX, aspectY)
                .start(activity, requestCode);
        // Returns true once the crop screen has been started.
        return true;
    }
}
