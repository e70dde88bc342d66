// Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served by any registry: only the members this app calls.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
