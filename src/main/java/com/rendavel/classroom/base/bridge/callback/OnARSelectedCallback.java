/*
 * Receives the Effect object chosen as the AR effect.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.rendavel.face.entity.Effect;

public interface OnARSelectedCallback {
    void onAREffectSelected(Effect meterialInfo);
}
