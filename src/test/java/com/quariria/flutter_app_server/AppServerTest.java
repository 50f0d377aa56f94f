/*
 * Drives the flutter_app_server plugin from the launched app and checks its effects through
 * Robolectric shadows. The settings methods must start the matching system settings activities.
 * The state queries must report the Bluetooth and network state set on the shadows beforehand.
 */
package com.quariria.flutter_app_server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    /**
     * JSON of a call up to the start of the method value; each use appends the method name, a
     * closing quote and a brace.
     */
    private static final String CHANNEL = "{\"channel\":\"flutter_app_server\",\"method\":\"";

    private DartDriver start() throws Exception {
        return AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    public void settingsPagesOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DartDriver dart = start();
        dart.run("[" + CHANNEL + "gotoSetLocationServer\"}]");
        // getNextStartedActivity takes started activities in order, so each check follows its own
        // run call.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        dart.run("[" + CHANNEL + "gotoSetMessageNotify\"}]");
        Intent notify = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        // The notification settings intent must carry this app's package, so the page opens for
        // this app.
        assertEquals(app.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Index 1 is the second call's reply; the first call's reply is at index 0 and is not
        // checked.
        assertEquals("[flutter_app_server] gotoSetMessageNotify -> success true", dart.lines().get(1));
    }

    @Test
    public void repliesTheHostsBluetoothAndNetworkState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DartDriver dart = start();
        // Shadow states are set before the calls, so the plugin reads them when each call runs.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A null active network is what makes isNetworkConnected answer false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dart.run("[" + CHANNEL + "checkBluetoothServer\"}," + CHANNEL + "isNetworkConnected\"}]");
        assertEquals("[flutter_app_server] checkBluetoothServer -> success true", dart.lines().get(0));
        assertEquals("[flutter_app_server] isNetworkConnected -> success false", dart.lines().get(1));
    }
}
