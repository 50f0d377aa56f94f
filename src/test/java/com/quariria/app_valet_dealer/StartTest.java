/*
 * Launches the app and sends three calls in one batch to prove that the launcher registers
 * plugins. A known method returns success. An unknown method on a registered channel returns
 * notImplemented. A channel with no plugin gets notImplemented plus a note saying so.
 */
package com.quariria.app_valet_dealer;

import static org.junit.Assert.assertEquals;

import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherRegistersPluginsThatAnswerTheDartSide() throws Exception {
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        // The three calls in one run give three lines in call order, so indices 0 to 2 match the
        // calls.
        dart.run("[{\"channel\":\"flutter_version_upgrade\",\"method\":\"appUpgrade\",\"args\":{}},"
                + "{\"channel\":\"flutter_version_upgrade\",\"method\":\"noSuchMethod\"},"
                + "{\"channel\":\"no_such_channel\",\"method\":\"x\"}]");
        assertEquals("[flutter_version_upgrade] appUpgrade -> success true", dart.lines().get(0));
        assertEquals("[flutter_version_upgrade] noSuchMethod -> notImplemented", dart.lines().get(1));
        assertEquals("[no_such_channel] x -> notImplemented (no plugin on this channel)", dart.lines().get(2));
    }
}
