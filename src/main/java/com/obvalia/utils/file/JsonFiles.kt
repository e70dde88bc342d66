package com.obvalia.utils.file

import android.content.res.AssetManager
import com.obvalia.utils.FileEx
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each reader and writer takes the charset name explicitly and delegates to FileEx. Parse and IO
 * failures are handled there.
 */
object JsonFiles {
    @JvmStatic
    fun readJsonArray(file: File, charset: String): JSONArray {
        return FileEx.readJsonArray(file, charset)
    }

    /**
     * 从一个assets json文件中读取一个JSONArray
     */
    @JvmStatic
    fun readJsonArrayFromAsset(
        assetManager: AssetManager,
        assetPath: String,
        charset: String
    ): JSONArray {
        return FileEx.readJsonArrayFromAsset(assetManager, assetPath, charset)
    }

    @JvmStatic
    fun readJsonObject(file: File, charset: String): JSONObject? {
        return FileEx.readJsonObject(file, charset)
    }

    @JvmStatic
    fun readText(file: File, charset: String): String {
        return FileEx.readText(file, charset)
    }

    /**
     * The Boolean result reports whether FileEx wrote the value.
     */
    @JvmStatic
    fun writeJsonArray(value: JSONArray, file: File, charset: String): Boolean {
        return FileEx.writeJsonArray(value, file, charset)
    }

    @JvmStatic
    fun writeJsonObject(value: JSONObject, file: File, charset: String): Boolean {
        return FileEx.writeJsonObject(value, file, charset)
    }
}
