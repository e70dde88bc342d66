/*
 * Empty abstract base class in the push package with no members.
 */
package cn.weldalor.push;

public abstract class AbstractPushMarker {

}
