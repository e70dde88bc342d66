/*
 * Keeps a per-user, file-backed queue of badges received as chat messages. onMessage parses a
 * badge from the message content, and addBadge appends it, rewrites the file and posts a
 * kGainNewBadge event on the default EventBus; popBadge takes from the front. Each of these first
 * calls syncUser, which reloads when the signed-in user's file path differs from loadedPath, so
 * the list follows the current account.
 */
package com.obvalia.talk.baseservice.badge;

import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.callbacks.MessageHandler;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.obvalia.account.AccountImpl;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeMessageManager implements MessageHandler {

    private static BadgeMessageManager instance;
    private final ArrayList<Badge> badges = new ArrayList<>();
    /**
     * Path the in-memory list was loaded from, compared against getFilePath to detect a user
     * change.
     */
    private String loadedPath;

    private BadgeMessageManager() {
        loadBadges();
    }

    public static BadgeMessageManager getInstance() {
        if (null == instance) {
            instance = new BadgeMessageManager();
        }

        return instance;
    }

    private String getFilePath() {
        // The user id sits between the cache root and the fixed suffix, e.g. id 42 gives the cache
        // root followed by 42BadgeMessageManager.dat.
        return AppStoragePaths.getCacheRootDir()
                + AccountImpl.getImpl().getUserId() + "BadgeMessageManager.dat";
    }

    private void syncUser() {
        if (!getFilePath().equals(loadedPath)) {
            badges.clear();
            loadBadges();
        }
    }

    /**
     * Appends without clearing, so the list must be cleared first, as syncUser does. When
     * readJsonObject returns null or the badges array is absent, nothing is added; non-object
     * entries are skipped.
     */
    private void loadBadges() {
        String path = getFilePath();
        loadedPath = path;
        JSONObject jsonObject = JsonFiles.readJsonObject(new File(path), "GBK");
        if (null != jsonObject) {
            JSONArray jsonArray = jsonObject.optJSONArray("badges");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    if (null != jsonObject1) {
                        badges.add(new Badge().parseJson(jsonObject1));
                    }
                }
            }
        }
    }

    private void saveBadges() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (Badge badge: badges) {
                jsonArray.put(badge.toJson());
            }
            jsonObject.put("badges", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole list is rewritten in GBK, the encoding loadBadges reads.
        JsonFiles.writeJsonObject(jsonObject, new File(getFilePath()), "GBK");
    }

    private void addBadge(Badge badge) {
        LogEx.error(badge.toJson().toString());
        // Syncing before appending puts the badge in the current user's list and file, not a
        // previous user's.
        syncUser();
        badges.add(badge);
        saveBadges();
        EventBus.getDefault().post(new Event(EventType.kGainNewBadge));
    }


    /**
     * Removes and returns the oldest badge and persists the shorter list; returns null when empty.
     */
    public Badge popBadge() {
        syncUser();
        if (badges.size() > 0) {
            Badge badge = badges.get(0);
            badges.remove(0);
            saveBadges();
            return badge;
        }

        return null;
    }

    public boolean hasBadges() {
        syncUser();
        return badges.size() > 0;
    }

    @Override
    public void onMessage(int i, ChatMessage chatMessage) {
        if (i == ChatMessageType.kBadgeGainMessage.getCode()) {
            try {
                JSONObject jsonObject = new JSONObject(chatMessage.getContent());
                Badge badge = new Badge().parseJson(jsonObject);
                addBadge(badge);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public enum EventType {
        kGainNewBadge
    }
}
