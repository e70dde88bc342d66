// Stand-in for the China Mobile login SDK (com.cmic.gen.sdk, obfuscated; served by no registry): only the members
// the project's z1 pieces (its network-waiting request step) use.
package com.cmic.gen.sdk;

/** A step of the SDK's request chain. */
public interface a0_2 {
    void a(x requestParams, b0 resultCallback, i_2 responseListener);
}
