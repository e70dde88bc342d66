/*
 * Contract for components that take a FaceUnity control listener and pass it on.
 */
package cn.obvalia.talk.module.faceunity.manager;

import com.faceunity.render.OnFaceUnityControlListener;

public interface OnFaceUnityControlManager {
    void setOnFaceUnityControlListener(OnFaceUnityControlListener listener);
}
