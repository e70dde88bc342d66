/*
 * Source-only int marker annotation for album type values, unused at runtime.
 */
package cn.obvalia.videoalbum.model.album;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntRange
@Retention(value = RetentionPolicy.SOURCE)
public @interface AlbumType {
}
