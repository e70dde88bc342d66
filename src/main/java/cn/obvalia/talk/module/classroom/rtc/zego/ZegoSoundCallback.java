/*
 * Forwards the local capture sound level to an ISoundCaptureCallback, cast to int, with an empty
 * string as the first argument. Per-stream level updates are ignored, and clearCallback stops any
 * further forwarding.
 */
package cn.obvalia.talk.module.classroom.rtc.zego;

import cn.obvalia.talk.module.classroom.rtc.ISoundCaptureCallback;

import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;

public class ZegoSoundCallback implements IZegoSoundLevelCallback {

  public ZegoSoundCallback(ISoundCaptureCallback callback) {
    this.callback = callback;
  }

  private ISoundCaptureCallback callback;

  public void clearCallback() {
    callback = null;
  }

  @Override
  public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo info) {
    if (callback != null && info != null) {
      callback.onCaptureEvent("", (int) info.soundLevel);
    }
  }

  @Override
  public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {

  }
}
