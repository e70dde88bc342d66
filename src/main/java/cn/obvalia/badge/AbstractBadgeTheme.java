/*
 * Empty abstract base class that declares no fields or methods.
 */
package cn.obvalia.badge;

public abstract class AbstractBadgeTheme {
}
