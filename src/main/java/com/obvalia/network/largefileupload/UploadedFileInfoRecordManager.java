/*
 * Keeps one resume record per file path in memory and persists the whole list through
 * FileInfoDataListener. The stored form is a JSON object whose list array holds path, uploadId,
 * bsize and index entries. The constructor loads that stored list. addRecord and removeRecord
 * rewrite the entire list after each change. The public methods synchronize on this manager around
 * the shared records list.
 */
package com.obvalia.network.largefileupload;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
保存分块上传的文件相关信息，用于断点续传功能
 */
public class UploadedFileInfoRecordManager {
    /**
     * index is the block to upload next; uploadId and blockSize must match the server upload being
     * resumed.
     */
    public static class ResumeUnit {
        public String path;
        public long uploadId;
        public int blockSize;
        public int index;
    }

    private final ArrayList<ResumeUnit> records = new ArrayList<>();
    private final FileInfoDataListener dataListener;

    public interface FileInfoDataListener {
        JSONObject get();
        void save(JSONObject unit);
    }

    public UploadedFileInfoRecordManager(FileInfoDataListener dataListener) {
        this.dataListener = dataListener;

        // With no listener or no stored list, the manager starts empty.
        JSONObject root = dataListener != null ? dataListener.get() : null;
        JSONArray array = root != null ? root.optJSONArray("list") : null;
        if (array != null) {
            for(int i = 0; i < array.length(); i++) {
                JSONObject unitObject = array.optJSONObject(i);
                ResumeUnit unit = new ResumeUnit();

                unit.uploadId = unitObject.optLong("uploadId");
                unit.path = unitObject.optString("path");
                unit.blockSize = unitObject.optInt("bsize");
                unit.index = unitObject.optInt("index");

                records.add(unit);
            }
        }
    }

    private void saveRecords() {
        try {
            JSONArray array = new JSONArray();
            for(ResumeUnit unit : records) {
                JSONObject unitObject = new JSONObject();
                unitObject.put("path", unit.path);
                unitObject.put("uploadId", unit.uploadId);
                unitObject.put("bsize", unit.blockSize);
                unitObject.put("index", unit.index);

                array.put(unitObject);
            }

            JSONObject root = new JSONObject();
            root.put("list", array);

            if (dataListener != null) {
                dataListener.save(root);
            }
        } catch (JSONException e) {
        }
    }

    public synchronized void addRecord(ResumeUnit unit) {
        // 用path识别文件，如果之前有该文件的记录，则替换
        for(ResumeUnit unit1 : records) {
            // Removing inside the loop works because break follows at once; unit.path must not be
            // null here.
            if (unit.path.equals(unit1.path)) {
                records.remove(unit1);
                break;
            }
        }

        records.add(unit);
        saveRecords();
    }

    public synchronized ResumeUnit findRecord(String path) {
        for(ResumeUnit unit : records) {
            if (unit.path.equals(path)) {
                return unit;
            }
        }

        return null;
    }

    public synchronized void removeRecord(String path) {
        for(ResumeUnit unit : records) {
            // An unknown path changes nothing and triggers no save.
            if (path.equals(unit.path)) {
                records.remove(unit);
                saveRecords();

                break;
            }
        }
    }
}
