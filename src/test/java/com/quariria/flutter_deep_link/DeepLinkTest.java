/*
 * Exercises the deep link plugin's method channel and its basic message channel. canLaunch and
 * launch are checked against a browser installed on the host. View intents must reach the Dart
 * side only after Dart calls registed. That holds for the intent that starts the activity and for
 * later ones sent through newIntent. It also holds for a link that starts a second activity after
 * the first was destroyed: the link waits for the new Dart side's own registed call.
 */
package com.quariria.flutter_deep_link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import host.AppHost;
import host.DartDriver;
import host.HostBrowser;
import io.flutter.embedding.android.FlutterActivity;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static final String CHANNEL = "{\"channel\":\"valet/deeplinkMethodChannel\",\"method\":\"";
    /**
     * One null stream shared by every driver here, so their log output is dropped.
     */
    private static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());

    @Test
    public void canLaunchAndLaunchALink() throws Exception {
        // Installed before the calls, so the https link has an activity to resolve to; the unknown
        // scheme has none, hence false.
        HostBrowser.install();
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), QUIET);
        dart.run("[" + CHANNEL + "canLaunch\",\"args\":{\"uri\":\"https://127.0.0.1/a\"}},"
                + CHANNEL + "canLaunch\",\"args\":{\"uri\":\"nosuchscheme://a\"}},"
                + CHANNEL + "launch\",\"args\":{\"uri\":\"https://127.0.0.1/a\"}}]");
        assertEquals("[valet/deeplinkMethodChannel] canLaunch -> success true", dart.lines().get(0));
        assertEquals("[valet/deeplinkMethodChannel] canLaunch -> success false", dart.lines().get(1));
        // launch starts an ACTION_VIEW intent that carries the same URI string it was given.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://127.0.0.1/a", started.getDataString());
    }

    @Test
    public void viewIntentsReachTheDartSide() throws Exception {
        // A fresh process: Robolectric keeps the plugin's static flag from earlier tests.
        FlutterDeepLinkPlugin.Companion.setRegisted(false);
        Application app = RuntimeEnvironment.getApplication();
        // Reuses the launch intent with the action and data changed, so the activity built from it
        // is the app's main activity receiving a link at start.
        Intent link = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("valet://order/1"));
        ActivityController<? extends android.app.Activity> launcher =
                Robolectric.buildActivity(Class.forName(link.getComponent().getClassName())
                        .asSubclass(android.app.Activity.class), link).setup();
        DartDriver dart = AppHost.dartSide((FlutterActivity) launcher.get(), QUIET);
        // No event has come yet: the plugin holds the link until the Dart side calls registed.
        assertTrue(dart.lines().isEmpty());
        dart.run("[" + CHANNEL + "registed\"}]");
        // After registed, the held link is the first line; one more line comes before the next
        // event, which is why that event is at index 2.
        assertEquals("[valet/deeplinkBasicMessageChannel] event valet://order/1", dart.lines().get(0));
        // A new intent on the running activity is passed on at once, since Dart has already
        // registered.
        launcher.newIntent(new Intent(link).setData(Uri.parse("valet://order/2")));
        assertEquals("[valet/deeplinkBasicMessageChannel] event valet://order/2", dart.lines().get(2));
    }

    @Test
    public void aLinkToANewEngineWaitsForItsDartSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends android.app.Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        // The first activity registers its Dart side and is then destroyed, leaving the plugin as
        // it is after a finished session.
        ActivityController<? extends android.app.Activity> first = Robolectric.buildActivity(main, launch).setup();
        AppHost.dartSide((FlutterActivity) first.get(), QUIET).run("[" + CHANNEL + "registed\"}]");
        first.pause().stop().destroy();

        ActivityController<? extends android.app.Activity> second = Robolectric.buildActivity(main,
                new Intent(launch).setAction(Intent.ACTION_VIEW).setData(Uri.parse("valet://order/3"))).setup();
        // A new driver for the second activity, so its lines start empty and the held link must
        // land at index 0.
        DartDriver dart = AppHost.dartSide((FlutterActivity) second.get(), QUIET);
        dart.run("[" + CHANNEL + "registed\"}]");
        assertEquals("[valet/deeplinkBasicMessageChannel] event valet://order/3", dart.lines().get(0));
    }
}
