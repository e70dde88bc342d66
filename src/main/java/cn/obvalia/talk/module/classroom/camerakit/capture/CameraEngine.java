package cn.obvalia.talk.module.classroom.camerakit.capture;

import cn.obvalia.talk.module.classroom.faceunity.OpenCameraFailureCallback;

/**
 * @description:摄像工程类
 **/
public interface CameraEngine {

    /**
     * 相机动作回调接口，提供开启，关闭是否成功的信息
     */
    interface Result {
        /**
         * @param success 状态
         */
        void onResult(boolean success);
    }


    /**
     * 视频帧回调接口，提供视频帧数据
     */
    interface Callback {
        /**
         * 视频帧数据到了
         *
         * @param data    视频帧数据
         * @param width   图片宽度
         * @param height  图片高度
         * @param orientation 图片方向角度
         * @param format  图片格式
         */
        void onFrame(byte[] data, int width, int height, int orientation, PixelFormat format);

        /**
         * 释放回调
         */
        void onReleased();
    }

    /**
     * 相机过滤器，提供底层导出的视频数据，可以修改并返回，最后传递给{@link CameraEngine.Callback}.
     * <p>
     * 注意：对于{@link PixelFormat#I420} 和 {@link PixelFormat#NV21} 类型，
     * <p>
     * 你可以修改data的值返回, 但是不要修改data的长度.
     */
    interface Filter {
        /**
         * 过滤操作，data的长度是由当前设置的采集格式和采集尺寸决定的，不要改变数组的长度，可以修改数组内的值.
         *
         * @param data    视频数据
         * @param width   图片宽度
         * @param height  图片高度
         * @param orientation 图片旋转角度
         * @param format  图片格式
         */
        void onFilter(byte[] data, int width, int height, int orientation, PixelFormat format);
    }

    /**
     * 设置采集的参数
     *
     * @param params 提供采集视频的各项参数
     */
    void setCaptureParams(CaptureParams params);

    /**
     * 开启相机，需要结合相机权限使用，一般外部申请权限，代码中要使用.
     *
     * @param result 操作结果回调
     */
    void start2(Result result);

    /**
     * 停止并释放相机，该函数停止相机以及释放所有的引用，操作完成后不可以再次启动相机.
     *
     * @param result 操作结果回调
     */
    void dispose(Result result);

    /**
     * 相机视频数据监听，视频采集以后的回调.
     */
    void setCallback(Callback callback);

    /**
     * 数据过滤器，深度处理数据使用，支持{@link PixelFormat#I420} and {@link PixelFormat#NV21}.
     *
     * @param filter 过滤器
     */
    void setFilter(Filter filter);

    /**
     * 打开相机失败回调
     *
     * @param failureCallback 回调
     */
    void setOpenCameraFailureCallback(OpenCameraFailureCallback failureCallback);

}
