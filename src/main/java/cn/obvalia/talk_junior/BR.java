/*
 * Empty binding-id holder class for this package.
 */
package cn.obvalia.talk_junior;

public class BR {
}
