package com.rendavel.face.interfaces;

/**
 * 对标信息回调
 */
public interface OnCalibratingListener {
}
