/*
 * Serializable note model filled from server JSON by parseFromJson, which uses each field's
 * current value as the default for a missing key, so repeated calls merge into the same object.
 * Pictures become a list of InnerPhoto that getPicturesJson turns back into a JSON array for the
 * upload calls. The stored times are scaled by 1000 in their getters. The author is not read from
 * the note JSON; the list that parses the note sets it, and toShareLink depends on it being set.
 */
package com.obvalia.note.model;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.model.Action;
import com.obvalia.baselogic.model.RendaVelLink;
import com.obvalia.account.image.InnerPhoto;
import com.obvalia.image.MemberInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记
 */
public class Note implements Serializable {
    private long userId;
    private long noteId;
    private String title;
    private boolean draft = false;
    private String text;

    /**
     * Hold the raw "ct" and "ut" values; getCreateTime and getUpdateTime multiply them by 1000.
     */
    private long createTime;
    private long updateTime;
    private int replyCount;
    private int praiseCount;
    private int playCount;

    private MemberInfo author;

    /**
     * Stays null until a non-empty "pictures" array is parsed.
     */
    private ArrayList<InnerPhoto> photos;

    public Note() {

    }

    @Nullable
    public Note parseFromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        // Each opt call falls back to the current value, e.g. parsing {"title":"A"} into a note
        // with replyCount 3 changes only the title and keeps 3.
        userId = jsonObject.optLong("uid", userId);
        noteId = jsonObject.optLong("lid", noteId);
        title = jsonObject.optString("title", title);
        text = jsonObject.optString("text", text);
        createTime = jsonObject.optLong("ct", createTime);
        updateTime = jsonObject.optLong("ut", updateTime);
        replyCount = jsonObject.optInt("replycn", replyCount);
        praiseCount = jsonObject.optInt("praisecn", praiseCount);
        playCount = jsonObject.optInt("play", playCount);
        // Unlike the other fields, a missing "draft" key resets this to false rather than keeping
        // the old value.
        draft = jsonObject.optBoolean("draft", false);

        // Photos are touched only when the key exists; an empty or null array leaves any earlier
        // photos in place.
        if (jsonObject.has("pictures")) {
            parsePhotos(jsonObject.optJSONArray("pictures"));
        }
        return this;
    }

    private void parsePhotos(JSONArray pics) {
        if (null != pics && pics.length() > 0) {
            // A fresh list replaces the old one; if element i cannot be read, photos 0 to i-1 are
            // kept and the rest are skipped.
            photos = new ArrayList<>();
            try {
                for (int i = 0; i < pics.length(); i++) {
                    photos.add(new InnerPhoto().fromJson(pics.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONArray getPicturesJson() {
        // Never returns null; with no photos the array is empty, and a photo whose toJson throws
        // is left out.
        JSONArray pics = new JSONArray();
        if (null != photos) {
            for (InnerPhoto innerPhoto : photos) {
                try {
                    pics.put(innerPhoto.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return pics;
    }

    public ArrayList<InnerPhoto> getPhotos() {
        return photos;
    }

    public Note(long noteId) {
        this.noteId = noteId;
        // Title starts as an empty string here; every other field keeps its Java default until
        // parsed.
        this.title = "";
    }

    public String getText() {
        return text;
    }

    public long getCreateTime() {
        // E.g. a stored value of 1500 is returned as 1500000.
        return createTime * 1000;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void decrementReplyCount() {
        // Local counter only, with no lower bound, so it can go below zero.
        --this.replyCount;
    }

    public void incrementReplyCount() {
        ++this.replyCount;
    }

    public MemberInfo getAuthor() {
        return author;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setAuthor(MemberInfo author) {
        this.author = author;
    }

    public RendaVelLink toShareLink() {
        // Needs a non-null author from setAuthor; the author name is used in the Chinese and
        // English labels, the title is passed twice and the author's avatar last.
        RendaVelLink rendaVelLink = new RendaVelLink(
                getAuthor().getName() + "的笔记",
                getAuthor().getName() + "'s Notes",
                getTitle(),
                getTitle(),
                getAuthor().getAvatar());

        // The action carries the ShareNotes type value, a fixed label and this note's id.
        rendaVelLink.setAction(new Action(
                Action.ActionType.ShareNotes.value(),
                "按钮名称",
                getNoteId()));

        return rendaVelLink;
    }

    public String getTitle() {
        return title;
    }

    public long getUserId() {
        return userId;
    }

    public long getUpdateTime() {
        return updateTime * 1000;
    }

    public boolean isDraft() {
        return draft;
    }
}
