/*
 * Takes video frames, counts them for a periodic report on whether a face was seen, and in auto
 * mode turns one qualifying frame at a time into a JPEG and uploads it as a face sample while the
 * view model says samples are still needed. Auto mode needs gategy 0 and no manual sync; only then
 * is the view model observed for the remaining face count and the report config. Otherwise
 * viewModel stays null and neither reports nor uploads happen. An uploading flag, set under the
 * object lock and cleared on each exit path of saving and uploading, keeps at most one frame in
 * progress. release stops the report timer.
 */
package com.jalroria.classroom.newroom.helper;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalroria.classroom.newroom.interfaces.IVideoFrameUploader;
import com.jalroria.classroom.newroom.model.FaceTestConfig;
import com.jalroria.classroom.newroom.viewmodel.ClassroomViewModel;
import com.jalroria.classroom.utils.YuvConvertToBitmapUtil;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TrialStudentFaceUploader implements IVideoFrameUploader {
    private ClassroomViewModel viewModel;
    private final boolean autoUpload;

    private volatile boolean uploading;

    private volatile int faceCount = 0;
    private volatile int frameCount = 0;
    private volatile int totalFrames = 0;

    private Timer timer = null;
    /**
     * The viewModel argument is stored only through observeViewModel, so outside auto mode
     * updateFrameCount never reports.
     */
    public TrialStudentFaceUploader(LifecycleOwner lifecycleOwner, ClassroomViewModel viewModel, int gategy, boolean isManualSync) {
        autoUpload = gategy == 0 && !isManualSync;
        uploading = false;

        if(autoUpload){
            observeViewModel(lifecycleOwner, viewModel);
        }
    }

    private boolean isValidFrameType(int frameType){
        return 1 == frameType;
    }

    /**
     *
     * @param forcedUpload 是否为定时上传
     * @param frameCount 每隔一秒被调用的次数
     */
    private synchronized void updateFrameCount(boolean forcedUpload, int frameCount){
        if(forcedUpload){
            if(viewModel != null){
                viewModel.reportFaceState(totalFrames > 0 ? 1 : 0);
            }
            totalFrames = this.frameCount;
        }else{
            this.frameCount = frameCount;
            totalFrames += this.frameCount;
        }
    }

    private synchronized void decrementFaceCount(){
        faceCount--;
    }

    private void observeViewModel(LifecycleOwner lifecycleOwner, ClassroomViewModel viewModel) {
        this.viewModel = viewModel;
        // 监听剩余需上传的人脸数
        this.viewModel.loadAdditionalFaceNum(lifecycleOwner, this::setFaceCount);
        this.viewModel.loadFaceTestConfig().observe(lifecycleOwner, this::scheduleReport);
    }

    private Unit setFaceCount(Integer integer) {
        faceCount = integer;
        return null;
    }

    private void scheduleReport(FaceTestConfig faceTestConfig) {
        if(!faceTestConfig.getReport()){
            return;
        }

        // Ticks are lined up on multiples of the interval after the start time. With interval 60
        // and 130 s elapsed the first tick comes 50 s later, at start + 180. With the start 30 s
        // ahead, elapsed is -30 and the delay is 90 s, first tick at start + 60.
        final int timeInterValSeconds = faceTestConfig.getTimeInterValSeconds();

        // 计算初始延迟时间
        long startTimeSeconds = System.currentTimeMillis() / 1000 - faceTestConfig.getStartTime();
        // No reporting is scheduled more than 25 minutes (1500 s) after the start, and the task
        // cancels its own timer once it passes that point.
        if (startTimeSeconds > 25 * 60){
            // 超过推断时间则不再上报
            return;
        }

        long initialDelay;
        if(startTimeSeconds < 0){
            initialDelay = startTimeSeconds * -1 + timeInterValSeconds;
        }else{
            initialDelay = timeInterValSeconds - (startTimeSeconds % timeInterValSeconds);
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(System.currentTimeMillis() / 1000 - faceTestConfig.getStartTime() > 25 * 60){
                    timer.cancel();
                    timer = null;
                    return;
                }

                updateFrameCount(true, 0);
            }
        }, initialDelay * 1000, timeInterValSeconds * 1000);
    }



    @Override
    public void onVideoFrame(LifecycleOwner lifecycleOwner, int frameType, byte[] cropArray, int cropWidth, int cropHeight, boolean isManualSync) {
        // Every frame is counted, even outside auto mode or when it is skipped below.
        updateFrameCount(false, frameType);

        if(!autoUpload){
            return;
        }

        if(!isValidFrameType(frameType)){
            return;
        }

        // YUV conversion and file writing run off the calling thread. Only one frame is taken at a
        // time; uploading is set here and cleared when the frame is dropped or the upload ends.
        synchronized (this) {
            if (uploading) {
                return;
            }
            uploading = true;
        }
        new Thread(() -> saveFrame(cropArray, isManualSync, cropWidth, cropHeight, lifecycleOwner)).start();
    }

    /**
     * The upload result is ignored, so the temporary JPEG is removed whether the upload worked or
     * not.
     */
    private static Void deleteFile(File file, Boolean x) {
        if (file.exists()) {
            file.delete();
        }
        return null;
    }

    /**
     * Runs on its own thread; the image is saved only when this frame's isManualSync argument is
     * true, and each early return clears uploading so later frames can be taken.
     */
    private void saveFrame(byte[] cropArray, boolean isManualSync, int cropWidth, int cropHeight, LifecycleOwner lifecycleOwner){
        if (cropArray == null || cropArray.length == 0) { uploading = false; return; }
        if (!isManualSync) { uploading = false; return; }

        final Bitmap b = YuvConvertToBitmapUtil.yuvToBitmap(cropArray, cropWidth, cropHeight);
        if(b != null){
            // The temporary file is named by the current time in milliseconds under the temp
            // directory.
            final String cacheFace = PathManager.getInstance().getTempDir()+ System.currentTimeMillis() + ".jpg";
            final File file = new File(cacheFace);
            FileEx.saveBitmap(b, file);

            uploadImage(lifecycleOwner, cacheFace, aBoolean -> deleteFile(file, aBoolean));
        } else {
            uploading = false;
        }
    }

    @Override
    public boolean isNormal() {
        // 采集到数据均算正常
        return true;
    }

    /**
     * Gives up, clearing the flag and calling the callback with false, when no faces remain or the
     * picture service can't be found. Otherwise the file goes to the picture service, and on
     * success its URL is passed on through uploadPhoto.
     */
    private void uploadImage(final LifecycleOwner lifecycleOwner,
                             final String photoPath, final Function1<Boolean, ?> callback) {
        // 查找组件
        PictureService pictureService =
                (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation")
                        .navigation();
        // 若有继续执行
        if (faceCount <= 0 || pictureService == null) {
            uploading = false;
            callback.invoke(false);
            return;
        }

        // 开始上传
        uploading = true;
        pictureService.uploadPhoto(lifecycleOwner, true, new InnerPhoto(photoPath,
                        photoPath),
                (index, photo) ->
                        uploadPhoto(lifecycleOwner, callback,
                                index, photo),
                (index, msg) ->
                        onPhotoUploadFailed(callback, index,
                                msg));
    }

    private Unit uploadPhoto(LifecycleOwner lifecycleOwner, Function1<Boolean, ?> callback, Integer index, InnerPhoto photo) {
        // The view model's result decides the outcome; only then is the flag cleared and the file
        // callback called.
        viewModel.addFaceTask(lifecycleOwner, photo.getUrl(), results -> onPhotoUploaded(callback, results));

        return Unit.INSTANCE;
    }

    private Unit onPhotoUploaded(Function1<Boolean, ?> callback, Boolean success) {
        if(success){
            // The remaining count drops only for uploads the view model confirms, which stops
            // capture when it reaches zero.
            decrementFaceCount();
        }

        uploading = false;
        callback.invoke(success);
        return Unit.INSTANCE;
    }

    private Unit onPhotoUploadFailed(Function1<Boolean, ?> callback, Integer index, String msg) {
        // 上传失败
        uploading = false;
        callback.invoke(false);
        return Unit.INSTANCE;
    }

    @Override
    public boolean needCapture() {
        // Asks for frames only when no upload is running and faces are still wanted.
        return !uploading && faceCount > 0;
    }

    @Override
    public void release() {
        // Only the report timer is stopped here; an upload already running still completes through
        // its callbacks.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

}
