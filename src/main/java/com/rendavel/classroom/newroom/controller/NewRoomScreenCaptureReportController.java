/*
 * Opens the classroom report dialog, with or without a picture. When a picture is needed, a
 * loading state is turned on and the image is uploaded through the PictureService found by
 * ARouter. The loading state is turned off in both the success and failure callbacks before either
 * dialog opens. On success the uploaded photo's origin is attached; on failure, or when no picture
 * is needed, the plain dialog opens.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.helper.ClassRoomDialogHelper;
import com.rendavel.classroom.newroom.controller.params.ScreenCaptureParams;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.talk.baseservice.service.PictureService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NewRoomScreenCaptureReportController {
    /**
     * setLoading is called with true before the upload and false in each result callback, so the
     * loading state does not stay on after an upload ends.
     */
    public static void reportWithPicture(@NonNull ScreenCaptureParams params,
                                         boolean needSelectPicture,
                                         @Nullable String originUrl,
                                         @NonNull Function1<Boolean, ?> setLoading) {
        if (needSelectPicture) {
            setLoading.invoke(true);
            PictureService pictureService = (PictureService) ARouter.getInstance()
                    .build("/image_select/service/picture/operation").navigation();
            // The same originUrl is used for the upload and for both fields of the InnerPhoto.
            pictureService.uploadPhoto(originUrl, true,
                    new InnerPhoto(originUrl, originUrl),
                    (code, photo) -> {
                        setLoading.invoke(false);
                        showDialogWithPicture(params, photo.getOrigin());
                        return Unit.INSTANCE;
                    },
                    (code, message) -> {
                        setLoading.invoke(false);
                        showDialogWithoutPicture(params);
                        return Unit.INSTANCE;
                    });
        } else {
            showDialogWithoutPicture(params);
        }
    }

    private static void showDialogWithoutPicture(@NonNull ScreenCaptureParams params) {
        ClassRoomDialogHelper.INSTANCE.openReportDialog(params.getActivity(),
                params.getPresenter(), params.getLessonId(), params.getLocalUid(),
                params.getSectionId(), params.getSheetId(), params.getRoomId());
    }

    private static void showDialogWithPicture(@NonNull ScreenCaptureParams params,
                                              @Nullable String originUrl) {
        ClassRoomDialogHelper.INSTANCE.openReportDialogWithOrigin(params.getActivity(),
                params.getPresenter(), params.getLessonId(), params.getLocalUid(),
                params.getSectionId(), params.getSheetId(), originUrl, params.getRoomId());
    }
}
