package com.rendavel.videosource.capture;

import android.content.Context;

import com.rendavel.video.capture.interfaces.CameraEngine;

/**
 * Camera 启动工厂类
 */
public class CameraFactory {

    /**
     * 构造 {@link CameraEngine} 对象
     *
     * @param context 外层提供的 {@link Context } 资源实体
     * @param isNewVersion Camera2 模式 or Camera1 模式
     * @return engine 内部底层接口实现的摄像头模块对象,供业务层使用
     */
    public static CameraEngine create(Context context, boolean isNewVersion) {
        // true builds the Camera2-based engine, false the Camera1-based one.
        return isNewVersion ? new Camera2Engine(context) : new Camera1Engine(context);
    }
}
