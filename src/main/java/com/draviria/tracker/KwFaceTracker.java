/*
 * Wraps a native face tracker. init picks a license string: it reuses the one cached for the
 * current app version, or otherwise reads it from an asset file. It then copies the model files
 * out of assets if the model path is missing, and starts the native side. track runs one camera
 * frame through the native call and rebuilds per-face results from it. init must succeed before
 * track does real work; until then track returns a fixed error result. Native output lands in five
 * preallocated flat arrays owned by the instance and overwritten every frame, which
 * createResult68t and toPointsArray slice by face index.
 */
package com.draviria.tracker;

import android.content.Context;
import android.widget.Toast;

import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.cv_pointf_t;
import com.draviria.tracker.bean.cv_rect_t;
import com.draviria.tracker.bean.result_68_t;
import com.draviria.tracker.utils.FileCache;
import com.draviria.tracker.utils.TrackerUtil;
import com.support.common.util.StreamUtil;
import com.support.common.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 人脸追踪类
 */
public class KwFaceTracker {

    /**
     * FT_POINT_SIZE and MAX_TRACK_FACE size the output buffers below: 68 × 5 gives 340 landmark
     * slots per axis.
     */
    public final static int FT_POINT_SIZE = 68;//每个人脸应该有68个mark点
    public static final int KW_FORMAT_RGBA = 0;//RGBA格式
    public static final int KW_FORMAT_NV21 = 1;//NV21格式

    /**
     * Error codes compared against native return values; KW_OK (0) marks success.
     */
    public final static int KW_E_OUT_OF_DATE = -1;//license过期
    public final static int KW_E_INVALID_BUNDLEID = -2;//package不一致
    public final static int KW_E_DETECTOR_LOADFAILED = -3;//模型加载失败
    public final static int KW_E_ALIGNMENT_LOADFAILED = -4;//模型加载失败
    public final static int KW_E_INVALID_FACE_NUM = -5;//目前参数最多支持五个
    public final static int KW_E_WRONG_IMAGE_FORMAT = -6;//不支持该颜色格式
    public final static int KW_E_NO_DETECT_FACE = -8;//没有检测到人脸
    public final static int KW_OK = 0;//kiwi成功
    public final static int MAX_TRACK_FACE = 5;

    /**
     * Rotation flags passed straight to the native track call and mapped by
     * convert2ImageOrientation.
     */
    public static final int CV_CLOCKWISE_ROTATE_0 = 0;
    public static final int CV_CLOCKWISE_ROTATE_90 = 1;
    public static final int CV_CLOCKWISE_ROTATE_180 = 2;
    public static final int CV_CLOCKWISE_ROTATE_270 = 3;

    /**
     * Holds the last native init return value; it starts at 0 (KW_OK) and destory checks it before
     * releasing the native side.
     */
    private int initErrorCode;//初始化的错误码
    private boolean initialized = false;//是否初始化成功

    /**
     * Returned by track when initErrorCode is negative; init writes the failing native code into
     * this one shared instance.
     */
    private KwTrackResult invalidKwTrackResult = new KwTrackResult(KW_E_NO_DETECT_FACE);//初始化失败时返回
    /**
     * Returned by track, always carrying KW_E_NO_DETECT_FACE, whenever initialized is false, which
     * includes after a failed init.
     */
    private KwTrackResult noInitializedTrackResult = new KwTrackResult(KW_E_NO_DETECT_FACE);//没有初始化

    /**
     * Flat output buffers filled by JNIFaceTracker.track: face i uses x/y slots 68i..68i+67, rect
     * 4i..4i+3 and angle/expression 3i..3i+2. They are reused every frame, so createResult68t
     * copies values out before the next call.
     */
    private float[] out_x = new float[FT_POINT_SIZE * MAX_TRACK_FACE];//每个人脸有68个点
    private float[] out_y = new float[FT_POINT_SIZE * MAX_TRACK_FACE];//每个人脸有68个点
    private int[] out_rect = new int[4 * MAX_TRACK_FACE];
    private float[] out_angle = new float[3 * MAX_TRACK_FACE];
    private boolean[] out_expression = new boolean[3 * MAX_TRACK_FACE];

