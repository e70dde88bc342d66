/*
 * Holds the application context and opens the private "common" SharedPreferences on the first
 * getPreferences call, reusing that instance afterwards.
 */
package com.obvalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppHelper {
    private SharedPreferences preferences;
    private Context context;

    public AppHelper(Context context) {
        // Keeping the application context avoids holding on to an Activity passed in.
        this.context = context.getApplicationContext();
    }

    public SharedPreferences getPreferences() {
        if (null == preferences) {
            preferences =
                    context.getSharedPreferences("common",
                            Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public Context getContext() {
        return context;
    }

}
