// Stand-in for the China Mobile login SDK (com.cmic.gen.sdk, obfuscated; served by no registry): only the members
// the project's z1 pieces (its network-waiting request step) use.
package com.cmic.gen.sdk;

/** Gets a request's answer or its failure. */
public interface b0 {
    void a(y response);

    void a(v exception);
}
