/*
 * Declares an empty abstract base with no members or behaviour.
 */
package cn.cydevex.diagnostics.ping;

public abstract class PingBase {
}
