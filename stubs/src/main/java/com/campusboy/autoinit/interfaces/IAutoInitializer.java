// Stand-in for campusboy AutoInit (com.campusboy.autoinit), served by no registry: only the members this app calls. Its build plugin lists the initializers; here they are listed as services (META-INF/services/com.campusboy.autoinit.interfaces.IAutoInitializer).
package com.campusboy.autoinit.interfaces;

import android.content.Context;

/** A module's start-up work: preInitialize in Application.onCreate, delayInitialize later. */
public interface IAutoInitializer {
    void preInitialize(Context context);

    void delayInitialize(Context context);
}