    public KwFaceTracker(String appKey) {
    }

    /**
     * 初始化
     */
    public boolean init(Context context) {

        // Comparing the installed app version with the stored one decides whether the cached
        // license may be reused; after an upgrade the asset file is read again and both values are
        // saved.
        int versionCode = TrackerUtil.getAppVersionCode(context);
        String license;
        if (TrackerUtil.getVersionCode() != versionCode) {//如果当前版本发生了升级
            license = getLicenseFromFile(context);
            TrackerUtil.setLicense(license);
            TrackerUtil.setVersionCode(versionCode);
            TrackerUtil.logMsg("app was updated, refresh the license");
        } else {// 如果当前版本没有发生升级，使用已保存的license字符串
            license = TrackerUtil.getLicense();
            // No cached license for this version, so fall back to the asset file.
            if (TextUtil.isEmpty((CharSequence) license)) {
                license = getLicenseFromFile(context);
                TrackerUtil.setLicense(license);
            }
        }
        // getLicenseFromFile returns null when neither asset opens or reading fails, so init stops
        // here without touching the model or native side.
        if (TextUtil.isEmpty((CharSequence) license)) {
            TrackerUtil.logError("kiwi license is null or empty, failed to init tracker");
            return false;
        }
        long initBegin = System.currentTimeMillis();
        String modelPath = TrackerUtil.getModelPath(context);
        //模型不存在时从assets复制出来
        if (!new File(modelPath).exists()) {
            // The lock is the class object, so concurrent init calls from different instances copy
            // models one at a time; the existence check itself runs outside the lock.
            synchronized (this.getClass()) {
                FileCache.copyFilesFassets(context, "models", modelPath);
            }
            TrackerUtil.logMsg("copy model cost:" + (System.currentTimeMillis() - initBegin));
        }

        // Native init receives the model directory and license text; any nonzero return counts as
        // failure.
        int ret = JNIFaceTracker.init(context, modelPath, license);
        if (ret != KW_OK) {//说明初始化失败了
            // The failing code is kept for destory's check and written into invalidKwTrackResult.
            initErrorCode = ret;
            invalidKwTrackResult.setRetCode(initErrorCode);
            TrackerUtil.logError("failed to init tracker, ret:" + ret + ",modelPath:" + modelPath + ",exist:" + new File(modelPath).exists());
            initialized = false;
            return false;
        } else {
            TrackerUtil.logMsg("init success cost:" + (System.currentTimeMillis() - initBegin));
            initErrorCode = KW_OK;
            initialized = true;
            return true;
        }
    }

    /**
     * Builds a toast with the error code, adding a hint only for an invalid package name, an
     * expired license or a detector-model load failure; any other code shows just the number.
     */
    private void tipInitError(Context context, int ret) {

        String errorMsg = "failed to init tracker,error code:" + ret;
        String tip = "";
        if (ret == KW_E_INVALID_BUNDLEID) tip = ",invalid package name:" + context.getPackageName();
        else if (ret == KW_E_OUT_OF_DATE) tip = ",tracker is out of time";
        else if (ret == KW_E_DETECTOR_LOADFAILED) tip = ",failed to load model";

        Toast.makeText(context, errorMsg + tip, Toast.LENGTH_LONG).show();
    }

