/*
 * Checks that the manifest Robolectric loads makes App the application class, and that the
 * application id is spelled differently from this Java package.
 */
package com.quariria.app_valet_dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void manifestStartsTheAppClass() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("com.quariria.appValetDealer",
                RuntimeEnvironment.getApplication().getPackageName());
    }
}
