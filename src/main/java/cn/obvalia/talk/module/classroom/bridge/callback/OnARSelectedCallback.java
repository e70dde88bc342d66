/*
 * Hands the native side a selected faceunity Effect.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

import com.faceunity.entity.Effect;

public interface OnARSelectedCallback {

    void onAREffectSelected(Effect effect);

}
