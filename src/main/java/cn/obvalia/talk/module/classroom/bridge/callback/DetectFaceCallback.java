package cn.obvalia.talk.module.classroom.bridge.callback;

import com.rendavel.web.callback.Callback;

/**
 * 人脸识别的回调
 */
public interface DetectFaceCallback {

    /**
     * 发起人脸识别
     * @param duration 持续的时间，单位：秒
     */
    void detectFace(Callback callback, int duration);

}