    /**
     * 跟踪
     *
     * @param data           相机的原始数据
     * @param rotateFlag     图片旋转标志，根据手机转动方向、前后置摄像头自动计算
     * @param expected_point 获取点数
     * @param mirror         是否前置摄像头（镜像）
     * @return 运行结果
     */
    public KwTrackResult track(byte[] data, int width, int height, int colorFmtFlag, int expected_point, int rotateFlag, boolean mirror) {

        // Checks run in order: not initialized, then a negative init code, then a null frame; only
        // a non-null frame on an initialized tracker reaches native code.
        KwTrackResult kwTrackResult;
        //1 检测SDK是否加载了，
        if (!initialized) {
            TrackerUtil.logError("tracker is not initialized");
            kwTrackResult = noInitializedTrackResult;
        } else if (initErrorCode < KW_OK) {//2 检测SDK是否初始化失败，失败暂时无法追踪
            TrackerUtil.logError("failed to init tracker,ret code:" + initErrorCode);
            kwTrackResult = invalidKwTrackResult;
        } else {//加载了并且初始化没失败才走追踪的方法
            long timeStart = System.currentTimeMillis();
            int ret = 0;
            if (data == null) {
                kwTrackResult = KwTrackResult.NO_TRACK_RESULT;
            } else {
                // Argument order differs from this method's signature: rotateFlag is passed before
                // colorFmtFlag. The return value is the face count, or a negative error code.
                ret = JNIFaceTracker.track(data, width, height, rotateFlag, colorFmtFlag, expected_point, out_x, out_y, out_rect, out_angle, out_expression);
                if (ret < 0) {
                    TrackerUtil.logMsg("tracker cost:" + (System.currentTimeMillis() - timeStart) + "ms,faceCount:0,ret:" + ret);
                    kwTrackResult = new KwTrackResult(ret);
                } else if (ret == 0) {
                    TrackerUtil.logError("Error occur in face track,call to kiwi");
                    kwTrackResult = new KwTrackResult(ret);
                } else {
                    TrackerUtil.logMsg("tracker cost:" + (System.currentTimeMillis() - timeStart) + "ms,faceCount:" + ret);

                    // ret is used directly as the face count; e.g. ret 2 builds faces 0 and 1 from
                    // the first 136 landmark slots.
                    result_68_t[] faceArray = new result_68_t[ret];
                    for (int i = 0; i < ret; i++) {//ret其实就是返回的rect的个数
                        faceArray[i] = createResult68t(out_x, out_y, out_rect, out_angle, out_expression, i);
                    }
                    kwTrackResult = new KwTrackResult(KW_OK, ret, faceArray);
                    // Orientation and mirror flag are attached only to results that contain faces.
                    kwTrackResult.setImageOrientation(convert2ImageOrientation(rotateFlag));
                    kwTrackResult.setFrontCamera(mirror);
                }
            }
        }
        return kwTrackResult;
    }

    /**
     * 转换成为ImageOrientation
     */
    public static int convert2ImageOrientation(int rotateFlag) {
        // Maps flags 0–3 to the same values 0–3; any other flag falls through default into the 270
        // case and yields 3, e.g. 7 gives 3.
        int ImageOrientation;
        switch (rotateFlag) {
            case CV_CLOCKWISE_ROTATE_0:
                ImageOrientation = 0;
                break;

            case CV_CLOCKWISE_ROTATE_90:
                ImageOrientation = 1;
                break;

            case CV_CLOCKWISE_ROTATE_180:
                ImageOrientation = 2;
                break;

            default:
            case CV_CLOCKWISE_ROTATE_270:
                ImageOrientation = 3;
                break;
        }
        return ImageOrientation;
    }

