/*
 * Keeps a singleton stack of PageItemData, one per entered page, and turns page lifecycle calls
 * into launch and page-show reports. pushPage adds a page and copies SPM chain data from the page
 * below it. The timing and reporting methods look pages up by key, and popPage removes them. A
 * warm launch is held until the next page-entered status so its cost can come from that page.
 */
package com.obvalia.autotracker;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obvalia.autotracker.data.PageItemData;
import com.obvalia.autotracker.util.LogEx;
import com.obvalia.log.model.SpmInfo;

import java.util.Iterator;
import java.util.Stack;

public class PageStack {

    Stack pageStack = new Stack<>();
    /**
     * Key and intent of a warm launch waiting for the next status 2 in reportPageStatus; cleared
     * to "" and null once sent.
     */
    private String pendingLaunchKey; //启动事件待下一次页面进入时上报
    private Intent pendingLaunchIntent;

    private static volatile PageStack instance = null;

    private PageStack() {

    }

    public static PageStack getInstance() {
        if (instance == null) {
            synchronized (PageStack.class) {
                if (instance == null) {
                    instance = new PageStack();
                }
            }
        }
        return instance;
    }

    /**
     * Checks the top first, then scans from the bottom (oldest) up, so with duplicate keys a
     * non-top match returns the oldest one. Any exception yields null, as does an unknown key.
     */
    private PageItemData findPage(String key) {
        try {
            if(pageStack.size() > 0 && pageStack.peek() != null && ((PageItemData)pageStack.peek()).getPageId().equals(key)) {
                return (PageItemData)pageStack.peek();
            }

            for (Iterator iter = pageStack.iterator(); iter.hasNext(); ) {
                PageItemData data = (PageItemData)iter.next();
                if(data.getPageId().equals(key)) {
                    return data;
                }

            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Pops when the key is on top; otherwise removes the first match found by findPage, and does
     * nothing for an unknown key.
     */
    public void popPage(String key) {
        try {
            if(pageStack.size() > 0 && ((PageItemData)pageStack.peek()).getPageId().equals(key)) {
                pageStack.pop();
                return;
            } else {
                LogEx.debug("waring pop error key " + key );
                PageItemData item = findPage(key);
                if(item != null) {
                    pageStack.remove(item);
                }
            }
        } catch (Exception ex) {

        }
    }


    public void startTiming(String key) {
        try {
            PageItemData data = findPage(key);
            if(data != null) {
                data.onResume();
            }
        } catch (Exception ex) {

        }
    }

    public void pauseTiming(String key) {
        try {
            PageItemData data = findPage(key);
            if(data != null) {
                data.onLeave();
            }
        } catch (Exception ex) {

        }
    }

    public void stopTiming(String key) {
        try {
            PageItemData data = findPage(key);
            if(data != null) {
                data.onStop();
            }
        } catch (Exception ex) {

        }
    }


    public String getPageName(String key) {
        PageItemData data = findPage(key);
        if(data != null) {
            return data.getSimpleName();
        }
        return null;
    }

    /**
     * -1 when no page has this key.
     */
    public long getPageStartTime(String key) {
        PageItemData data = findPage(key);
        if(data != null) {
            return data.getEnterTime();
        }
        return -1;
    }

    /**
     * Builds the SPM chain with the caller's info first. Size starts at 2, plus 1 when referSpm
     * exists, minus 1 when spm is null. Both set gives [current, spm, referSpm], spm only gives
     * [current, spm], neither gives [current]. An unknown key gives [current]; an exception gives
     * null.
     */
    public SpmInfo[]  buildSpmInfos(String key,SpmInfo spmReferCurrentInfo) {
        try {
            PageItemData data = findPage(key);
            if(data != null) {
                SpmInfo referSpm = data.referSpm;
                int level = 2;
               if(referSpm != null) {
                   level ++;
               }
                SpmInfo referCurrentSpm = data.spm;
                if(referCurrentSpm == null) {
                    level --;
                }
                SpmInfo[] spmlist = new SpmInfo[level];
                spmlist[0] = spmReferCurrentInfo;

                if(level == 3) {
                    spmlist[1] = referCurrentSpm;
                    spmlist[2] = referSpm;
                } else if(level == 2) {
                    spmlist[1] = referCurrentSpm;
                }

                return spmlist;
            }
            return new SpmInfo[]{spmReferCurrentInfo};
        } catch (Exception ex){
            LogEx.error("get spm excpetion");
        }

        return null;
    }

    public SpmInfo[] getSpmInfos(String key) {
        try {
            PageItemData data = findPage(key);
            if(data != null) {
                // The current page's own entry: A is the product id, B the page's simple name, C
                // and D empty.
                SpmInfo spm = new SpmInfo();
                spm.setA(String.valueOf(AppProduct.getProductId()));
                spm.setB(String.valueOf(data.getSimpleName()));
                spm.setC("");
                spm.setD("");
                return buildSpmInfos(key, spm);
            }
        } catch (Exception ex) {
            LogEx.error("get spm excpetion");
        }

        return null;
    }

    public void pushPage (Object activity) {
        try {
            PageItemData data = new PageItemData();
            data.enter(activity);
            if(pageStack.size() > 0) {
                PageItemData referData = (PageItemData)pageStack.peek();
                if(referData != null)  {

                    LogEx.debug("============referPage.mSpmCurrent " + referData.spmInfo + "  referPage.mSpm " + referData.spm);

                    // Each push shifts the chain one step: if the page below has spmInfo a and spm
                    // x, the new page gets spm a and referSpm x.
                    data.spm = referData.spmInfo; //SpmInfo(spm)
                    data.referSpm = referData.spm; //SpmInfo(referSpm)
                }
            }
            pageStack.push(data);
            LogEx.debug("========mPageStack " + pageStack.size());
        } catch (Exception ex){
            LogEx.debug("==========ex " + ex.toString());
        }

    }

    /**
     * Needs the page already pushed. A non-first start is only stored for reportPageStatus. A
     * first start reports cost as enter time minus appStartTime, e.g. 1800 - 1000 = 800, and is
     * skipped while appStartTime is 0.
     */
    public void reportLaunch(Intent intent, String key, boolean isFirstStart) {
        try {

            PageItemData data = findPage(key);
            if(data == null) {
                Log.d("AutoTracker", "report launch is null");
                return;
            }

            if(!isFirstStart) {
                pendingLaunchKey = key;
                pendingLaunchIntent = intent;
                return;
            }
            if(SensorsDataAPI.sharedInstance().appStartTime > 0) {
                RendavelEventReport.reportLaunch(intent, data.getEnterTime() - SensorsDataAPI.sharedInstance().appStartTime, isFirstStart, data.getSimpleName());
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Status 2 first sends any pending warm launch using this page's enter cost and name, whatever
     * key was stored. It then reports ENTER with the enter cost on the first show and RESUME with
     * cost 0 afterwards. Status 4 reports LEAVE with the resumed duration; other statuses and
     * unknown keys report nothing.
     */
    public void reportPageStatus (int status, String key) {
        try {

            int action = 0;
            long costTime = 0;
            PageItemData data = findPage(key);
            if(data == null) {
                Log.d("AutoTracker", "report PageStatus is null");
                return;
            }

            // 2: page entered or resumed, 4: page left
            switch (status){
                case 2:
                    if(!TextUtils.isEmpty(pendingLaunchKey)) {
                        RendavelEventReport.reportLaunch(pendingLaunchIntent, data.getEnterCostTime(), false, data.getSimpleName());
                        pendingLaunchKey = "";
                        pendingLaunchIntent = null;
                    }

                    if(data.firstShow) {
                        action = RendavelEventReport.PAGE_SHOW_ENTER;
                        costTime = data.getEnterCostTime();
                        // Cleared so later status 2 calls for this page report RESUME.
                        data.firstShow = false;
                    } else {
                        action = RendavelEventReport.PAGE_SHOW_RESUME;
                    }

                    break;
                case 4:
                    action = RendavelEventReport.PAGE_SHOW_LEAVE;
                    costTime = data.getResumedDuration();
                    break;
                default:
                    return;
            }

            LogEx.debug("============reportPageStatus:" + getSpmInfos(key));
            RendavelEventReport.reportPageShow(action, data.getSimpleName(), data.getEnterTime(), costTime, getSpmInfos(key));
        } catch (Exception ex) {

        }
    }


}
