/*
 * Checks that the test application sets itself in AppHolder and that AppPrefs stores and reads
 * values by type: an int through static accessors and a String through PrefValue, after clearing
 * so defaults show. A PrefValue of Double throws IllegalArgumentException on get.
 */
package com.velbeno.gifshow.whatsappsticker.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void appStartsAndPreferencesRoundTripByType() {
        // The manifest's App set AppHolder when the test application started.
        assertSame(RuntimeEnvironment.getApplication(), AppHolder.getApp());

        // commit clears synchronously, so the default 0 is read and not a value left by another
        // test.
        AppPrefs.getPreferences().edit().clear().commit();
        assertEquals(0, AppPrefs.getLastUserPackId());
        AppPrefs.setLastUserPackId(7);
        assertEquals(7, AppPrefs.getLastUserPackId());

        AppPrefs.INSTANCE.getDeviceIdPref().set("abc");
        assertEquals("abc", AppPrefs.INSTANCE.getDeviceIdPref().get());
    }

    @Test
    public void unsupportedTypeIsRefused() {
        AppPrefs.PrefValue<Double> value = new AppPrefs.PrefValue<>("double", 1.0);
        try {
            value.get();
            fail("a Double preference was read");
        } catch (IllegalArgumentException expected) {
        }
    }
}
