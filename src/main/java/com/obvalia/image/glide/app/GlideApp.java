/*
 * An empty final class with no members or behavior.
 */
package com.obvalia.image.glide.app;

public final class GlideApp {
}
