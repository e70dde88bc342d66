// Stand-in for campusboy AutoInit (com.campusboy.autoinit), not served by Maven Central: only the members this app calls.
package com.campusboy.autoinit.interfaces;

import android.content.Context;

/** A module's initializer: run once when the app is created, and once more later (delayed). */
public interface IAutoInitializer {
    void preInitialize(Context context);

    void delayInitialize(Context context);
}
