/*
 * Routes image-picking flows between a fragment controller, which owns the pickers and the
 * big-picture viewer, and a web bridge that is told the outcome. Outcomes are reported through
 * notifyUploadImage(photo, index, code). Here code 0 is used for a close or no choice, 1 for a
 * pick with a negative index, 2 for a pick matched to an index, and 3 for an immediate upload
 * result. A shared "display immediately" flag decides whether upload results are sent as one image
 * or as a list of local images. enableDisplayImmediately sets the flag, and handleUploadResult
 * clears it after reporting the single image.
 */
package com.rendavel.classroom.newroom.controller;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.picture.callback.OnBigPictureSelected;
import cn.obvalia.picture.callback.OnCoursePhotoSelected;
import cn.obvalia.picture.local.SelectLocalCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.rendavel.classroom.newroom.interfaces.SelectLocalImageCallback;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.service.PictureService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewRoomImageSelectController {

    /**
     * The "display immediately" flag, read after uploads and written when the local picker is
     * opened.
     */
    public interface DisplayImmediatelyState {
        boolean get();

        void set(boolean value);
    }

    /**
     * Keeps the flag in the caller's own storage through a supplier and a raw Consumer; set passes
     * a boxed Boolean to that consumer.
     */
    public static final class MutableDisplayImmediatelyState implements DisplayImmediatelyState {
        @NonNull
        private final BooleanSupplier stateSupplier;
        @NonNull
        private final Consumer stateConsumer;

        public MutableDisplayImmediatelyState(@NonNull BooleanSupplier stateSupplier,
                                               @NonNull Consumer stateConsumer) {
            this.stateSupplier = stateSupplier;
            this.stateConsumer = stateConsumer;
        }

        @Override
        public void set(boolean value) {
            stateConsumer.accept(value);
        }

        @Override
        public boolean get() {
            return stateSupplier.getAsBoolean();
        }
    }

    /**
     * Everything the static methods need. webBridgeRegister may be null, and the reporting steps
     * skip it in that case.
     */
    public static final class Params {
        @NonNull
        public final Activity activity;
        @NonNull
        public final NewRoomFragmentController fragmentController;
        @Nullable
        public final WebBridgeRegister webBridgeRegister;
        @NonNull
        public final OnCoursePhotoSelected coursePhotoCallback;
        @NonNull
        public final SelectLocalImageCallback localImageCallback;
        @NonNull
        public final SelectLocalCallback localCallback;
        @NonNull
        public final OnBigPictureSelected bigPictureCallback;
        @NonNull
        public final DisplayImmediatelyState displayImmediatelyState;

        public Params(@NonNull Activity activity,
                      @NonNull NewRoomFragmentController fragmentController,
                      @Nullable WebBridgeRegister webBridgeRegister,
                      @NonNull OnCoursePhotoSelected coursePhotoCallback,
                      @NonNull SelectLocalImageCallback localImageCallback,
                      @NonNull SelectLocalCallback localCallback,
                      @NonNull OnBigPictureSelected bigPictureCallback,
                      @NonNull DisplayImmediatelyState displayImmediatelyState) {
            this.activity = activity;
            this.fragmentController = fragmentController;
            this.webBridgeRegister = webBridgeRegister;
            this.coursePhotoCallback = coursePhotoCallback;
            this.localImageCallback = localImageCallback;
            this.localCallback = localCallback;
            this.bigPictureCallback = bigPictureCallback;
            this.displayImmediatelyState = displayImmediatelyState;
        }
    }

    public static void selectOnlinePhotos(@NonNull Params params,
                                          @Nullable JSONArray photos,
                                          int selectIndex) {
        params.fragmentController.showBigPictures(photos, selectIndex, params.bigPictureCallback);
    }

    /**
     * Reports code 0 with no photo, then closes the viewer.
     */
    public static void onSelectClosed(@NonNull Params params) {
        notifyPhotoSelected(params.webBridgeRegister, null, 0, 0);
        params.fragmentController.closeBigPicture();
    }

    /**
     * The viewer is closed first, even with no bridge. Only the first picture is checked. When
     * uploadImmediately is true and its path maps to a known photo, that photo and its index are
     * reported with code 2. In every other case (null or empty list, uploadImmediately false, or
     * path not found) the report is null, 0, 0.
     */
    public static void onLocalPictureSelected(@NonNull Params params,
                                              @Nullable ArrayList<Picture> pictures,
                                              boolean uploadImmediately) {
        params.fragmentController.closeBigPicture();
        if (params.webBridgeRegister == null) {
            return;
        }
        if (pictures != null && !pictures.isEmpty() && uploadImmediately) {
            Picture picture = pictures.get(0);
            String path = picture.getPath();
            Pair photoPair = params.fragmentController.findPhotoPosition(path);
            if (photoPair != null) {
                // The pair's first is the index and its second the photo.
                params.webBridgeRegister.notifyUploadImage((InnerPhoto) photoPair.getSecond(), (Integer) photoPair.getFirst(), 2);
                return;
            }
        }
        params.webBridgeRegister.notifyUploadImage(null, 0, 0);
    }

    public static void dismissPanel(@NonNull Params params) {
        params.fragmentController.closeLocalPicture();
    }

    /**
     * In immediate mode, a null or empty result reports a failure. Otherwise the first entry's
     * "origin" and "tiny" values become the photo, sent with index 0 and code 3. The flag is then
     * cleared so the next upload takes the list path. Outside immediate mode, the whole array,
     * even null, goes to notifyLocalImages. With no bridge the method returns before touching the
     * flag.
     */
    private static void handleUploadResult(@NonNull Params params,
                                           @Nullable JSONArray uploadPhotoInfo) {
        if (params.webBridgeRegister == null) {
            return;
        }
        if (params.displayImmediatelyState.get()) {
            if (uploadPhotoInfo == null || uploadPhotoInfo.length() <= 0) {
                params.webBridgeRegister.notifyUploadImageFailed();
            } else {
                JSONObject photoInfo = uploadPhotoInfo.optJSONObject(0);
                params.webBridgeRegister.notifyUploadImage(
                        new InnerPhoto(photoInfo.optString("origin"), photoInfo.optString("tiny"), false),
                        0,
                        3
                );
            }
            params.displayImmediatelyState.set(false);
            return;
        }
        params.webBridgeRegister.notifyLocalImages(uploadPhotoInfo);
    }

    /**
     * Each picture's path fills both InnerPhoto fields. The service is looked up by router path;
     * when none is found, nothing is uploaded and no result is reported. The local picker closes
     * right after the upload starts, and also when the list is empty.
     */
    public static void uploadPictures(@NonNull Params params,
                                      @NonNull ArrayList<Picture> selectedPictures) {
        if (!selectedPictures.isEmpty()) {
            ArrayList<InnerPhoto> photos = new ArrayList<>();
            Iterator<Picture> iterator = selectedPictures.iterator();
            while (iterator.hasNext()) {
                Picture picture = iterator.next();
                photos.add(new InnerPhoto(picture.getPath(), picture.getPath()));
            }
            PictureService pictureService = (PictureService)
                    ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
            if (pictureService != null) {
                // The progress HUD is shown only when an upload actually starts.
                XCProgressHUD.show(params.activity);
                pictureService.uploadPhotos(
                        params.activity,
                        params.activity,
                        photos,
                        null,
                        v -> {
                            handleUploadResult(params, v);
                            return Unit.INSTANCE;
                        });
            }
        }
        params.fragmentController.closeLocalPicture();
    }

    /**
     * A photo with a non-negative index is reported with code 2. A photo with a negative index is
     * reported as null with code 1, and no photo as null with code 0. The remote picker closes in
     * every case.
     */
    public static void onPhotoPicked(@NonNull Params params,
                                     @Nullable InnerPhoto innerPhoto,
                                     int selectIndex) {
        if (innerPhoto != null) {
            if (selectIndex >= 0) {
                notifyPhotoSelected(params.webBridgeRegister, innerPhoto, selectIndex, 2);
            } else {
                notifyPhotoSelected(params.webBridgeRegister, null, 0, 1);
            }
        } else {
            notifyPhotoSelected(params.webBridgeRegister, null, 0, 0);
        }
        params.fragmentController.closeRemotePicture();
    }

    public static void showOnlineImages(@NonNull Params params,
                                        @Nullable JSONArray photos) {
        params.fragmentController.openRemotePicker(
                photos,
                true,
                params.coursePhotoCallback,
                params.localImageCallback
        );
    }

    /**
     * The flag is set before the picker opens, so the picker receives a count of 1 and false as
     * its second argument. The remote picker is closed first.
     */
    public static void enableDisplayImmediately(@NonNull Params params) {
        params.displayImmediatelyState.set(true);
        params.fragmentController.closeRemotePicture();
        params.fragmentController.openLocalPicker(
                1,
                !params.displayImmediatelyState.get(),
                params.localCallback
        );
    }

    /**
     * The flag is cleared first, so the picker receives updatedCount and true as its second
     * argument.
     */
    public static void resetDisplayImmediately(@NonNull Params params, int updatedCount) {
        params.displayImmediatelyState.set(false);
        params.fragmentController.openLocalPicker(
                updatedCount,
                !params.displayImmediatelyState.get(),
                params.localCallback
        );
    }

    /**
     * Sends nothing when there is no bridge.
     */
    private static void notifyPhotoSelected(@Nullable WebBridgeRegister webBridgeRegister,
                                            @Nullable InnerPhoto innerPhoto,
                                            int selectIndex,
                                            int errorCode) {
        if (webBridgeRegister != null) {
            webBridgeRegister.notifyUploadImage(innerPhoto, selectIndex, errorCode);
        }
    }
}
