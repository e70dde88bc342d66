/*
 * Holds one page's lifecycle timestamps and spm attribution. enter records the entry time, fixes
 * the page identity once from an Activity, and builds spmInfo from the product id and simple name.
 * onResume, onLeave and onStop stamp the resume, pause and stop times, and the getters subtract
 * pairs of these. Fragments are accepted by enter but get no identity.
 */
package com.obvalia.autotracker.data;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.obvalia.autotracker.AppProduct;
import com.obvalia.log.model.SpmInfo;

public class PageItemData {
    private long enterTime = 0;
    public long resumeTime = 0;
    public long pauseTime = 0;
    public long stopTime = 0;
    public int index = 0;

    private long duration = 0;
    private int count = 0;

    private String localClassName;
    private String simpleName;
    private String pageId;

    public boolean enabled = true;
    public SpmInfo spmInfo = null;
    public SpmInfo pendingSpmInfo = null;
    public SpmInfo lastSpmInfo = null;
    /**
     * spm of the page that opened this one, and the spm that opened that page.
     */
    public SpmInfo spm = null;
    public SpmInfo referSpm = null;
    /**
     * Until the first show the page is entering; later shows are resumes.
     */
    public boolean firstShow = true;

    /**
     * Identity is set only while localClassName is empty, so later enters keep the first name and
     * pageId. For example, "ui.MainActivity" with hash 123 gives simpleName "MainActivity" and
     * pageId "ui.MainActivity123".
     */
    private void initPageIdentity(String localClassName, int hashCode) {
        if (TextUtils.isEmpty(this.localClassName)) {
            this.localClassName = localClassName;
            String[] temp = this.localClassName.split("\\.");
            simpleName = temp[temp.length - 1];
            pageId = this.localClassName + hashCode;
        }
    }

    public long getDuration() {
        if (duration == 0 && this.enterTime != 0 && this.pauseTime != 0) {
            // The integer division truncates before Math.round runs, so 2500 ms becomes 2 seconds.
            duration = Math.round((this.pauseTime - this.enterTime) / 1000L);
        }
        return duration;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSimpleName() {
        return simpleName;
    }

    /**
     * Milliseconds between the last resume and the last pause; both times are 0 until they are
     * stamped.
     */
    public long getResumedDuration() {
        return pauseTime - resumeTime;
    }

    public long getEnterTime() {
        return enterTime;
    }

    /**
     * From entering the page to its first resume.
     */
    public long getEnterCostTime() {
        return resumeTime - enterTime;
    }

    public long getBackgroundDuration() {
        return stopTime - pauseTime;
    }

    public void enter(Object object) {
        if (object instanceof Activity) {
            Activity activity = (Activity) object;
            Log.d("==========", "getLocalClassName: " + activity.getLocalClassName() + " ComponentName" + activity.getComponentName() + " OpPackageName: " + activity.getOpPackageName());
            initPageIdentity(activity.getLocalClassName(), activity.hashCode());
        } else if (object instanceof Fragment) {

        }

        // elapsedRealtime counts from boot and includes deep sleep, so differences stay valid if
        // the wall clock changes.
        enterTime = SystemClock.elapsedRealtime();
        spmInfo = new SpmInfo();
        spmInfo.setA(String.valueOf(AppProduct.getProductId()));
        // Simple name stays null when no Activity has entered yet.
        spmInfo.setB(simpleName);

    }

    public void onLeave() {
        pauseTime = SystemClock.elapsedRealtime();
        // Only the first leave fixes the duration, so time after later resumes is not added, while
        // count grows on every leave.
        if (duration == 0) {
            duration = Math.round((pauseTime - enterTime) / 1000L);
        }
        count ++;
    }

    public void onResume() {
        resumeTime = SystemClock.elapsedRealtime();
    }

    public void onStop() {
        stopTime = SystemClock.elapsedRealtime();
    }
}
