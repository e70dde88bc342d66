/*
 * Holds one program of an album as fromJson reads it from a row of the program list's reply.
 */
package cn.obvalia.talk.module.deprecated.album.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One program of an album: its id, title and cover.
 */
public class Program implements Serializable {
    private long id;
    private String title;
    private String coverUrl;

    public static Program fromJson(JSONObject json) {
        // Absent keys leave the id at 0 and the texts as empty strings, never null, so list rows
        // can set them directly.
        Program program = new Program();
        program.id = json.optLong("id");
        program.title = json.optString("title");
        program.coverUrl = json.optString("cover");
        return program;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
