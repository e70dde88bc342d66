/*
 * Round-trips strings, ints and booleans through AppKeyValueStore's static methods after
 * IDataStoreOwner.init. It checks the defaults for keys never written: the given fallback for
 * strings, -1 for ints, and false from hasKey.
 */
package com.obvalia.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvalia.utils.datastore.IDataStoreOwner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppKeyValueStoreTest {

    @Before
    public void setUp() {
        // The store's static methods rely on this init, so it runs before every test.
        IDataStoreOwner.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsBackWhatItWrote() {
        AppKeyValueStore.putString("nickname", "Mia", true);
        AppKeyValueStore.putInt("level", 3, true);
        AppKeyValueStore.putBoolean("guide_shown", true, true);

        assertEquals("Mia", AppKeyValueStore.getString("nickname"));
        assertEquals(3, AppKeyValueStore.getInt("level"));
        assertTrue(AppKeyValueStore.getBoolean("guide_shown"));
        assertTrue(AppKeyValueStore.hasKey("nickname"));
    }

    @Test
    public void missingAndNullValuesReadAsDefaults() {
        AppKeyValueStore.putString("token", null, true);

        // a null string is kept as "" and reads back as null
        assertNull(AppKeyValueStore.getString("token"));
        // A key never written returns the fallback passed in.
        assertEquals("fallback", AppKeyValueStore.getStringWithDefault("never_written", "fallback"));
        // Ints default to -1 rather than 0, so a stored 0 can be told apart from a missing key.
        assertEquals(-1, AppKeyValueStore.getInt("never_written"));
        assertFalse(AppKeyValueStore.hasKey("never_written"));
    }
}
