// Stand-in for campusboy AutoInit (com.campusboy.autoinit), not served by Maven Central: only the members this app calls.
package com.campusboy.autoinit.api;

import android.content.Context;
import android.util.Log;

import com.campusboy.autoinit.interfaces.IAutoInitializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Runs every module's {@link IAutoInitializer}. The library's build plugin collects the
 * implementing classes; here they are listed in
 * META-INF/services/com.campusboy.autoinit.interfaces.IAutoInitializer, and a listed class that
 * is not in this build is skipped.
 */
public final class AutoInitialize {
    private static List<IAutoInitializer> initializers;

    private AutoInitialize() {
    }

    private static synchronized List<IAutoInitializer> initializers() {
        if (initializers == null) {
            initializers = new ArrayList<>();
            Iterator<IAutoInitializer> it = ServiceLoader.load(IAutoInitializer.class,
                    AutoInitialize.class.getClassLoader()).iterator();
            while (true) {
                try {
                    if (!it.hasNext()) {
                        break;
                    }
                    initializers.add(it.next());
                } catch (ServiceConfigurationError e) {
                    Log.w("AutoInitialize", "initializer not in this build: " + e.getMessage());
                }
            }
        }
        return initializers;
    }

    public static void preInitialize(Context context) {
        for (IAutoInitializer i : initializers()) {
            i.preInitialize(context);
        }
    }

    public static void delayInitialize(Context context) {
        for (IAutoInitializer i : initializers()) {
            i.delayInitialize(context);
        }
    }
}
