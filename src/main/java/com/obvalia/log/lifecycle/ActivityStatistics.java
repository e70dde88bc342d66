/*
 * Keeps a bounded, time-ordered history of activity lifecycle records and turns it into two kinds
 * of reports sent through TKLog. AppLifeMgr calls the record methods from its lifecycle callbacks.
 * Each one builds an ActivityState stamped with the current time and appends it through addState,
 * which drops names containing "MainActivity" and trims the list. recordPaused pairs the new pause
 * with the latest resume of the same activity to report time on screen. recordResumed looks back
 * over the last three records for a pause of another activity to report where the user came from,
 * and report names prefer the alias of the activity's latest started record.
 */
package com.obvalia.log.lifecycle;

import android.text.TextUtils;
import android.util.Log;

import com.obvalia.log.TKLog;

import java.util.ArrayList;
import java.util.List;

public class ActivityStatistics {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ActivityStatistics instance;

    /**
     * Raw list of ActivityState, oldest first and newest last, so the backward scans below find
     * the most recent match first.
     */
    private List states;

    private ActivityStatistics(){
        states = new ArrayList();
    }

    private void addState(ActivityState state){
        if(state == null)
            return;
        // Such records never enter the history, so lookups can never find them; a paused
        // MainActivity therefore gets no stay report, because its resumed record is missing too.
        if(state.getName().contains("MainActivity"))
            return;

        states.add(state);
        trimStates();
    }

    /**
     * Reports only when the candidate is a paused record (state 3) of a different activity and the
     * new name has no "MainActivity"; a true result stops recordResumed from trying older
     * candidates.
     */
    private boolean tryReportTransition(ActivityState state,
                                     ActivityState stateNew, String name){
        if(state == null || state.getName().equals(name))
            return false;
        if(state.getState()!= 3)
            return false;
        if(name.contains("MainActivity"))
            return false;
        reportTransition(state, stateNew);
        return true;
    }

    /**
     * Once 100 records are held, indexes 40 to the end are kept, so 100 records shrink to 60.
     */
    private void trimStates()
    {
        int size = 100;
        if(states.size() <size)
            return;

        int keepIndex = 40;
        // Copied into a new list because a subList view would keep the whole old list reachable.
        states = new ArrayList(states.subList(keepIndex, states.size()));
    }

    public static ActivityStatistics getInstance()
    {
        if(instance == null) {
            synchronized (ActivityStatistics.class) {
                if (instance == null)
                    instance = new ActivityStatistics();
            }
        }
        return instance;
    }

    /**
     * Falls back in three steps: null gives "", a non-empty alias on the latest started record of
     * the same name wins, and otherwise the plain activity name is used.
     */
    private String resolveName(ActivityState state)
    {
        if(state == null)
            return "";
        ActivityState historyState = latestStarted(state.getName());
        if(historyState == null)
            return state.getName();
        return TextUtils.isEmpty(historyState.getAlias())
                ?historyState.getName() :historyState.getAlias();
    }

    /** The most recent started (state 1) record of the named activity, or null. */
    private ActivityState latestStarted(String name)
    {
        for(int i = states.size() -1; i >= 0; --i)
        {
            ActivityState historyState = (ActivityState) states.get(i);
            if(historyState == null)
                continue;
            if(historyState.getName().equals(name)
                    && historyState.getState()==1)
                return historyState;
        }
        return null;
    }

    /** The alias recorded at the latest creation of the named activity, or null when it has none. */
    public String getDisplayName(String activity)
    {
        if(TextUtils.isEmpty(activity))
            return null;
        ActivityState historyState = latestStarted(activity);
        return historyState == null || TextUtils.isEmpty(historyState.getAlias()) ? null : historyState.getAlias();
    }

    /**
     * A null source is allowed and resolves to "", which recordResumed relies on for the first
     * screen after a cold start.
     */
    private void reportTransition(ActivityState state, ActivityState stateNew)
    {
        if(stateNew == null)
            return;

        String name = resolveName(state);
        String nameNew = resolveName(stateNew);
        Log.e("statistics", "  from = " + name + " to = " + nameNew);
        TKLog.reportReference(name, nameNew, null);
    }

    private void reportStay(ActivityState state, long stay)
    {
        // A negative duration, which is possible if the wall clock moved back, is dropped.
        if(stay < 0)
            return;
        if(state == null)
            return;
        if(state.getName().contains("MainActivity"))
            return;
        String name = resolveName(state);
        // The cast applies before the division, so 65432 ms is reported as 65 seconds.
        int staySeconds = (int) stay / 1000;
        Log.e("statistics", "  activity = " + name + " stay = "+staySeconds);
        TKLog.reportStayTime(name, staySeconds);
    }

    public void recordCreated(String name){
        ActivityState state = new ActivityState();
        state.setName(name);
        state.setState(0);
        state.setTimestamp(System.currentTimeMillis());
        addState(state);
    }

    /**
     * Adds the pause first, then scans back for the latest resumed record of the same name. For
     * example, resumed at 10000 and paused at 25500 gives 15500 ms, reported as 15 s. If trimming
     * already removed that resume, nothing is reported.
     */
    public void recordPaused(String name){
        ActivityState state = new ActivityState();
        state.setName(name);
        state.setState(3);
        state.setTimestamp(System.currentTimeMillis());
        addState(state);
        for(int i = states.size() -1; i >= 0; --i) {
            ActivityState getState = (ActivityState) states.get(i);
            if(getState == null || !getState.getName().equals(name))
                continue;

            if(getState.getState() == 2){
                reportStay(state, state.getTimestamp() - getState.getTimestamp());
                return;
            }
        }
    }


    public void recordResumed(String name){
        ActivityState state = new ActivityState();
        state.setName(name);
        state.setState(2);
        state.setTimestamp(System.currentTimeMillis());

        //是直接从后台进来的
        if(states.size() == 2) {
            ActivityState firstState = (ActivityState) states.get(0);
            if(firstState != null && firstState.getName().equals(name)
                    && firstState.getState() ==0)
                reportTransition(null, state);
        }
        else if(states.size() >= 3) {
            //3个当中，尝试上报出一个来
            if(tryReportTransition(
                    (ActivityState)states.get(states.size() -1), state, name))
                ;
            else if(tryReportTransition(
                    (ActivityState)states.get(states.size() -2), state, name))
                ;
            else if(tryReportTransition(
                    (ActivityState)states.get(states.size() -3), state, name))
                ;
        }
        // Added only after the checks, so the new record is never its own candidate and the size
        // tests see only earlier history.
        addState(state);
    }

    public void recordStarted(String name){
        ActivityState state = new ActivityState();
        state.setName(name);
        state.setState(1);
        state.setTimestamp(System.currentTimeMillis());
        addState(state);
    }

    public void recordStopped(String name){
        ActivityState state = new ActivityState();
        state.setName(name);
        state.setState(4);
        state.setTimestamp(System.currentTimeMillis());
        // Stopped records are only stored, but each still takes one of the three slots
        // recordResumed inspects.
        addState(state);
    }
}