    /**
     * 从数组中获取包含68个点、人脸矩形和人脸角度的检测结果
     *
     * @param out_x      所有x坐标缓存
     * @param out_y      所有y坐标缓存
     * @param out_rect   所有人脸矩形的缓存
     * @param out_angle  人脸 roll pitch yaw 的缓存数组
     * @param faceIndex: 0,1,2...表示1、2、3...张脸
     * @return 人脸点和 roll pitch yaw 的数组
     */
    private static result_68_t createResult68t(float[] out_x, float[] out_y, int[] out_rect, float[] out_angle, boolean[] out_expression, int faceIndex) {
        // Copies one face out of the shared buffers; for faceIndex 2 the rect comes from
        // out_rect[8..11], angles from out_angle[6..8], expressions from out_expression[6..8] and
        // points from index 136.
        result_68_t result = new result_68_t();

        int rectOffset = 4 * faceIndex;
        result.rect = new cv_rect_t(out_rect[0 + rectOffset], out_rect[1 + rectOffset], out_rect[2 + rectOffset], out_rect[3 + rectOffset]);

        int angleOffset = 3 * faceIndex;
        result.yaw = out_angle[0 + angleOffset];//yaw代表水平转动的角度
        result.pitch = out_angle[1 + angleOffset];//pitch代表点头
        result.roll = out_angle[2 + angleOffset];//roll代表平面转动的角度

        int expressionOffset = 3 * faceIndex;
        result.mouth_open = out_expression[0 + expressionOffset];//嘴部运动，如张大嘴
        result.brow_up = out_expression[1 + expressionOffset];//眉毛运动，如挑眉毛等
        result.eye_status = out_expression[2 + expressionOffset];//眼睛状态，如眨眼等

        result.points_array = toPointsArray(out_x, out_y, faceIndex * FT_POINT_SIZE);

        return result;
    }

    /**
     * 把点的X和Y的数组转换结构体并且组装成一个对象进行返回， data中一个人脸使用68对点坐标
     *
     * @param x_list 所有的x坐标数组
     * @param y_list 所有的y坐标数组
     * @return 人脸68个点的结构体数组
     */
    private static cv_pointf_t[] toPointsArray(float[] x_list, float[] y_list, int offset) {
        if (((offset + FT_POINT_SIZE) > x_list.length) && ((offset + FT_POINT_SIZE) > y_list.length))
            throw new IllegalArgumentException("Wrong array size !");

        // Returns exactly 68 points; offset 68 pairs x_list[68..135] with y_list at the same
        // indices.
        cv_pointf_t[] result = new cv_pointf_t[FT_POINT_SIZE];
        for (int i = 0; i < FT_POINT_SIZE; i++) {
            result[i] = new cv_pointf_t(x_list[i + offset], y_list[i + offset]);
        }
        return result;
    }

    /**
     * 销毁函数
     */
    public void destory() {
        // Native destroy is skipped only when the stored init code is negative.
        if (initErrorCode < KW_OK) {
            TrackerUtil.logError("failed to destroy tracker,not init");
        } else {
            long timeStart;
            timeStart = System.currentTimeMillis();
            JNIFaceTracker.destory();
            TrackerUtil.logMsg("destroy tracker cost " + (System.currentTimeMillis() - timeStart) + " ms");
        }
    }

    /**
     * 读取权限文件的流
     */
    private String getLicenseFromFile(Context context) {
        // Tries KiwiFace.lic first and AgLenses.lic only when the first asset cannot be opened.
        String license = null;
        InputStream is = null;
        try {
            is = getInputStream(context, "KiwiFace.lic");
            if (null == is) {
                is = getInputStream(context, "AgLenses.lic");
            }

            if (null == is) {
                TrackerUtil.logError("can not find license file and crash");
                // The exception is caught just below, so a missing license ends with a logged
                // error and a null return rather than a crash.
                throw new Exception("can not find license file and crash");
            } else {
                // Sizes the buffer from available() and decodes the bytes read as UTF-8.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                license = new String(buffer, "utf-8");
            }
        } catch (Exception e) {
            TrackerUtil.logError("read license exception:" + e.toString());
        } finally {
            // Runs on every path, including when no stream was opened.
            StreamUtil.closeQuietly(is);
        }

        return license;
    }

    /**
     * 权限文件的流
     */
    private InputStream getInputStream(Context context, String key_name) {
        // Returns null instead of throwing when the asset cannot be opened; getLicenseFromFile
        // relies on that to try the next name.
        InputStream fileJson = null;
        try {
            fileJson = context.getAssets().open(key_name);
            TrackerUtil.logMsg("read license from " + key_name);
        } catch (IOException e) {
            TrackerUtil.logError("read license getInputStream IOException");
        }
        return fileJson;
    }
}
