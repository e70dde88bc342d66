/*
 * Callback through which the photo adapter hands one grid cell's view to its host.
 */
package com.rendavel.profile.photo;

import android.view.View;

/**
 * 修改头像回调
 */
public interface OnAvatarViewCreated {
  void onAvatarViewCreated(View view);
}
