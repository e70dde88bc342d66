/*
 * Uploads a captured video frame as a face photo while the view model still reports photos
 * pending, and reports on a timer whether frames were counted. uploadFrame updates the frame
 * counters on every call. For auto-upload classes it also hands one frame at a time to a
 * background thread, which converts, saves and uploads the frame, then asks the view model to
 * register the uploaded URL. The view model supplies the pending count and the timing config. The
 * uploading flag, counters and timer are shared by the caller's thread, the upload thread, the
 * upload callbacks and the Timer thread.
 */
package com.rendavel.classroom.newroom.helper;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalroria.classroom.utils.YuvConvertToBitmapUtil;
import com.rendavel.classroom.newroom.interfaces.IVideoFrameUploader;
import com.rendavel.classroom.newroom.model.FaceTestConfig;
import com.rendavel.classroom.newroom.viewmodel.ClassroomViewModel;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.utils.file.MediaFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TrialStudentFaceUploader implements IVideoFrameUploader {
    /**
     * Count of face photos still wanted, set from the view model and lowered after each accepted
     * upload; uploads stop while it is not positive.
     */
    private volatile int pendingCount = 0;
    private volatile boolean uploading = false;
    private final boolean autoUpload;
    private ClassroomViewModel viewModel;
    private volatile int lastFrameCount = 0;
    private volatile int totalFrameCount = 0;
    private Timer timer = null;

    public TrialStudentFaceUploader(LifecycleOwner lifecycle, ClassroomViewModel viewModel, int classPattern, boolean attentionModeDisabled) {
        // Only classPattern 0 with attention mode enabled binds the view model; otherwise no timer
        // runs, and uploadFrame just updates the counters.
        this.autoUpload = classPattern == 0 && !attentionModeDisabled;
        if (autoUpload) {
            bindViewModel(lifecycle, viewModel);
        }
    }

    private boolean isFaceDetected(int faceCount) {
        return 1 == faceCount;
    }

    /**
     * A frame call adds its count to the running total and remembers it as the last count. A tick
     * reports 1 if the total since the previous tick is positive and 0 otherwise, then restarts
     * the total from the last count. The most recent frame call therefore also counts toward the
     * next interval.
     */
    private synchronized void updateFrameCount(boolean isTick, int frameCount) {
        if (isTick) {
            if (viewModel != null) {
                viewModel.reportFaceState(totalFrameCount > 0 ? 1 : 0);
            }
            totalFrameCount = lastFrameCount;
        } else {
            lastFrameCount = frameCount;
            totalFrameCount += frameCount;
        }
    }

    private synchronized void decrementPendingCount() {
        pendingCount--;
    }

    private void bindViewModel(LifecycleOwner lifecycle, ClassroomViewModel viewModel) {
        this.viewModel = viewModel;
        viewModel.fetchAdditionFaceNum(lifecycle, this::onPendingCountChanged);
        this.viewModel.fetchFaceTestConfig().observe(lifecycle, this::scheduleFaceTest);
    }

    private Unit onPendingCountChanged(Integer newCount) {
        pendingCount = newCount;
        return null;
    }

    private void scheduleFaceTest(FaceTestConfig config) {
        // When reporting is off, no timer is created.
        if (!config.getReport()) {
            return;
        }

        int intervalSeconds = config.getTimeInterValSeconds();
        long elapsedSeconds = System.currentTimeMillis() / 1000 - config.getStartTime();

        // Test duration does not exceed 25 minutes
        if (elapsedSeconds > 1500) {
            return;
        }

        long delaySeconds;
        // Ticks are aligned to whole intervals after the start time. With a 60 s interval, 130 s
        // elapsed gives 60 - 10 = 50 s; a start 20 s in the future gives 80 s, one interval after
        // the start.
        if (elapsedSeconds < 0) {
            delaySeconds = intervalSeconds + elapsedSeconds * -1;
        } else {
            delaySeconds = intervalSeconds - elapsedSeconds % intervalSeconds;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread cancels itself once more than 1500 s have passed since the
                // start time.
                if (System.currentTimeMillis() / 1000 - config.getStartTime() > 1500) {
                    timer.cancel();
                    timer = null;
                    return;
                }
                updateFrameCount(true, 0);
            }
        }, delaySeconds * 1000, (long) intervalSeconds * 1000);
    }

    private void saveFrame(final byte[] yuv, boolean isLast3Seconds, int length, int width, LifecycleOwner lifecyle) {
        // A frame with no data, or one outside the last three seconds, is dropped and the
        // uploading flag is cleared, so a later frame can try.
        if (null == yuv || yuv.length == 0 || !isLast3Seconds) {
            uploading = false;
            return;
        }

        Bitmap bitmap = YuvConvertToBitmapUtil.convertToBitmap(yuv, length, width);
        if (null != bitmap) {
            // The JPEG is named by the current millisecond under the picture directory, and it is
            // deleted once the upload reports either result.
            String imgName = AppStoragePaths.getPictureDir() + System.currentTimeMillis() + ".jpg";
            File file = new File(imgName);
            MediaFiles.saveBitmap(bitmap, file);

            uploadPhoto(lifecyle, imgName, success -> {
                if (file.exists()) {
                    file.delete();
                }
                return null;
            });
        } else {
            uploading = false;
        }
    }

    private Unit onUploadResult(Function1<Boolean, Unit> callback, Boolean success) {
        // Only a successful face task lowers the pending count, which shouldCheck and uploadPhoto
        // use to stop further uploads.
        if(success) {
            decrementPendingCount();
        }
        this.uploading = false;
        callback.invoke(success);
        return Unit.INSTANCE;
    }

    private Unit onPhotoUploaded(LifecycleOwner lifecycle, Function1<Boolean, Unit> callback, Integer seq, InnerPhoto photo) {
        final String url = photo.getOrigin();
        viewModel.createAddFaceTask(lifecycle, url, success -> onUploadResult(callback, success));
        return Unit.INSTANCE;
    }

    private Unit onUploadFailed(Function1<Boolean, Unit> callback, Integer errorCode, String errorMessage) {
        this.uploading = false;
        callback.invoke(false);
        return Unit.INSTANCE;
    }

    private void uploadPhoto(LifecycleOwner lifecycle, final String url, final Function1<Boolean, Unit> callback) {
        PictureService pictureService = (PictureService)ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
        // Nothing is uploaded when no photos are pending or the picture service cannot be found;
        // the flag is cleared and the callback hears false.
        if (pendingCount > 0 && null != pictureService) {
            pictureService.uploadPhoto(lifecycle, true, new InnerPhoto(url, url),
                    (s, p) -> onPhotoUploaded(lifecycle, callback, s, p), (e, m) -> onUploadFailed(callback,e, m));
        } else {
            this.uploading = false;
            callback.invoke(false);
        }
    }

    @Override
    public void uploadFrame(LifecycleOwner lifecycle, int frameCount, final byte[] frame, int width, int height, boolean isLast3Seconds) {
        this.updateFrameCount(false, frameCount);
        // isFaceDetected accepts only a count of exactly 1.
        if (autoUpload && isFaceDetected(frameCount)) {
            // Only one frame is taken at a time; uploading is set here and cleared when the frame
            // is dropped or its upload ends.
            synchronized (this) {
                if (uploading) {
                    return;
                }
                uploading = true;
            }
            new Thread(() -> saveFrame(frame, isLast3Seconds, width, height, lifecycle)).start();
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean shouldCheck() {
        return !uploading && pendingCount > 0;
    }

    @Override
    public void release() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
