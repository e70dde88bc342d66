/*
 * Gathers the ten views of base_fragment_video_player that callers reach into final fields set
 * once by the constructor: a surface view, a control bar, back and play images, a seek bar, two
 * time labels, two loading images and the loading container.
 */
package com.obvalia.talk.baselogic.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout base_fragment_video_player, as the data-binding compiler writes it: one field for each view
 * that the code reaches through the binding.
 */
public abstract class BaseFragmentVideoPlayerBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final LinearLayout controlBar;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgPlayPause;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final ImageView imgLoadingCover;

  @NonNull
  public final ImageView imgLoadingRotate;

  @NonNull
  public final FrameLayout loadingView;

  /**
   * Receives the views in the same order the implementation reads slots 1 to 10, so surfaceView
   * comes from slot 1 and loadingView from slot 10; reordering the parameters here means
   * reordering the casts there.
   */
  protected BaseFragmentVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, SurfaceView surfaceView, LinearLayout controlBar, ImageView imgBack, ImageView imgPlayPause, SeekBar seekBar, TextView tvCurrentTime, TextView tvTotalTime, ImageView imgLoadingCover, ImageView imgLoadingRotate, FrameLayout loadingView) {
    // _localFieldCount is passed straight through, and the implementation passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.surfaceView = surfaceView;
    this.controlBar = controlBar;
    this.imgBack = imgBack;
    this.imgPlayPause = imgPlayPause;
    this.seekBar = seekBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
    this.imgLoadingCover = imgLoadingCover;
    this.imgLoadingRotate = imgLoadingRotate;
    this.loadingView = loadingView;
  }
}
