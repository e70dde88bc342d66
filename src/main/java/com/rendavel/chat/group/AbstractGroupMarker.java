/*
 * Empty abstract base type that declares no members and adds no behavior.
 */
package com.rendavel.chat.group;

public abstract class AbstractGroupMarker {
}
