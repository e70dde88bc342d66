// Stand-in for the China Mobile login SDK (com.cmic.gen.sdk, obfuscated; served by no registry): only the members
// the project's z1 pieces (its network-waiting request step) use.
package com.cmic.gen.sdk;

/** A request's failure, by the SDK's code. */
public class v extends Exception {
    private final int code;

    private v(int code) {
        super(String.valueOf(code));
        this.code = code;
    }

    public static v a(int code) {
        return new v(code);
    }
}
