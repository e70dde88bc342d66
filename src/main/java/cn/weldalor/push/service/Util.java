package cn.weldalor.push.service;

import android.content.Context;
import android.os.Handler;

import com.obvalia.network.HttpEngine;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.BaseAccount;
import com.obvalia.utils.StringUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the push client: frame bytes, signed install-id files, route request, log pruning.
 */
public final class Util {

    private Util() {
    }

    public static void closeQuietly(Closeable closeable) {
        com.obvalia.network.Util.closeQuietly(closeable);
    }

    public static boolean isNetworkAvailable(Context context) {
        return context != null && com.obvalia.network.Util.isNetworkAvailable(context);
    }

    /**
     * Signature of a salted text, stored beside the install id so a changed file is refused.
     */
    public static String sign(String text) {
        return StringUtil.md5Hex(text);
    }

    /**
     * Frame length header: 7 bits a byte, lowest group first, high bit set while more follow.
     */
    public static byte[] encodeLength(int length) {
        byte[] out = new byte[5];
        int count = 0;
        int value = length;
        while ((value & ~0x7f) != 0) {
            out[count++] = (byte) ((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out[count++] = (byte) value;
        return Arrays.copyOf(out, count);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /**
     * Appends the first count bytes of chunk to pending.
     */
    public static byte[] appendBytes(byte[] pending, byte[] chunk, int count) {
        byte[] out = Arrays.copyOf(pending, pending.length + count);
        System.arraycopy(chunk, 0, out, pending.length, count);
        return out;
    }

    public static JSONObject readJsonFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            byte[] bytes = com.obvalia.network.Util.readBytes(input);
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            L.info("read json file failed: %s", e.getClass().getSimpleName());
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    public static void writeJsonFile(JSONObject object, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            output.write(object.toString().getBytes(StandardCharsets.UTF_8));
            output.flush();
        } catch (IOException e) {
            L.info("write json file failed: %s", e.getClass().getSimpleName());
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * Keeps the newest keep files of dir (by modification time) and deletes the rest.
     */
    public static void pruneOldFiles(File dir, int keep) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || files.length <= keep) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = keep; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * Deletes the files of dir last changed more than days days ago.
     */
    public static void deleteOldFiles(File dir, int days) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    /**
     * Asks the route server (query is the route url with its parameters) for a push route and
     * returns the route json that Route parses.
     */
    public static String requestRoute(Context context, String query) throws IOException {
        HttpEngine.Result result = HttpEngine.getInstance(context).get(query, true, null);
        if (result == null || result.body == null) {
            throw new IOException("no route response");
        }
        return result.body;
    }

    /**
     * Auth of the SYN talk: the signed-in account's id and token, empty for no account.
     */
    public static String buildAuth(Context context) {
        BaseAccount account = AppInstanceHelper.getCurrentAccount();
        JSONObject auth = new JSONObject();
        if (account != null) {
            try {
                auth.put("uid", account.getAccountIdNumber());
                auth.put("token", account.getUserId());
            } catch (JSONException ignored) {
            }
        }
        return auth.toString();
    }

    /**
     * The network went away: pending heartbeats are dropped until the thread connects again.
     */
    public static void handleNetworkLost(Handler heartbeatHandler) {
        if (heartbeatHandler != null) {
            heartbeatHandler.removeCallbacksAndMessages(null);
        }
    }
}
