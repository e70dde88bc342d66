/*
 * Runs QueryListView2 through bind, clear and bind again on one IQueryList whose only working
 * method counts refresh calls. It then triggers the refresh view's automatic pull and expects
 * exactly one refresh.
 */
package cn.cydevex.ui.widget.queryview;

import static org.junit.Assert.assertEquals;

import com.obvalia.network.data.list.BaseList;
import com.obvalia.network.data.list.IQueryList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list view bound to a paged list: a pull refreshes the list once. */
@RunWith(RobolectricTestRunner.class)
public class QueryViewController2Test {

    @Test
    public void aPullAfterRebindingRefreshesTheListOnce() {
        // A one-element array lets the anonymous class change a count that the test reads back,
        // since a captured local int must be effectively final.
        final int[] refreshes = {0};
        IQueryList list = new IQueryList() {
            @Override public void unregisterOnQueryFinishedListener(OnQueryFinishListener listener) { }
            @Override public void registerOnQueryFinishListener(OnQueryFinishListener listener) { }
            @Override public void registerOnClearListener(OnClearListener listener) { }
            @Override public void unregisterOnClearListener(OnClearListener listener) { }
            @Override public void queryMore() { }
            @Override public boolean hasMore() { return false; }
            @Override public void refresh() { refreshes[0]++; }
            @Override public void cancelQuery() { }
            @Override public void unregisterOnListUpdateListener(BaseList.OnListUpdateListener listener) { }
        };
        QueryListView2 view = new QueryListView2(RuntimeEnvironment.getApplication());
        view.bindQuery(list, null);
        // Clearing between two binds to the same list is the case under test. A count of two would
        // mean the pull reached the list through both bindings.
        view.clear();
        view.bindQuery(list, null);

        view.getRefreshView().autoRefresh();

        assertEquals(1, refreshes[0]);
    }
}
