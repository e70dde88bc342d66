// Stand-in for the China Mobile login SDK (com.cmic.gen.sdk, obfuscated; served by no registry): only the members
// the project's z1 pieces (its network-waiting request step) use.
package com.cmic.gen.sdk;

/** The caller's listener that a request carries along its chain. */
public interface i_2 {
}
