/*
 * Runtime-retained marker annotation for methods; it declares no elements.
 */
package cn.cydevex.autoclick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME)
public @interface AutoClick {
}
