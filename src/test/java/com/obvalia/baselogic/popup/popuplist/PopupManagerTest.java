package com.obvalia.baselogic.popup.popuplist;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.talk.baseui.utils.BackgroundObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page's popups: queued before the page is attached, shown one at a time, smallest type
 * first, the next one when the shown one is dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    @Test
    public void showsQueuedPopupsOneAtATimeByType() {
        BackgroundObserver.getInstance().register(RuntimeEnvironment.getApplication());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopupManager manager = PopupManager.Companion.getInstance();
        manager.clear();

        List<Integer> shown = new ArrayList<>();
        OnDialogDismiss[] dismiss = new OnDialogDismiss[1];
        manager.enqueue(5, (activity, onDismiss) -> {
            shown.add(5);
            dismiss[0] = onDismiss;
            return Unit.INSTANCE;
        });
        manager.enqueue(2, (activity, onDismiss) -> {
            shown.add(2);
            dismiss[0] = onDismiss;
            return Unit.INSTANCE;
        });
        // nothing shows before the home page is attached
        assertEquals(0, shown.size());

        manager.attach(home, home);
        manager.showNext();
        manager.showNext();
        assertEquals(Arrays.asList(2), shown);

        dismiss[0].onDismiss();
        assertEquals(Arrays.asList(2, 5), shown);
    }
}
