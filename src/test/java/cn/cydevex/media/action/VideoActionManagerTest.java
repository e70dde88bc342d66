/*
 * Registers an observer for one tag and checks which dispatches reach it.
 */
package cn.cydevex.media.action;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoActionManagerTest {

    @Test
    public void actionsReachTheObserverOfTheirTagOnce() throws Exception {
        List<String> received = new ArrayList<>();
        // Records each delivery as the pause length, a slash, then the drag length.
        VideoActionManager.INSTANCE.registerObserver("lesson-1",
                (pause, drag) -> received.add(pause.length() + "/" + drag.length()));

        VideoActionManager.INSTANCE.dispatchActions("lesson-2", new JSONArray("[1]"), new JSONArray());
        VideoActionManager.INSTANCE.dispatchActions("lesson-1", new JSONArray("[1,2]"), new JSONArray("[3]"));
        VideoActionManager.INSTANCE.dispatchActions("lesson-1", new JSONArray("[4]"), new JSONArray());

        // Only the first lesson-1 dispatch arrived, as 2/1. The lesson-2 dispatch went to no one
        // here, and the second lesson-1 dispatch with [4] did not arrive.
        assertEquals(List.of("2/1"), received);
    }
}
