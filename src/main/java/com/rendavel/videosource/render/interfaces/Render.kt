/*
 * Declares an abstract base whose constructor takes a render mode but stores nothing.
 */
package com.rendavel.videosource.render.interfaces

import com.rendavel.video.capture.RenderMode

abstract class Render(mode: RenderMode)
