/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.rendavel.classroom.zxing.camera;

public abstract class CameraFeatureBase {

}
