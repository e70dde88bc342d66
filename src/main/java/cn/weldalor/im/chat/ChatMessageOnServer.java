/*
 * Keeps, per logged-in account, a map from chat id to ChatMessageInfo that is loaded from and
 * written back to a GBK-encoded JSON array file in the cache directory. getInstance rebuilds the
 * singleton when the account id changes, so each account reads its own file. getOrCreateInfo hands
 * out entries, creating missing ones with hasMore true and saving immediately.
 */
package cn.weldalor.im.chat;

import com.obvalia.account.AccountImpl;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

public class ChatMessageOnServer {
    private static ChatMessageOnServer instance;
    private HashMap infoMap = new HashMap();
    /**
     * Captured once at construction; getInstance compares it with the current account to decide
     * whether this instance is stale.
     */
    private final String accountKey = String.valueOf(AccountImpl.getImpl().getAccountIdNumber());

    public ChatMessageOnServer() {
        load();
    }

    private String getFilePath() {
        return AppStoragePaths.getCacheRootDir()
                + accountKey + "_chat_server_has_more.dat";
    }

    public static ChatMessageOnServer getInstance() {
        if (instance == null || !instance.accountKey.equals(
                String.valueOf(AccountImpl.getImpl().getAccountIdNumber()))) {
            instance = new ChatMessageOnServer();
        }
        return instance;
    }

    private void load() {
        JSONArray array = FileEx.readJsonArray(new File(getFilePath()), "GBK");
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                ChatMessageInfo info = new ChatMessageInfo().fromJson(array.optJSONObject(index));
                // If the file holds the same chat id twice, the first entry wins.
                if (!infoMap.containsKey(info.getChatId())) {
                    infoMap.put(info.getChatId(), info);
                }
            }
        }
    }

    public ChatMessageInfo getOrCreateInfo(long chatId) {
        if (infoMap.containsKey(chatId)) {
            return (ChatMessageInfo) infoMap.get(chatId);
        }

        // New chats start as hasMore true; later changes through setHasMore are not written until
        // save() is called.
        ChatMessageInfo info = new ChatMessageInfo(chatId, true);
        infoMap.put(chatId, info);
        save();
        return info;
    }

    public void save() {
        JSONArray array = new JSONArray();
        Collection values = infoMap.values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            ChatMessageInfo info = (ChatMessageInfo) iterator.next();
            array.put(info.toJson());
        }

        JsonFiles.writeJsonArray(array, new File(getFilePath()), "GBK");
    }

}
