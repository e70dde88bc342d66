/*
 * Helpers for closing streams without errors, deleting directory trees and extracting zip archives
 * into an existing directory. deleteRecursively and deleteContents call each other: deleteContents
 * removes a directory's children and hands each subdirectory to deleteRecursively, which empties
 * it the same way and then removes the directory itself. The two-argument unzip passes to the
 * three-argument one with no listener. Extraction walks the archive's entries in order, creates
 * directories, copies file entries and reports progress after each file entry through the nested
 * listener interface.
 */
package com.obvalia.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 操作IO流工具类
 *
 */
@Deprecated
public class IOUtil {

  /**
   * 关闭IO类对象
   *
   * @param closeable Closeable对象
   */
  public static void closeQuietly(Object closeable) {
    // Any failure from close, including unchecked errors, is swallowed, and a null or
    // non-closeable argument does nothing.
    if (closeable instanceof Closeable) {
      try {
        ((Closeable) closeable).close();
      } catch (Throwable error) {
        // 忽略关闭异常
      }
    } else if (closeable instanceof Socket) {
      try {
        ((Socket) closeable).close();
      } catch (Throwable error) {
        // 忽略关闭异常
      }
    }
  }

  /**
   * 删除文件路径下所有文件及文件夹
   *
   * @param path 文件路径
   */
  public static void deleteContents(String path) {
    final File directory = new File(path);
    // A missing path or a plain file is left untouched and the call returns without error.
    if (!directory.exists() || !directory.isDirectory()) {
      return;
    }

    // list returns null when the directory cannot be read, which is treated like an empty
    // directory.
    final String[] files = directory.list();
    if (files == null) {
      return;
    }
    File childFile;

    for (int i = 0; i < files.length; i++) {
      // Joins parent path and child name with exactly one separator, so "/tmp/x" and "/tmp/x/"
      // both give "/tmp/x/a" for child "a".
      if (path.endsWith(File.separator)) {
        childFile = new File(path + files[i]);
      } else {
        childFile = new File(path + File.separator + files[i]);
      }
      // Failed deletions are ignored, so children that cannot be removed stay in place without
      // notice.
      if (childFile.isFile()) {
        childFile.delete();
      }
      if (childFile.isDirectory()) {
        deleteRecursively(childFile.getAbsolutePath());
      }
    }
  }

  /**
   * 删除指定路径下文件及文件夹
   *
   * @param path 删除文件路径
   */
  public static void deleteRecursively(String path) {
    // Children go first because a directory can only be deleted once it is empty; errors are
    // printed and not rethrown, so callers cannot tell whether anything was deleted.
    try {
      deleteContents(path);
      File file = new File(path);
      file.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 解压文件
   *
   * @param zipfileString 要解压的源文件，如：/mnt/d/data/out.zip
   * @param destPath      解压到哪，如：/mnt/d/data/
   * @throws IOException 解压出错
   */
  public static void unzip(String zipfileString, String destPath) throws IOException {
    unzip(zipfileString, destPath, null);
  }

  /**
   * 解压zip压缩包
   *
   * @param zipFileString    解压文件名
   * @param destPath         解压的目录
   * @param listener         进度回调接口
   * @throws IOException 解压出错
   */
  @SuppressWarnings("rawtypes")
  public static void unzip(String zipFileString, String destPath, UnZipProgressListener listener) throws IOException {
    try {
      File destFile = new File(destPath);
      // The destination directory is not created here; the caller must make it first.
      if (!destFile.exists()) {
        throw new FileNotFoundException("解压目录不存在");
      }
      File zipFile = new File(zipFileString);
      if (!zipFile.exists() || !zipFile.isFile()) {
        throw new FileNotFoundException("要解压的文件不存在!");
      }
      // Progress is measured in bytes of the archive file, so total is its size on disk, not the
      // sum of the uncompressed entries.
      long total = zipFile.length(), current = 0;
      if (!destPath.endsWith(File.separator)) {
        destPath += File.separator;
      }
      destFile = new File(destPath);
      try (ZipFile zipFileCompressed = new ZipFile(zipFileString)) {
        Enumeration zipEnum = zipFileCompressed.entries();
        ZipEntry zipEntry = null;
        int ze_size;
        String filePath;
        File file;
        File parentFile;
        while (zipEnum.hasMoreElements()) {
          zipEntry = (ZipEntry) zipEnum.nextElement();
          filePath = zipEntry.getName();
          // Entry names holding "../" are dropped before any file is resolved or written.
          if (filePath != null && filePath.contains("../")) { // 跳过路径穿越条目
            continue;
          }
          file = ArchivePathValidator.resolveEntryFile(destFile, filePath);
          // Directory entries create their whole path; an existing directory is accepted, and
          // failure to create one aborts the whole extraction with IOException.
          if (zipEntry.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            if (!file.exists() && !file.mkdirs()) {
              throw new IOException("Unable to create archive directory: " + filePath);
            }
          } else {
            parentFile = file.getParentFile();
            //noinspection ResultOfMethodCallIgnored
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
              throw new IOException("Unable to create archive parent: " + filePath);
            }
            final InputStream ze_stream = zipFileCompressed.getInputStream(zipEntry);
            try (BufferedInputStream inputStream = new BufferedInputStream(ze_stream);
                 // 输出
                 BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
              int readLen;
              // Data is copied in 16 KB chunks, so memory use does not depend on entry size.
              ze_size = 16 * 1024;
              byte[] buffer = new byte[ze_size];// 16KB的读取缓冲
              // 写文件
              for (; (readLen = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, readLen);
              }
            } finally {
              if (ze_stream != null) {
                ze_stream.close();
              }
            }
            // Adds each file entry's compressed size: for a 1000-byte archive whose entries
            // compress to 300 and 500 bytes, the listener sees 300/1000 then 800/1000, as the file
            // length also counts the archive's own headers. Directory entries add nothing and
            // trigger no callback.
            current += zipEntry.getCompressedSize();
            if (listener != null) {
              listener.onProgress(current, total);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any failure is printed and rethrown unchanged, so files already extracted stay on disk.
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Called on the extracting thread after each file entry, with bytes counted so far and the
   * archive size.
   */
  public interface UnZipProgressListener{
    public void onProgress(long current,long total);
  }
}
