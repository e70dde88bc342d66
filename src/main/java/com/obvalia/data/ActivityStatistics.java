/*
 * Records activity lifecycle events as a bounded history of ActivityState entries. From that
 * history it reports page transitions when an activity resumes and stay time when it pauses, both
 * through TKLog. Names containing "MainActivity" are never stored. AppLifeMgr feeds the events
 * from Android lifecycle callbacks. Page names come from the most recent start entry, which
 * carries the route display name.
 */
package com.obvalia.data;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.obvalia.log.TKLog;
import com.obvalia.router.Route;

import java.util.ArrayList;
import java.util.List;

public class ActivityStatistics {
    private List<ActivityState> states;

    private ActivityStatistics() {
        states = new ArrayList<>();
    }

    private static volatile ActivityStatistics instance = null;

    private void addState(ActivityState state) {
        // Because MainActivity entries are never stored, transition lookups and stay-time searches
        // never see them.
        if (state == null || state.getName().contains("MainActivity")) {
            return;
        }

        states.add(state);
        trimStates();
    }

    /**
     * A transition is reported only when the earlier entry is a pause of a different activity and
     * the resuming activity is not MainActivity. The return value tells onResume to stop looking
     * further back.
     */
    private boolean reportTransitionIfNeeded(ActivityState lastState, ActivityState currentState, String activityName) {
        if (lastState != null
                && !lastState.getName().equals(activityName)
                && lastState.getType() == 3
                && !activityName.contains("MainActivity")) {
            reportTransition(lastState, currentState);
            return true;
        }
        return false;
    }

    private void trimStates() {
        // When the list reaches 100 entries, the oldest 40 are dropped and the newest 60 are kept.
        if (states.size() >= 100) {
            states = new ArrayList<>(states.subList(40, states.size()));
        }
    }

    public static ActivityStatistics getInstance() {
        if (instance == null) {
            synchronized (ActivityStatistics.class) {
                if (instance == null) {
                    instance = new ActivityStatistics();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the display name from the latest start entry for the same activity, or the raw name
     * if that entry has none. A null state yields "", which a first-launch transition reports as
     * its source.
     */
    private String getPageName(ActivityState state) {
        if (state == null) {
            return "";
        }
        for (int i = states.size() - 1; i >= 0; i--) {
            ActivityState tempState = states.get(i);
            if (tempState != null
                    && tempState.getName().equals(state.getName())
                    && tempState.getType() == 1) {
                return TextUtils.isEmpty(tempState.getDisplayName()) ? tempState.getName() : tempState.getDisplayName();
            }
        }

        return state.getName();
    }

    private void reportTransition(ActivityState lastState, ActivityState currentState){
        if (currentState == null) {
            return;
        }

        String lastPage = getPageName(lastState);
        String currentPage = getPageName(currentState);
        Log.e("statistics", "  from = " + lastPage + " to = " + currentPage);
        TKLog.logPageSwitch(lastPage, currentPage, null );
    }

    private void reportStayTime(ActivityState state, long time) {
        if (time < 0 || state == null || state.getName().contains("MainActivity")) {
            return;
        }

        String page = getPageName(state);
        // The cast applies before the division, so 65432 ms becomes 65 whole seconds.
        int stay = (int)time / 1000;
        Log.e("statistics", "  activity = " + page + " stay = " + stay);
        TKLog.logPageStay(page, stay);
    }

    /**
     * Returns null for an empty name, when no start entry exists, or when the latest start entry
     * has no display name.
     */
    public String getDisplayName(String activity) {
        if (TextUtils.isEmpty(activity)) {
            return null;
        }

        for (int i = states.size() - 1; i >= 0; i--) {
            ActivityState state = states.get(i);
            if (state != null
                    && state.getName().equals(activity)
                    && state.getType() == 1) {
                return TextUtils.isEmpty(state.getDisplayName()) ? null : state.getDisplayName();
            }
        }

        return null;
    }

    public void onCreate(String activity) {
        ActivityState state = new ActivityState();
        state.setName(activity);
        state.setType(0);
        state.setTime(System.currentTimeMillis());

        addState(state);
    }

    public void onPause(String activity) {
        ActivityState state = new ActivityState();
        state.setName(activity);
        state.setType(3);
        state.setTime(System.currentTimeMillis());
        addState(state);

        // The search goes backwards to the latest resume entry of this activity. The pause entry
        // just added is skipped because its type is 3.
        for (int i = states.size() - 1; i >= 0; i--) {
            ActivityState resumeState = states.get(i);
            if (resumeState.getName().equals(activity)
                    && resumeState.getType() == 2) {

                reportStayTime(state, state.getTime() - resumeState.getTime());
                break;
            }
        }
    }

    public void onResume(String activity) {
        ActivityState state = new ActivityState();
        state.setName(activity);
        state.setType(2);
        state.setTime(System.currentTimeMillis());

        // This is the launch case. For example, after create A and start A, resuming A finds
        // create A at index 0 and reports a transition from "" to A.
        if (states.size() == 2) {
            ActivityState recentState = states.get(0);

            if (recentState != null
                    && recentState.getName().equals(activity)
                    && recentState.getType() == 0) {
                reportTransition(null, state);
            }
        } else if (states.size() >= 3) {
            if (!reportTransitionIfNeeded(states.get(states.size() - 1), state, activity)) {
                if (!reportTransitionIfNeeded(states.get(states.size() - 2), state, activity)) {
                    reportTransitionIfNeeded(states.get(states.size() - 3), state, activity);
                }
            }

        }

        addState(state);
    }

    public void onStart(String activity) {
        // The route name is both recorded with Route and stored as the entry's display name, which
        // getPageName and getDisplayName later return.
        String name = Route.getInstance().getRouteName(activity);
        if (!TextUtils.isEmpty(name)) {
            Pair<String,String> pair = new Pair<>(activity, name);
            Route.getInstance().addRouteRecord(pair);
        }

        ActivityState state = new ActivityState();
        state.setName(activity);
        state.setDisplayName(name);
        state.setType(1);
        state.setTime(System.currentTimeMillis());

        addState(state);
    }

    public void onStop(String activity) {
        ActivityState state = new ActivityState();
        state.setName(activity);
        state.setType(4);
        state.setTime(System.currentTimeMillis());

        addState(state);
    }
}
