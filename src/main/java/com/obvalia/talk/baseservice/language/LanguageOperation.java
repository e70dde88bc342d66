/*
 * Static helpers that build translation HTTP requests with HttpTaskBuilder, each tagged with the
 * given context and reporting to the given listener.
 */
package com.obvalia.talk.baseservice.language;

import android.content.Context;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import java.util.Locale;

public class LanguageOperation {
    /**
     * Sends the device's default locale language as loc_lan, e.g. en on an English-locale device.
     */
    public static void fetchLanguages(Context context, HttpTask.Listener listener) {
        new HttpTaskBuilder("/trans/lans")
                .setTag(context)
                .setListener(listener)
                .putParam("loc_lan", Locale.getDefault().getLanguage())
                .build();
    }

    public static void translateText(Context context, Language language, String text, HttpTask.Listener listener) {
        // With a null language no request is built and the listener is never called.
        if (null == language) {
            return;
        }

        new HttpTaskBuilder("/trans/to")
                .setTag(context)
                .putParam("lan", language.getLanguageCode())
                .putParam("q", text)
                .setListener(listener)
                .build();
    }
}
