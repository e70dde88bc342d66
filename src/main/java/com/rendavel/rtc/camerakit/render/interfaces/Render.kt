/*
 * Abstract render base whose constructor takes a RenderMode; it declares no members and keeps no
 * property.
 */
package com.rendavel.rtc.camerakit.render.interfaces

import com.rendavel.rtc.camerakit.capture.RenderMode

abstract class Render(mode: RenderMode)
