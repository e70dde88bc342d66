/*
 * Uploads classroom photos, recorded audio clips and RTC SDK log files through the app's HTTP and
 * log-upload services, reporting the photo and audio results to an RtcCallback. Photo and audio
 * uploads check the file, send it with a fixed business type, then delete or truncate the sent
 * file before passing the returned URL to the listener. Log uploads scan a file or directory for
 * names that look like SDK logs and schedule each one on the main looper after a delay. Each
 * scheduled file is then zipped under a generated name on a new thread and uploaded, and the zip
 * is deleted once the upload succeeds.
 */
package cn.obvalia.talk.module.classroom.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.rendavel.rtc.rtc.RTCEngineFactory;
import com.rendavel.rtc.callback.RtcCallback;

import com.obvalia.log.Param;
import com.obvalia.log.UploadLogFile;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.UploadTask;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadHelper {

  /**
   * Builds a name such as "12_34_<millis>_517_seminar_zego.zip" from id 12, uid 34, the current
   * time and a random number from 0 to 9999. Because every generated name contains "_seminar" and
   * ends in ".zip", a zip left behind by a failed upload matches isLogFile on a later scan and is
   * uploaded again under its own name.
   */
  private static String generateLogFileName(final long id, final long uid) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(id)
        .append("_")
        .append(uid)
        .append("_")
        .append(System.currentTimeMillis())
        .append("_")
        .append(new Random().nextInt(10000));

    // engine type 3 is Zego, 4 is Tencent
    if (RTCEngineFactory.getInstance().getEngineType() == 3) {
      stringBuilder.append("_seminar_zego");
    } else if (RTCEngineFactory.getInstance().getEngineType() == 4) {
      stringBuilder.append("_seminar_tencent");
    } else {
      stringBuilder.append("_seminar");
    }

    stringBuilder.append(".zip");
    return stringBuilder.toString();
  }

  /**
   * Runs on the UploadTask completion path. The sent file is removed first whatever the outcome;
   * if deletion fails it is truncated to zero bytes so its content is not kept.
   */
  private static void handleAudioUploadResult(File tmpFile, final RtcCallback listener, final HttpTask task) {
    if (!tmpFile.delete()) {
      try {
        FileWriter fileWriter = new FileWriter(tmpFile, false);
        fileWriter.write("");
        fileWriter.flush();
        fileWriter.close();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    // Success needs both a successful response and a non-empty "url" field at the top level of the
    // response data; otherwise the listener gets an error that carries the raw body and the
    // response error code.
    if (task.result.success) {
      String url = task.result.data.optString("url");
      if (!TextUtils.isEmpty(url)) {
        Param statistic = new Param();
        statistic.put("audioUrl", url);
        listener.onSuccess(statistic);
      } else {
        listener.onError("classroom", "url is empty: " + task.result.body, task.result.errorCode);
      }
    } else {
      listener.onError("classroom", "response invalid:" + task.result.body + ", err: " + task.result.getErrorMessage(), task.result.errorCode);
    }
  }

  /**
   * Same cleanup as the audio handler, but here the deleted file is the caller's original photo,
   * because uploadPhoto sends it without making a copy.
   */
  private static void handlePhotoUploadResult(File tmpFile, final RtcCallback listener, final HttpTask task) {
    if (!tmpFile.delete()) {
      try {
        FileWriter fileWriter = new FileWriter(tmpFile, false);
        fileWriter.write("");
        fileWriter.flush();
        fileWriter.close();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    if (task.result.success) {
      // The photo service nests the link one level deeper, under "origin.url", so a missing
      // "origin" object is reported separately from an empty URL.
      JSONObject objectData = task.result.data.optJSONObject("origin");
      if (null != objectData) {
        String url = objectData.optString("url");
        if (!TextUtils.isEmpty(url)) {
          Param statistic = new Param();
          statistic.put("url", url);
          listener.onSuccess(statistic);
        } else {
          listener.onError("classroom", "url is empty: " + task.result.body, task.result.errorCode);
        }
      } else {
        listener.onError("classroom", "response invalid:: " + task.result.body, task.result.errorCode);
      }
    } else {
      listener.onError("classroom", "response invalid:" + task.result.body + ", err: " + task.result.getErrorMessage(), task.result.errorCode);
    }
  }

  /**
   * Matches by name alone: names starting with "zegoavlog", or containing "_seminar" or "LiteAV".
   * A null name never matches.
   */
  private static boolean isLogFile(File dir, String name) {
    if (null != name) {
      if (name.startsWith("zegoavlog")
          || name.contains("_seminar")
          || name.contains("LiteAV")) {
        return true;
      }
    }

    return false;
  }

  /**
   * Runs on a background thread started by scheduleLogProcess. Zips that already exist are
   * uploaded as they are, and empty files are skipped.
   */
  private static void processLogFile(final File logFile, final String seminarLogFileName) {
    if (logFile.getName().endsWith(".zip")) {
      uploadLogFile(logFile, logFile.getName());
      return;
    }

    if (0 == logFile.length()) {
      return;
    }

    File seminarLogFile = new File(logFile.getParentFile(), seminarLogFileName);
    // The zip is written next to the source log. If zipping fails, nothing is truncated or
    // uploaded, and the source log stays for a later call.
    if (FileEx.zipFile(logFile.getAbsolutePath(), seminarLogFile.getAbsolutePath())) {
      try {
        // Once its content is safely zipped, the source log is truncated so the same entries are
        // not sent twice. Names containing "mmap" are left untouched, and non-mmap files whose
        // names contain "Lite" are deleted outright. Any failure here is ignored, so the upload
        // still goes ahead.
        if (!logFile.getName().contains("mmap")) {
          FileWriter fileWriter = new FileWriter(logFile);
          fileWriter.write("");
          fileWriter.flush();
          fileWriter.close();
        }
        if (!logFile.getName().contains("mmap") && logFile.getName().contains("Lite")) {
          logFile.delete();
        }
      } catch (Throwable e) {
      }

      uploadLogFile(seminarLogFile, seminarLogFileName);
    }
  }

  /**
   * Sends the file at path as image/jpeg to the photo endpoint. A null listener stops the call
   * silently; a missing or empty file is reported with code -1 before any request is made.
   */
  public static void uploadPhoto(final RtcCallback listener, String path) {
    if (null == listener) {
      Log.w("AacFileUploadHelper", "WebBride.Callback is null");
      return;
    }

    final File photoFile = new File(path);
    if (!photoFile.exists()) {
      Log.w("AacFileUploadHelper", String.format("file : %s not exits !!!", path));
      listener.onError("classroom", "file not exit", -1);
      return;
    }

    if (0 == photoFile.length()) {
      Log.w("AacFileUploadHelper", String.format("file : %s is empty !!!", path));
      listener.onError("classroom", "file size is zero", -1);
      return;
    }

    ArrayList<HttpEngine.UploadFile> uploadFiles = new ArrayList<>();
    uploadFiles.add(new HttpEngine.UploadFile(photoFile, "data", "image/jpeg"));

    JSONObject extraData = new JSONObject();
    try {
      extraData.put("filename", photoFile.getName());
      extraData.put("busstype", "rendavel_photo");
    } catch (JSONException e) {
      listener.onError("classroom", "error occurred : " + e, -1);
      return;
    }

    new UploadTask("/upload/photo", null, uploadFiles, extraData, (final HttpTask task1) -> {
      handlePhotoUploadResult(photoFile, listener, task1);
    }).start();
  }

  /**
   * Copies the clip to a time-stamped ".aac" file in the same directory and uploads the copy, so
   * only the copy is deleted afterwards and the original clip stays in place. A failed copy, or a
   * copy that is missing or empty, is reported with code -1 and nothing is sent.
   */
  public static void uploadAudio(final RtcCallback listener, String path, boolean morFastTime) {
    if (null == listener) {
      Log.w("AacFileUploadHelper", "WebBride.Callback is null");
      return;
    }

    final File audioFile = new File(path);
    if (!audioFile.exists()) {
      Log.w("AacFileUploadHelper", String.format("file : %s not exits !!!", path));
      listener.onError("classroom", "audio file not exit", -1);
      return;
    }

    if (0 == audioFile.length()) {
      Log.w("AacFileUploadHelper", String.format("file : %s is empty !!!", path));
      listener.onError("classroom", "audio file size is zero", -1);
      return;
    }

    File backupAudioFile = new File(audioFile.getParentFile(), System.currentTimeMillis() + ".aac");
    try {
      if (!FileEx.copyFile(audioFile, backupAudioFile)) {
        Log.w("AacFileUploadHelper", String.format("file : %s back file failure !!!", path));
        listener.onError("classroom", "back file failure", -1);
        return;
      }
    } catch (Throwable e) {
      Log.w("AacFileUploadHelper", String.format("file : %s backup failure !!!", path));
      listener.onError("classroom", "backup file failure: " + e, -1);
      return;
    }

    if (!backupAudioFile.exists()) {
      Log.w("AacFileUploadHelper", String.format("file : %s not exit !!!", backupAudioFile.getAbsoluteFile()));
      listener.onError("classroom", "audio file not exits", -1);
      return;
    }


    if (0 == backupAudioFile.length()) {
      Log.w("AacFileUploadHelper", String.format("file : %s is  empty !!!", backupAudioFile.getAbsoluteFile()));
      listener.onError("classroom", "audio file length is zero", -1);
      return;
    }

    ArrayList<HttpEngine.UploadFile> uploadFiles = new ArrayList<>();
    uploadFiles.add(new HttpEngine.UploadFile(backupAudioFile, "data", "audio/amr"));

    JSONObject extraData = new JSONObject();
    try {
      extraData.put("filename", backupAudioFile.getName());
      extraData.put("busstype", "rendavel_im_audio");
    } catch (JSONException e) {
      listener.onError("classroom", "error occurred : " + e, -1);
      return;
    }

    new UploadTask("/upload/multiroom/audio", null, uploadFiles, extraData, (final HttpTask task1) -> {
      handleAudioUploadResult(backupAudioFile, listener, task1);
    }).start();
  }

  /**
   * Hands the file to the shared log uploader. On success the local file is deleted; on failure it
   * stays on disk and only a log line is written.
   */
  private static void uploadLogFile(final File logFile, String originName) {
    final String name = originName;
    UploadLogFile.INSTANCE.uploadLogFile(logFile.getAbsolutePath(), name, 1024 * 1024, "agora_log", "application/zip", new UploadLogFile.OnUploadLog() {
      @Override
      public void onError(@NotNull String errString) {
        LogEx.log("upload sdk log file failure : " + errString);
      }

      @Override
      public void onSuccess() {
        if (!logFile.delete()) {
          LogEx.log("upload sdk log file success and delete failure: " + logFile.getAbsolutePath());
        } else {
          LogEx.log("upload sdk log file success and delete success: " + logFile.getAbsolutePath());
        }
      }
    });
  }

  /**
   * The filter lambda receives the directory and the entry name, and isLogFile decides by the name
   * alone. Every match gets its own freshly generated zip name.
   */
  private static void processLogDirectory(File dir, final long id, final long uid) {
    if (null == dir || !dir.exists()) return;

    File[] files = dir.listFiles((File pathname, String name) -> {
      return isLogFile(pathname, name);
    });

    if (null == files) return;

    for (final File logFile : files) {
      scheduleLogProcess(logFile, generateLogFileName(id, uid));
    }
  }

  private static void scheduleLogProcess(File file, String fileName) {
    if (null == file) return;
    if (!file.exists()) return;
    if (0 == file.length()) return;

    // Processing starts on a background thread after 1.2 s. The synchronized lock on uploadSdkLogs
    // therefore does not cover zipping or uploading.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> new Thread(() -> processLogFile(file, fileName)).start(), 1200L);
  }

  /**
   * Accepts either a single log file or a directory of logs, and does nothing when the path does
   * not exist.
   */
  public static synchronized void uploadSdkLogs(final String path, final long id, final long uid) {
    final File logFile = new File(path);
    if (!logFile.exists()) return;

    if (logFile.isFile()) {
      // When the given path is a file, its siblings are scanned too. The file itself is scheduled
      // separately only if the scan did not already pick it up through isLogFile.
      processLogDirectory(logFile.getParentFile(), id, uid);

      if (!isLogFile(logFile.getParentFile(), logFile.getName())) {
        scheduleLogProcess(logFile, generateLogFileName(id, uid));
      }
    } else if (logFile.isDirectory()) {
      processLogDirectory(logFile, id, uid);
    }
  }
}
