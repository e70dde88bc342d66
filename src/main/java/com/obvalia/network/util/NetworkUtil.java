/*
 * Static helpers that query connectivity through ConnectivityManager, check the default locale's
 * language, and compute MD5 digests of files as lowercase hex. md5OfFile hashes the whole stream,
 * while fastFileMd5 hashes whole files up to 4096 bytes and otherwise fills a 4096-byte buffer
 * from four sampled regions and hashes that. The digest helpers return null instead of throwing on
 * missing, unreadable or failing files.
 */
package com.obvalia.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        } else {
            // The active network is checked first; otherwise any connected network in the full
            // list counts.
            NetworkInfo active = manager.getActiveNetworkInfo();
            if (active != null && active.isAvailable()) {
                return true;
            } else {
                NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
                NetworkInfo[] infoArray = networkInfos;
                int count = networkInfos.length;

                for(int index = 0; index < count; ++index) {
                    NetworkInfo info = infoArray[index];
                    if (info.isConnected()) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    public static boolean isNetworkConnecting(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        } else {
            // True when any known network is in the CONNECTING state.
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            NetworkInfo[] infoArray = networkInfos;
            int count = networkInfos.length;

            for(int index = 0; index < count; ++index) {
                NetworkInfo info = infoArray[index];
                if (NetworkInfo.State.CONNECTING == info.getState()) {
                    return true;
                }
            }

            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            NetworkInfo[] infoArray = networkInfos;
            int count = networkInfos.length;

            for(int index = 0; index < count; ++index) {
                NetworkInfo info = infoArray[index];
                // The first network whose type is 1 decides the result; later entries are not
                // checked.
                if (1 == info.getType()) {
                    return info.isConnected();
                }
            }

            return false;
        }
    }

    public static boolean isChineseLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Uses contains rather than equals, so any language code holding zh matches.
        return language.contains("zh");
    }

    /**
     * Returns the raw 16-byte MD5 digest of the array.
     */
    private static byte[] md5Bytes(byte[] data) {
        MessageDigest md5 = null;
        byte[] newData;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }
        newData = md5.digest(data);
        return newData;
    }

    public static String fastFileMd5(File file) {
        if (file.exists() && file.canRead()) {
            long length = file.length();
            // Files of 4096 bytes or fewer are hashed in full, so for them the result equals
            // md5OfFile.
            if (length <= 4096) {
                return md5OfFile(file);
            } else {
                try {
                    byte[] buffer = new byte[4096];
                    final int SAMPLE_NUM = 4;
                    final int SAMPLE_SIZE = 1024;
                    // Samples start at each quarter of the file: a 10000-byte file is read at
                    // offsets 0, 2500, 5000 and 7500.
                    final long SAMPLE_OFFSET = length / SAMPLE_NUM;

                    RandomAccessFile raf = new RandomAccessFile(file, "r");
                    try {
                        for(int sampleIndex = 0; sampleIndex < SAMPLE_NUM; ++sampleIndex) {
                            long offset = (long)sampleIndex * SAMPLE_OFFSET;
                            raf.seek(offset);
                            // Sample k fills buffer bytes k*1024 to k*1024+1023, so together the
                            // four samples make up the 4096-byte buffer that is hashed; the value
                            // fingerprints those regions only and is not the file's full MD5.
                            raf.read(buffer, sampleIndex * SAMPLE_SIZE, SAMPLE_SIZE);
                        }
                    } finally {
                        closeQuietly(raf);
                    }

                    return toHex(md5Bytes(buffer));
                } catch (IOException e) {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    public static String fastFileMd5ForPath(String path) {
        return fastFileMd5(new File(path));
    }

    public static String md5OfFile(File file) {
        MessageDigest md = null;
        DigestInputStream dis = null;
        FileInputStream fis = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // 创建摘要流对象
            fis = new FileInputStream(file);// 数据流
            dis = new DigestInputStream(fis, md);// 摘要流
            // 读取全部数据，摘要随读取更新
            byte[] buffer = new byte[4 * 1024];
            while(dis.read(buffer) > 0);
            return toHex(dis.getMessageDigest().digest());
        } catch (NoSuchAlgorithmException e) {
            // 一般不会在这个地方抛出异常
            return null;
        } catch (IOException e) {
            // 文件不存在或者其他IO流异常
            return null;
        } finally {
            // 关闭流
            closeQuietly(dis);
            closeQuietly(fis);
        }
    }

    public static String md5OfPath(String path) {
        return md5OfFile(new File(path));
    }

    /**
     * Takes any object, so null is a no-op, and any Throwable raised while closing is ignored.
     */
    private static void closeQuietly(Object socket) {
        try {
            if (socket instanceof Closeable) {
                ((Closeable) socket).close();
            } else if (socket instanceof Socket) {
                Socket closetable = (Socket)socket;
                closetable.close();
            }
        } catch (Throwable ignored) {
        }

    }

    private static String hexDigits() {
        return "0123456789abcdef";
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);

        for (byte b : data) {
            // Masking drops the sign extension of the promoted byte: byte -1 gives (-1 & 240) >> 4
            // = 15, written as f.
            sb.append(hexDigits().charAt((b & 240) >> 4));
            sb.append(hexDigits().charAt(b & 15));
        }

        return sb.toString();
    }
}
