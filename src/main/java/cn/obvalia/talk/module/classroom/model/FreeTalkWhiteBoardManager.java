/*
 * Tracks a classroom whiteboard: the courseware list, a record holding the current chapter and
 * page, the pictures of the current courseware and the drawing operations received. The current
 * courseware is derived on each call from the record's chapter id. moveToNext, moveToPrevious,
 * jumpToCourseWare and changeCourseWare change that id and then call loadCourseWarePhotos, which
 * fetches the pictures asynchronously and replaces photos. Whiteboard messages update the stored
 * drawings and are forwarded to the state listener. Until the list and the record are set,
 * getCurrentCourseWare returns null and moveToNext and moveToPrevious return false.
 */
package cn.obvalia.talk.module.classroom.model;

import android.app.Activity;

import androidx.annotation.Nullable;

import cn.cydevex.ui.widget.XCProgressHUD;
import com.obvalia.course.operation.CourseWareOperation;

import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.DrawPositionControlInfo;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.course.courseware.CourseWare;
import com.obvalia.course.model.CourseWareRecord;
import com.obvalia.account.image.InnerPhoto;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTalkWhiteBoardManager implements Serializable {

    /**
     * Starts true and is only read back through isEnabled.
     */
    private boolean enabled = true;

    //课程包列表
    private ArrayList<CourseWare> courseWares;
    //课程包详情
    private CourseWareRecord courseWareRecord;
    //图片列表
    private ArrayList<InnerPhoto> photos;

    /**
     * Drawing operations in arrival order. They are emptied by clearDrawings, by a type 1 message
     * and by changeCourseWare.
     */
    private ArrayList<DrawInfo> drawInfos = new ArrayList<>();

    public interface OnCourseWareChangeListener {
        void onCourseWareChanged(ArrayList<InnerPhoto> photos, int index);
    }

    public interface OnWhiteBoardStateListener {
        void onDrawInfo(DrawInfo drawInfo);

        void onPositionControl(DrawPositionControlInfo positionControlInfo);

        void onDrawingsCleared();

        void onBoardReset();
    }


    private OnWhiteBoardStateListener whiteBoardStateListener;
    private OnCourseWareChangeListener courseWareChangeListener;
    /**
     * Set only through setPositionControl and reset to null by clearDrawings; whiteboard messages
     * do not touch it.
     */
    private DrawPositionControlInfo positionControl;

    public void setWhiteBoardStateListener(OnWhiteBoardStateListener whiteBoardStateListener) {
        this.whiteBoardStateListener = whiteBoardStateListener;
    }

    public void setPhotos(ArrayList<InnerPhoto> photos) {
        this.photos = photos;
    }

    /**
     * Also copies the key into the courseware record when one is set, so the record carries the
     * same key.
     */
    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
        if (null != getCourseWareRecord()) {//保存数据
            courseWareRecord.setRecord(recordKey);
        }
    }

    private String recordKey;

    public boolean moveToNext(Activity activity) {
        //跳转到下一张ppt
        CourseWare currentCourseWare = getCurrentCourseWare();
        if (null == currentCourseWare) {
            return false;
        }
        // The last index means there is no next courseware. With three coursewares and the current
        // one at index 2, the method returns false.
        int index = courseWares.indexOf(currentCourseWare);
        if (index == courseWares.size() - 1) {
            return false;
        }
        currentCourseWare = courseWares.get(index + 1);
        // The record's chapter id is what selects the current courseware, so the load below picks
        // up the new one through getCurrentCourseWare.
        courseWareRecord.setChapterId(currentCourseWare.getChapterId());
        // post true makes the listener open page 0 of the new courseware.
        loadCourseWarePhotos(activity, true, true, false);
        return true;
    }

    public boolean moveToPrevious(Activity activity) {
        //跳转到上一张ppt
        CourseWare currentCourseWare = getCurrentCourseWare();
        if (null == currentCourseWare) {
            return false;
        }
        int index = courseWares.indexOf(currentCourseWare);
        // Index 0 is the first courseware, so there is nothing before it.
        if (index <= 0) {
            return false;
        }
        currentCourseWare = courseWares.get(index - 1);
        courseWareRecord.setChapterId(currentCourseWare.getChapterId());
        // With post and jump both false the listener opens the last page, so going back lands on
        // the end of the previous courseware.
        loadCourseWarePhotos(activity, false, true, false);
        return true;
    }

    public void jumpToCourseWare(Activity activity, CourseWare courseWare, int pageIndex) {
        // The page index is stored before loading because the success callback reads it back when
        // jump is true.
        courseWareRecord.setPhotoIndex(pageIndex);
        courseWareRecord.setChapterId(courseWare.getChapterId());
        loadCourseWarePhotos(activity, false, true, true);
    }

    /**
     * Fetches the pictures of the current courseware and replaces photos on success. notify
     * decides whether the courseware change listener is told. If it is, jump opens the record's
     * page index; otherwise post opens page 0, and with neither set the last page opens. A null
     * activity shows no progress indicator. A failure only hides the indicator and leaves photos
     * as it was.
     */
    public void loadCourseWarePhotos(Activity activity, boolean post, boolean notify, boolean jump) {
        if (null != activity) {
            XCProgressHUD.show(activity);
        }
        if (null == getCurrentCourseWare()) {
            return;
        }
        CourseWareOperation.getOfficialCourseWare(activity,
                getCurrentCourseWare().getKid(),
                getCurrentCourseWare().getClassId(),
                getCurrentCourseWare().getChapterId(),
                new CourseWareOperation.OnGetOfficialCourseWare() {
                    @Override
                    public void onSuccess(ArrayList<InnerContent> contents, boolean isHotCourseWare) {
                        if (null != activity) {
                            XCProgressHUD.dismiss(activity);
                        }
                        //新的课件包的切换
                        photos = new ArrayList<>();
                        for (InnerContent content : contents) {
                            photos.add(content.getInnerPhoto());
                        }
                        if (null != courseWareChangeListener && notify) {
                            // The listener gets its own list, separate from photos, so changes it
                            // makes do not reach this manager.
                            ArrayList<InnerPhoto> innerPhotos = new ArrayList<>();
                            for (InnerContent content : contents) {
                                innerPhotos.add(content.getInnerPhoto());
                            }
                            if (jump) {
                                courseWareChangeListener.onCourseWareChanged(innerPhotos, courseWareRecord.getPhotoIndex());
                            } else if (post) {
                                //向下一页的时候
                                courseWareChangeListener.onCourseWareChanged(innerPhotos, 0);
                            } else {
                                // Example: a courseware of 12 pictures opens at index 11.
                                courseWareChangeListener.onCourseWareChanged(innerPhotos, innerPhotos.size() - 1);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String reason) {
                        if (null != activity) {
                            XCProgressHUD.dismiss(activity);
                        }
                    }
                });
    }

    public void addDrawInfo(DrawInfo info) {
        drawInfos.add(info);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void clearDrawings() {
        positionControl = null;
        drawInfos.clear();
    }

    public int getCourseWareCount() {
        if (null == courseWares) {
            return 0;
        }
        return courseWares.size();
    }

    public ArrayList<CourseWare> getCourseWares() {
        return courseWares;
    }

    public CourseWareRecord getCourseWareRecord() {
        return courseWareRecord;
    }

    @Nullable
    public CourseWare getCurrentCourseWare() {
        if (courseWareRecord == null) {
            return null;
        }

        // A chapter id of 0, a null list or an empty list leaves nothing selected.
        if (courseWareRecord.getChapterId() == 0
                || null == courseWares) {
            return null;
        }
        int cwSize = courseWares.size();
        if (cwSize < 1) {
            return null;
        }
        // Falls back to the first courseware when no chapter id matches, and the search starts at
        // 1 because index 0 is already the default. Example: with chapter ids 5, 7 and 9, a record
        // id of 9 gives index 2 and a record id of 4 gives index 0.
        CourseWare currentCourseWare = courseWares.get(0);

        for (int i = 1; i < courseWares.size(); i++) {
            CourseWare courseWare = courseWares.get(i);
            if (courseWare.getChapterId() == courseWareRecord.getChapterId()) {
                currentCourseWare = courseWares.get(i);
                break;
            }
        }

        return currentCourseWare;
    }

    public ArrayList<DrawInfo> getDrawInfos() {
        return drawInfos;
    }

    public DrawPositionControlInfo getPositionControl() {
        return positionControl;
    }

    public ArrayList<InnerPhoto> getPhotos() {
        // Returns a fresh empty list when none is loaded, so anything added to it is not kept.
        if (null == photos) {
            return new ArrayList<>();
        }
        return photos;
    }

    public String getRecordKey() {
        return recordKey;
    }

    // type：0 绘制，1 清空，2 位置控制
    public void onWhiteBoardMessage(int type, String msg) {
        if (type == 1) {
            getDrawInfos().clear();
        } else if (type == 0) {
            try {
                addDrawInfo(new DrawInfo().parse(new JSONObject(msg)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (null != whiteBoardStateListener) {
            try {
                if (type == 0) {
                    whiteBoardStateListener.onDrawInfo(new DrawInfo().parse(new JSONObject(msg)));
                } else if (type == 1) {
                    whiteBoardStateListener.onDrawingsCleared();
                } else if (type == 2) {
                    whiteBoardStateListener.onPositionControl(
                            new DrawPositionControlInfo().parse(
                                    new JSONObject(msg)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /*
    小班课件切换时，需要重新修改白板信息
     */
    public void changeCourseWare(String recordKey, long courseWareId, long pageId) {
        // Drawings are cleared and the listener's board is reset before anything else, even when
        // the courseware stays the same.
        setRecordKey(recordKey);
        getDrawInfos().clear();
        if (null != whiteBoardStateListener) {
            whiteBoardStateListener.onDrawingsCleared();
            whiteBoardStateListener.onBoardReset();
            whiteBoardStateListener.onPositionControl(null);
        }
        if (courseWareRecord != null) {
            courseWareRecord.setRecord(recordKey);
        }
        //更新courseWareId

        if (getCurrentCourseWare() == null) {
            return;
        }

        // If the current courseware already has this id, the pictures are kept and no load
        // happens.
        if (getCurrentCourseWare().getChapterId() == courseWareId) {
            return;
        }
        courseWareRecord.setChapterId(courseWareId);

        // With no activity and notify false, no progress indicator shows and the courseware change
        // listener is not called; only photos is replaced.
        loadCourseWarePhotos(null, false, false, false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCourseWares(ArrayList<CourseWare> courseWares) {
        this.courseWares = courseWares;
    }

    public void setCourseWareRecord(CourseWareRecord courseWareRecord) {
        this.courseWareRecord = courseWareRecord;
    }

    public void setPositionControl(DrawPositionControlInfo positionControl) {
        this.positionControl = positionControl;
    }

    public void setCourseWareChangeListener(OnCourseWareChangeListener courseWareChangeListener) {
        this.courseWareChangeListener = courseWareChangeListener;
    }
}
