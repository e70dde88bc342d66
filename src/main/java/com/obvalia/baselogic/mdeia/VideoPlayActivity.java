/*
 * Makes the media package's video play activity available under this package name as well, marked
 * deprecated.
 */
package com.obvalia.baselogic.mdeia;

@Deprecated
public class VideoPlayActivity extends com.obvalia.baselogic.media.VideoPlayActivity {
}
