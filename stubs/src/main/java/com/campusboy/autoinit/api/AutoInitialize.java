// Stand-in for campusboy AutoInit (com.campusboy.autoinit), served by no registry: only the members this app calls. Its build plugin lists the initializers; here they are listed as services (META-INF/services/com.campusboy.autoinit.interfaces.IAutoInitializer).
package com.campusboy.autoinit.api;

import android.content.Context;

import com.campusboy.autoinit.interfaces.IAutoInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public final class AutoInitialize {
    private static List<IAutoInitializer> initializers;

    private AutoInitialize() {
    }

    private static synchronized List<IAutoInitializer> initializers() {
        if (initializers == null) {
            initializers = new ArrayList<>();
            for (IAutoInitializer initializer : ServiceLoader.load(IAutoInitializer.class, AutoInitialize.class.getClassLoader())) {
                initializers.add(initializer);
            }
        }
        return initializers;
    }

    public static void preInitialize(Context context) {
        for (IAutoInitializer initializer : initializers()) {
            initializer.preInitialize(context);
        }
    }

    public static void delayInitialize(Context context) {
        for (IAutoInitializer initializer : initializers()) {
            initializer.delayInitialize(context);
        }
    }
}
