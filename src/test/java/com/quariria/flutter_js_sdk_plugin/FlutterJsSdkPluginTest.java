/*
 * Drives the JS SDK plugin from the launched app against the cloud service at CLOUD_BASE_URL. Each
 * test logs in with autoLogin using the seed user's credentials, then sends one batch of calls.
 * The batches check the login status, key download and deletion, and vehicle connection and
 * commands. Connection and command outcomes arrive as events on the plugin's event channel, which
 * a listen entry at the head of the batch opens. The last test also enables Bluetooth and attaches
 * a Car through CarSide, so a real link and an unlock can be checked.
 */
package com.quariria.flutter_js_sdk_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import car.Car;
import host.AppHost;
import host.CarSide;
import host.DartDriver;
import io.flutter.embedding.android.FlutterActivity;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The JS SDK plugin through the app's start, against the cloud stand-in that tools/services.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class FlutterJsSdkPluginTest {
    /**
     * Public so that other test classes can share it with needCloud.
     */
    public static final String CLOUD = System.getenv("CLOUD_BASE_URL");

    /**
     * Under CI a missing URL is a failure, since the run script should have started the service;
     * elsewhere the test is only skipped, with a hint on how to start it.
     */
    public static void needCloud() {
        if (System.getenv("CI") != null && CLOUD == null) {
            fail("no cloud stand-in (.ci/run starts it with tools/services.sh)");
        }
        assumeTrue("no cloud stand-in: start it with `. tools/services.sh`", CLOUD != null);
    }

    /** autoLogin with the seed's u1001 logs in to the app server and the key SDK; checkSdkLoginStatus then says 0. */
    @Test
    public void autoLoginLogsInAndTheStatusSaysSo() throws Exception {
        needCloud();
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        // The clientToken, selfUserId, checkCode and clientSign values must match the cloud seed's
        // user u1001, or login fails.
        dart.run(("[{'channel':'flutter_js_sdk_plugin','method':'autoLogin','args':{'clientToken':'ct-u1001-9f4c2a',"
                + "'selfUserId':'self-u1001','checkCode':'c0de1001','clientSign':'c2lnbi11MTAwMQ==','appId':'valet-dealer',"
                + "'hostUrl':'" + CLOUD + "'},'after':3000},"
                + "{'channel':'flutter_js_sdk_plugin','method':'checkSdkLoginStatus'}]").replace('\'', '"'));

        // A code of 0 with an empty message is the SDK's success answer.
        assertEquals("[flutter_js_sdk_plugin] autoLogin -> success {code=0, message=}", dart.lines().get(0));
        assertEquals("[flutter_js_sdk_plugin] checkSdkLoginStatus -> success 0", dart.lines().get(1));
    }

    /**
     * connectVehicle's outcome comes back as an event (with the phone's Bluetooth off, 4001); a command to the
     * vehicle that is not connected then fails (4006).
     */
    @Test
    public void connectAndCommandOutcomesComeBackAsEvents() throws Exception {
        needCloud();
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        // The listen entry and registerListener come before the calls whose outcomes come back as
        // events. keyCtrList is itself a JSON string mapping a command name to its code, and
        // sendVehicleCommand later names the command by that key.
        dart.run(("[{'channel':'com.quariria/flutter_js_sdk_plugin/event','listen':true},"
                + "{'channel':'flutter_js_sdk_plugin','method':'registerListener'},"
                + "{'channel':'flutter_js_sdk_plugin','method':'autoLogin','args':{'clientToken':'ct-u1001-9f4c2a',"
                + "'selfUserId':'self-u1001','checkCode':'c0de1001','clientSign':'c2lnbi11MTAwMQ==','appId':'valet-dealer',"
                + "'hostUrl':'" + CLOUD + "'},'after':3000},"
                + "{'channel':'flutter_js_sdk_plugin','method':'initPermissionList','args':{'macAddress':'02:00:00:00:00:01',"
                + "'hardwareType':1,'keyCtrList':'{\\'openLock\\':\\'0101\\'}'}},"
                + "{'channel':'flutter_js_sdk_plugin','method':'connectVehicle','args':'SN0001','after':500},"
                + "{'channel':'flutter_js_sdk_plugin','method':'sendVehicleCommand','args':{'command':'openLock'},'after':500}]")
                .replace('\'', '"'));

        // Checked with contains rather than an index, because event lines and replies interleave;
        // the whole list is the failure message.
        assertTrue(dart.lines().toString(), dart.lines().contains("[com.quariria/flutter_js_sdk_plugin/event] event "
                + "{CAR_EVENT_CODE=eventBluetoothStatus, connect_status_result_code_key=4001, sn=SN0001}"));
        // The command event is the last line: with no connection it fails with 4006, and sn is
        // null.
        assertEquals("[com.quariria/flutter_js_sdk_plugin/event] event {CAR_EVENT_CODE=eventSendCommand, "
                + "send_command_result_code_key=4006, sn=null}", dart.lines().get(dart.lines().size() - 1));
    }

    /** After autoLogin, downloadKey stores the trust key the cloud issues for the phone's key; deleteKey removes it. */
    @Test
    public void downloadedKeyIsHeldUntilDeleted() throws Exception {
        needCloud();
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        dart.run(("[{'channel':'flutter_js_sdk_plugin','method':'autoLogin','args':{'clientToken':'ct-u1001-9f4c2a',"
                + "'selfUserId':'self-u1001','checkCode':'c0de1001','clientSign':'c2lnbi11MTAwMQ==','appId':'valet-dealer',"
                + "'hostUrl':'" + CLOUD + "'},'after':3000},"
                + "{'channel':'flutter_js_sdk_plugin','method':'downloadKey','args':'SN0001','after':2000},"
                + "{'channel':'flutter_js_sdk_plugin','method':'checkLocalKey','args':'SN0001'},"
                + "{'channel':'flutter_js_sdk_plugin','method':'deleteKey','args':'SN0001'},"
                + "{'channel':'flutter_js_sdk_plugin','method':'checkLocalKey','args':'SN0001'}]").replace('\'', '"'));

        // Replies follow call order: autoLogin at 0, downloadKey at 1, checkLocalKey at 2,
        // deleteKey at 3 and the second checkLocalKey at 4.
        assertEquals("[flutter_js_sdk_plugin] downloadKey -> success {code=0, message=}", dart.lines().get(1));
        assertEquals("[flutter_js_sdk_plugin] checkLocalKey -> success true", dart.lines().get(2));
        assertEquals("[flutter_js_sdk_plugin] checkLocalKey -> success false", dart.lines().get(4));
    }

    /**
     * With Bluetooth on and the car next to the phone, connectVehicle signs in to the car with the trust key downloadKey
     * stored (event 0), and the page's unlock command (function 1, action 2) unlocks the car (event 0), which reports
     * its new state; disVehicleConnect ends the link (4009).
     */
    @Test
    public void connectedCarTakesACommand() throws Exception {
        needCloud();
        FlutterActivity launcher = AppHost.startLauncher();
        // Bluetooth is switched on through the shadow adapter before the car is attached and any
        // call runs.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // The same MAC is passed as macAddress to initPermissionList in the batch below.
        Car car = CarSide.attach("EC0000000001", "02:00:00:00:00:01");
        DartDriver dart = AppHost.dartSide(launcher, new PrintStream(OutputStream.nullOutputStream()));
        dart.run(("[{'channel':'com.quariria/flutter_js_sdk_plugin/event','listen':true},"
                + "{'channel':'flutter_js_sdk_plugin','method':'registerListener'},"
                + "{'channel':'flutter_js_sdk_plugin','method':'autoLogin','args':{'clientToken':'ct-u1001-9f4c2a',"
                + "'selfUserId':'self-u1001','checkCode':'c0de1001','clientSign':'c2lnbi11MTAwMQ==','appId':'valet-dealer',"
                + "'hostUrl':'" + CLOUD + "'},'after':3000},"
                + "{'channel':'flutter_js_sdk_plugin','method':'downloadKey','args':'SN0001','after':2000},"
                + "{'channel':'flutter_js_sdk_plugin','method':'setGattBlePropertyActivationTypeRtc'},"
                + "{'channel':'flutter_js_sdk_plugin','method':'initPermissionList','args':{'macAddress':'02:00:00:00:00:01',"
                + "'hardwareType':1,'keyCtrList':'{\\'unlock\\':\\'0102\\'}'}},"
                + "{'channel':'flutter_js_sdk_plugin','method':'connectVehicle','args':'SN0001','after':3000},"
                + "{'channel':'flutter_js_sdk_plugin','method':'sendVehicleCommand','args':{'command':'unlock'},'after':2000},"
                + "{'channel':'flutter_js_sdk_plugin','method':'disVehicleConnect','args':'SN0001','after':500}]")
                .replace('\'', '"'));

        assertTrue(dart.lines().toString(), dart.lines().contains("[com.quariria/flutter_js_sdk_plugin/event] event "
                + "{CAR_EVENT_CODE=eventBluetoothStatus, connect_status_result_code_key=0, sn=SN0001}"));
        // Only the start of the line is fixed, since the rest of this event's fields are not
        // checked.
        assertTrue(dart.lines().toString(), dart.lines().stream().anyMatch(line -> line.startsWith(
                "[com.quariria/flutter_js_sdk_plugin/event] event {CAR_EVENT_CODE=eventSendCommand, send_command_result_code_key=0")));
        // The car's own key module shows the effect: LSWD reads 1 after the unlock.
        assertEquals(1, (int) car.getKeyModule().getState().get("LSWD"));
        // the car then reports its state (door interlocks, items 8-11, open)
        assertTrue(dart.lines().toString(), dart.lines().contains("[com.quariria/flutter_js_sdk_plugin/event] event "
                + "{CAR_EVENT_CODE=eventCarStatus, vehicle_info_key=00000000000000010101010000000000000000, sn=SN0001}"));
        // The disconnect's event, 4009, must be the last line.
        assertEquals("[com.quariria/flutter_js_sdk_plugin/event] event {CAR_EVENT_CODE=eventBluetoothStatus, "
                + "connect_status_result_code_key=4009, sn=SN0001}", dart.lines().get(dart.lines().size() - 1));
    }
}
