/*
 * Reads one Android system property by running the getprop command in a child process and
 * returning the first line it prints.
 */
package com.weldalor.push;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 返回系统设置信息的工具类
 */
public class RomUtil {
    public static String getSystemProperty(String name) {
        BufferedReader reader = null;

        String result;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is kept; readLine gives null if the command prints
            // nothing, and that null is returned.
            String line = reader.readLine();
            reader.close();
            result = line;
            return result;
        } catch (IOException e) {
            Log.e("Rom", "Unable to read sysprop " + name);
            // On an IOException the caller gets null; the finally block still closes the reader
            // and destroys the process.
            result = null;
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    Log.e("Rom", "Exception while closing InputStream");
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }
}
