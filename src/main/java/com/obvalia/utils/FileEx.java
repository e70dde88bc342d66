/*
 * File helpers built on one buffered copy loop: zipping, copying files, assets, directories and
 * content URIs, reading and writing text and JSON, deleting, sizing, and saving bitmaps. Most
 * methods catch their IOExceptions, print the trace, and report failure as false or null instead
 * of throwing. writeStreamToFile is the common sink: asset, file, URI and text writes all hand it
 * an open stream. It closes that stream on every path and creates missing parent directories.
 */
package com.obvalia.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件操作工具类.
 */
public class FileEx {

  /**
   * Each copyStream call allocates one buffer of this size, 16 KiB.
   */
  private static final int BUFFER_SIZE = 16 * 1024;

  public static void closeQuietly(Closeable closeable) {
    IOUtil.closeQuietly(closeable);
  }

  /**
   * 把一个目录打包成zip文件
   */
  public static boolean compressDirectory(String sourceDirectory, String destinationFile) {
    File source = new File(sourceDirectory);
    // Only a directory is zipped; a plain file or a missing path returns false without creating
    // the destination.
    if (!source.isDirectory()) {
      return false;
    }
    File dest = new File(destinationFile);
    File parent = dest.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    // Closing the ZipOutputStream writes the archive's central directory, so the
    // try-with-resources close is what completes the zip.
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
      addToZip(out, source, "");
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      // The partial archive is deleted so that a failed call leaves no broken zip behind.
      dest.delete();
      return false;
    }
  }

  /**
   * 把一个文件打包成zip文件（一个条目，用原文件名）
   */
  public static boolean zipFile(String sourceFile, String destinationFile) {
    File source = new File(sourceFile);
    if (!source.isFile()) {
      return false;
    }
    File dest = new File(destinationFile);
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest));
         InputStream in = new FileInputStream(source)) {
      out.putNextEntry(new ZipEntry(source.getName()));
      copyStream(in, out);
      out.closeEntry();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      dest.delete();
      return false;
    }
  }

  /**
   * Entry names are relative paths built from prefix; for example, c.txt in subfolder b becomes
   * b/c.txt, and the root folder's own name is never an entry. Each directory entry ends in a
   * slash and is written before its contents, so empty folders survive.
   */
  private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
    File[] files = dir.listFiles();
    // listFiles returns null for an unreadable directory, which is then skipped without error.
    if (files == null) {
      return;
    }
    for (File file : files) {
      String name = prefix + file.getName();
      if (file.isDirectory()) {
        out.putNextEntry(new ZipEntry(name + "/"));
        out.closeEntry();
        addToZip(out, file, name + "/");
      } else {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
          copyStream(in, out);
        }
        out.closeEntry();
      }
    }
  }

  public static boolean copyAssetToFile(AssetManager assetManager, String assetPath, File destinationFile) {
    try {
      // writeStreamToFile closes the opened asset stream, and a missing asset makes open throw,
      // which gives false.
      return writeStreamToFile(assetManager.open(assetPath), destinationFile);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 拷贝文件或目录（目录连同其内容）
   */
  public static boolean copyFile(File sourceFile, File destinationFile) {
    if (sourceFile == null || destinationFile == null || !sourceFile.exists()) {
      return false;
    }
    if (sourceFile.isDirectory()) {
      // An existing destination directory is reused, so copying merges into it and overwrites
      // files with the same names.
      if (!destinationFile.exists() && !destinationFile.mkdirs()) {
        return false;
      }
      File[] files = sourceFile.listFiles();
      boolean result = true;
      if (files != null) {
        for (File file : files) {
          // &= lets the remaining children still be copied after one fails, while the final result
          // stays false.
          result &= copyFile(file, new File(destinationFile, file.getName()));
        }
      }
      return result;
    }
    return copyFileTo(sourceFile, destinationFile);
  }

  /**
   * 把一个文件拷贝到应用目录，fileType是上传时的文件类型
   */
  public static boolean copyFile(Context context, String sourcePath, String destinationPath, String fileType) {
    if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(destinationPath)) {
      return false;
    }
    return copyExternalMedia(context, sourcePath, destinationPath, fileType);
  }

  public static boolean copyFileTo(File sourceFile, File destinationFile) {
    // Directories and missing files return false here; copyFile is the entry point that handles
    // directories.
    if (!sourceFile.isFile()) {
      return false;
    }
    try {
      return writeStreamToFile(new FileInputStream(sourceFile), destinationFile);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  public static boolean writeFileToStream(File sourceFile, OutputStream outputStream) {
    // The caller's output stream is flushed but left open; only the file input is closed.
    try (InputStream in = new FileInputStream(sourceFile)) {
      copyStream(in, outputStream);
      outputStream.flush();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 把流写入文件，写完后关闭输入流
   */
  public static boolean writeStreamToFile(InputStream stream, File destinationFile) {
    // Even on this early return a non-null stream is closed, so every call consumes the stream it
    // is given.
    if (stream == null || destinationFile == null) {
      closeQuietly(stream);
      return false;
    }
    File parent = destinationFile.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    // FileOutputStream truncates an existing file, so the destination is replaced rather than
    // appended to.
    try (OutputStream out = new FileOutputStream(destinationFile)) {
      copyStream(stream, out);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      closeQuietly(stream);
    }
  }

  private static void copyStream(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[BUFFER_SIZE];
    int len;
    while ((len = in.read(buffer)) != -1) {
      out.write(buffer, 0, len);
    }
  }

  /**
   * 删除路径，recursive为true时连同目录下的内容一起删除
   */
  public static void removePath(String path, boolean recursive) {
    if (TextUtils.isEmpty(path)) {
      return;
    }
    File file = new File(path);
    // Without recursive, File.delete cannot remove a non-empty directory, so such a directory
    // stays in place.
    if (file.isDirectory() && recursive) {
      IOUtil.deleteRecursively(path);
    } else {
      file.delete();
    }
  }

  public static void createDirectory(String path) {
    if (TextUtils.isEmpty(path)) {
      return;
    }
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
  }

  public static boolean isValidFile(File file) {
    // Null, directories and empty files all count as invalid.
    return file != null && file.isFile() && file.length() > 0;
  }

  /**
   * 删除文件
   */
  public static void clearFile(File file) {
    if (file != null && file.exists()) {
      file.delete();
    }
  }

  /**
   * Sums file lengths recursively: a single file gives its own length, directories add nothing
   * themselves, and unreadable folders count as 0.
   */
  public static long getDirectorySize(File directory) {
    if (directory == null || !directory.exists()) {
      return 0;
    }
    if (directory.isFile()) {
      return directory.length();
    }
    long size = 0;
    File[] files = directory.listFiles();
    if (files != null) {
      for (File file : files) {
        size += getDirectorySize(file);
      }
    }
    return size;
  }

  public static String readFileAsString(File file) {
    return readText(file, "UTF-8");
  }

  /**
   * 取路径中的文件名，例如 /a/b.png 得到 b.png
   */
  public static String getFileName(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return "";
    }
    // Splits on the platform separator; a path ending in that separator gives an empty name.
    int index = filePath.lastIndexOf(File.separator);
    return index >= 0 ? filePath.substring(index + 1) : filePath;
  }

  public static JSONArray readJsonArray(File file, String charset) {
    String text = readText(file, charset);
    // A missing, unreadable or empty file gives null, as malformed JSON does.
    if (TextUtils.isEmpty(text)) {
      return null;
    }
    try {
      return new JSONArray(text);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 从一个assets json文件中读取一个JSONArray
   */
  public static JSONArray readJsonArrayFromAsset(AssetManager assetManager, String assetPath, String charset) {
    try (InputStream in = assetManager.open(assetPath)) {
      // The whole asset is read into a string first, and the try closes the asset stream on
      // success and on failure alike.
      return new JSONArray(readStream(in, charset));
    } catch (IOException | JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static JSONObject readJsonObject(File file, String charset) {
    String text = readText(file, charset);
    if (TextUtils.isEmpty(text)) {
      return null;
    }
    try {
      return new JSONObject(text);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 按charset读取整个文件，文件不存在或读取失败时返回null
   */
  public static String readText(File file, String charset) {
    if (file == null || !file.isFile()) {
      return null;
    }
    try (InputStream in = new FileInputStream(file)) {
      return readStream(in, charset);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  private static String readStream(InputStream in, String charset) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    copyStream(in, out);
    // An unknown charset name makes toString throw an IOException, which the callers turn into
    // null.
    return out.toString(charset);
  }

  public static boolean writeJsonArray(JSONArray value, File file, String charset) {
    // A null value writes nothing and returns false.
    return value != null && writeText(value.toString(), file, charset);
  }

  public static boolean writeJsonObject(JSONObject value, File file, String charset) {
    return value != null && writeText(value.toString(), file, charset);
  }

  private static boolean writeText(String text, File file, String charset) {
    try {
      // An unknown charset throws here, before any file is touched.
      return writeStreamToFile(new java.io.ByteArrayInputStream(text.getBytes(charset)), file);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 把外部的媒体文件拷贝到应用目录；路径读不到时按content uri读取
   */
  public static boolean copyExternalMedia(Context context, String externalPath, String destinationPath, String mimeType) {
    File source = new File(externalPath);
    // A readable file path is copied directly; anything else, such as a content URI string, is
    // parsed as a Uri and read through the resolver.
    if (source.isFile() && source.canRead()) {
      return copyFileTo(source, new File(destinationPath));
    }
    return saveMediaFromUri(context, Uri.parse(externalPath), destinationPath);
  }

  /**
   * 把uri指向的内容保存到destinationPath
   */
  public static boolean saveMediaFromUri(Context context, Uri uri, String destinationPath) {
    if (context == null || uri == null || TextUtils.isEmpty(destinationPath)) {
      return false;
    }
    try {
      ContentResolver resolver = context.getContentResolver();
      // If openInputStream returns null, writeStreamToFile returns false. A missing item or denied
      // access throws, and those exceptions are caught below.
      return writeStreamToFile(resolver.openInputStream(uri), new File(destinationPath));
    } catch (IOException | SecurityException | IllegalArgumentException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 通知系统媒体库扫描该文件
   */
  public static void addToMediaStore(Context context, File file) {
    // The scan runs asynchronously with no callback, so the file may not appear in the media
    // library at once.
    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
  }

  public static void deleteMediaFile(Context context, File file) {
    // The scan broadcast is sent only after a successful delete.
    if (file.exists() && file.delete()) {
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
  }

  /**
   * 以png格式保存bitmap，已存在的文件会被覆盖
   */
  public static boolean saveBitmap(Bitmap bitmap, File file) {
    if (bitmap == null || file == null) {
      return false;
    }
    File parent = file.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    try (OutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality of 100 has no effect; compress returns false when the
      // bitmap cannot be encoded.
      return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }
}
