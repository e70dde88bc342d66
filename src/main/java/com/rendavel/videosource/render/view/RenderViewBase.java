/*
 * Empty abstract base type with no fields or methods to inherit.
 */
package com.rendavel.videosource.render.view;

public abstract class RenderViewBase {
}
