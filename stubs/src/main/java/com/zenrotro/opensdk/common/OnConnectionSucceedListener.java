// Stand-in for the part of the zenrotro open SDK (com.zenrotro.opensdk.common) that the project does not hold:
// only the member its OpenAPI calls.
package com.zenrotro.opensdk.common;

/** Told when the capability provider has authorised the client. */
public interface OnConnectionSucceedListener {
    void onConnectionSucceed();
}
