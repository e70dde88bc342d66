/*
 * Abstract class with no members, so it adds no state or behavior.
 */
package com.obvalia.thirdpush;

public abstract class ThirdPushBase {
}
