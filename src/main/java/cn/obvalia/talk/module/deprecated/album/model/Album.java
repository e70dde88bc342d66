/*
 * Holds one album read from the server's JSON. An album made from an id alone has a null title,
 * description and cover until a parsed album replaces it.
 */
package cn.obvalia.talk.module.deprecated.album.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An album of programs: its id (all a link to it carries), title, description and cover.
 */
public class Album implements Serializable {
    private long id;
    private String title;
    private String description;
    private String coverUrl;

    public Album(long id) {
        this.id = id;
    }

    public static Album fromJson(JSONObject json) {
        // Missing keys give 0 for the id and an empty string for each text, so a parsed album
        // never holds null fields.
        Album album = new Album(json.optLong("id"));
        album.title = json.optString("title");
        album.description = json.optString("description");
        album.coverUrl = json.optString("cover");
        return album;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
