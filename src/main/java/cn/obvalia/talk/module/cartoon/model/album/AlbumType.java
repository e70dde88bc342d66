/*
 * Source-only marker annotation for int album type values; compilation discards it.
 */
package cn.obvalia.talk.module.cartoon.model.album;

import android.support.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntRange
public @interface AlbumType {
}
