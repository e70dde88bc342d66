/*
 * Lets a control view accept the listener that receives chosen effects.
 */
package com.rendavel.classroom.faceunity.manager;

import com.rendavel.face.interfaces.IFaceControlListener;

public interface OnFaceUnityControlManager {
    void setOnFaceUnityControlListener(IFaceControlListener listener);
}
