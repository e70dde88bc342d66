package com.obvalia.settings.databinding;

import android.view.View;

/**
 * The binding of layout activity_media_player_select (written: the data-binding compiler makes it, and the tree lacks it):
 * the media-player choice: the two players its screen marks and taps.
 */
public abstract class ActivityMediaPlayerSelectBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.TextView textExoPlayer;
    public final android.widget.TextView textSystemPlayer;

    protected ActivityMediaPlayerSelectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView textExoPlayer
        , android.widget.TextView textSystemPlayer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textExoPlayer = textExoPlayer;
        this.textSystemPlayer = textSystemPlayer;
    }
}
