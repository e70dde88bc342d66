/*
 * Reads every image or video row from the external MediaStore, chosen by imagesMode, into Picture
 * objects, and groups them into one Bucket per bucket id. onBackground fills the shared pictures
 * and buckets lists, sorts pictures newest first and moves the camera bucket to the front.
 * onMainThread then hands both lists to the listener. cancel sets a volatile flag that stops the
 * row loop and suppresses the callback, and a SecurityException from the query yields empty lists
 * with securityDenied true.
 */
package cn.obvalia.picture.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import cn.obvalia.picture.model.Bucket;

import com.obvalia.network.util.ThreadPool;
import com.obvalia.talk.baseservice.picture.Picture;

import java.util.ArrayList;
import java.util.Collections;

public class LoadPictureTask extends ThreadPool {

  private final ArrayList<Picture> pictures = new ArrayList<>();
  private final ArrayList<Bucket> buckets = new ArrayList<>();
  private boolean imagesMode;
  private ContentResolver resolver;
  /**
   * Volatile because cancel may run on another thread while the row loop reads the flag.
   */
  private volatile boolean cancelled = false;
  private boolean securityDenied = false;

  private LoadPictureListener listener;

  public interface LoadPictureListener {
    void onPicturesLoaded(ArrayList<Picture> pictures, ArrayList<Bucket> buckets,
                          boolean securityDenied);
  }

  public LoadPictureTask(ContentResolver resolver, boolean imagesMode,
                         LoadPictureListener listener) {
    this.resolver = resolver;
    this.listener = listener;
    this.imagesMode = imagesMode;
  }

  private void sortPictures() {
    // Sorts by timestamp, descending: 200 comes before 100, and equal timestamps keep their order
    // because Collections.sort is stable.
    Collections.sort(pictures, (o1, o2) -> {
      if (o1.getTimestamp() == o2.getTimestamp()) {
        return 0;
      } else if (o1.getTimestamp() < o2.getTimestamp()) {
        return 1;
      } else {
        return -1;
      }
    });

    // The first camera bucket is moved to index 0. The loop breaks right after changing the list,
    // because advancing the for-each iterator afterwards would throw
    // ConcurrentModificationException.
    for (Bucket bucket : buckets) {
      if (bucket.isCamera()) {
        buckets.remove(bucket);
        buckets.add(0, bucket);
        break;
      }
    }
  }

  @Override
  public void cancel() {
    super.cancel();

    cancelled = true;
  }

  @Override
  protected void onBackground() {
    // Clears the results of any earlier run so a reused task does not append duplicates.
    pictures.clear();
    buckets.clear();

    SparseArray<Bucket> bucketSparseArray = new SparseArray<Bucket>();

    String[] fields = new String[] {
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATE_ADDED,
        MediaStore.MediaColumns.BUCKET_ID,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.MIME_TYPE,
    };

    Uri queryUri = imagesMode ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    // No selection or sort order is passed; try-with-resources closes the cursor and skips a null
    // one.
    try (Cursor cursor = resolver.query(queryUri,
        fields, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {

        final int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
        final int timestampIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
        final int bucketIdIndex = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
        final int bucketIndex = cursor.getColumnIndex(
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
        final int formatIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);

        do {
          final int bucketId = cursor.getInt(bucketIdIndex);
          final Picture picture = new Picture();
          // These Picture fields carry query values: width holds the media row id, height the
          // bucket id, and thumbnail the MIME type, while path is the content URI built from the
          // row id.
          picture.setWidth(cursor.getInt(idIndex));
          picture.setHeight(bucketId);
          picture.setPath(ContentUris
              .withAppendedId(queryUri
                  , cursor.getLong(idIndex)).toString());
          picture.setThumbnail(cursor.getString(formatIndex));
          picture.setTimestamp(cursor.getLong(timestampIndex));
          pictures.add(picture);

          // A bucket is created the first time its id is seen, so the buckets list is in
          // first-seen order before sorting.
          Bucket bucket = bucketSparseArray.get(bucketId);
          if (bucket == null) {
            bucket = new Bucket();
            bucket.setBucketId(bucketId);
            bucket.setDisplay(cursor.getString(bucketIndex));
            bucketSparseArray.put(bucketId, bucket);
            buckets.add(bucket);
          }

          // Each row bumps its bucket's count and overwrites the last media id and path, so a
          // bucket ends with the last of its rows in cursor order.
          bucket.setPictureCount(bucket.getPictureCount() + 1);
          bucket.setLastMediaId(picture.getWidth());
          bucket.setLastMediaPath(picture.getPath());
        } while (!cancelled && cursor.moveToNext());
      }
    } catch (SecurityException e) {
      // A permission failure discards the partial rows, so the listener gets empty lists.
      securityDenied = true;
      pictures.clear();
      buckets.clear();
    }

    // A cancelled run skips sorting and its lists may be partial; onMainThread then skips the
    // callback.
    if (cancelled || securityDenied) {
      return;
    }

    sortPictures();
  }

  @Override
  protected void onMainThread() {
    // A cancelled task never reaches the listener, so callers get no callback at all after cancel.
    if (cancelled) {
      return;
    }

    listener.onPicturesLoaded(pictures, buckets, securityDenied);
  }

}
