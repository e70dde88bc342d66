// Stand-in for the Android Support Library (android.support.v4.app), not served by Maven Central: only the members that ARouter (arouter-api 1.5.2, built against it) calls. No AndroidX fragment is one of these, so ARouter hands such a fragment on without setting its arguments.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    public void setArguments(Bundle args) {
    }
}
