/*
 * Render sizing stored in CaptureParams; its Builder defaults to FILL_PARENT.
 */
package com.rendavel.video.capture;

public enum RenderMode {

    FILL_PARENT,

    WRAP_CONTENT
}
