/*
 * Static helpers, one per note endpoint: add, delete, detail, change and play. Each builds a JSON
 * body, catches any JSONException from filling it, and passes the body to HttpTaskBuilder together
 * with the lifecycle owner derived from the given context and the caller's listener, ending with
 * build(). No helper keeps a reference to the task it builds, and the results reach the caller
 * only through the listener. playNote sets a null listener, so its outcome is reported to no one.
 */
package com.obvalia.note.operation;

import android.content.Context;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteOperation {
    public static void addNote(Context context, String title, String text,
                               JSONArray json, HttpTask.Listener listener) {
        JSONObject jsonParams = new JSONObject();
        // A JSONException from put is ignored and the request is still built with whatever was
        // added before it.
        try {
            // Null becomes an empty string and other values are trimmed, e.g. "  Hi " is sent as
            // "Hi".
            jsonParams.put("title", null == title ? "" : title.trim());
            jsonParams.put("text", null == text ? "" : text.trim());
            // The "pictures" key is left out entirely when the array is null or empty.
            if (null != json && json.length() > 0) {
                jsonParams.put("pictures", json);
            }
        } catch (JSONException ignored) {
        }

        new HttpTaskBuilder("/ugc/note/add")
                .putParams(jsonParams)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    public static void deleteNote(Context context, long noteId, HttpTask.Listener listener) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The note id is sent under "lid", the same key the list and detail calls use.
            jsonParams.put("lid", noteId);
        } catch (JSONException ignored) {
        }

        new HttpTaskBuilder("/ugc/note/del")
                .putParams(jsonParams)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    public static void getNoteDetail(Context context, long noteId, HttpTask.Listener listener) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("lid", noteId);
        } catch (JSONException ignored) {
        }

        new HttpTaskBuilder("/ugc/note/detail")
                .putParams(jsonParams)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    public static void changeNote(Context context, long lid, String title,
                                  String text, JSONArray json, HttpTask.Listener listener) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Same field rules as addNote, plus the "lid" of the note being changed.
            jsonParams.put("lid", lid);
            jsonParams.put("title", null == title ? "" : title.trim());
            jsonParams.put("text", null == text ? "" : text.trim());
            if (null != json && json.length() > 0) {
                jsonParams.put("pictures", json);
            }
        } catch (JSONException ignored) {
        }

        new HttpTaskBuilder("/ugc/note/change")
                .putParams(jsonParams)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(listener)
                .build();
    }

    public static void playNote(Context context, long lid) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("lid", lid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built with a null listener, so neither success nor failure is reported back.
        new HttpTaskBuilder("/ugc/note/play")
                .putParams(jsonParams)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener(null)
                .build();
    }
}
