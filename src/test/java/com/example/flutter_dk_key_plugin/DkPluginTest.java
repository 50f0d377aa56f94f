package com.example.flutter_dk_key_plugin;

import static org.junit.Assert.assertEquals;

import com.quariria.key.global.ConnectVehicleDelegate;
import com.quariria.key.listener.QuaririaConnectVehicleListener;
import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DK key plugin (flutter_dk_key_plugin) through the app's start. The jobs past the plugin's own checks stop in
 * the key SDK where it reads its hidden strings and tables (config, device id, init status, connect, commands), so
 * what is tested here is what the plugin answers before and around those steps.
 */
@RunWith(RobolectricTestRunner.class)
public class DkPluginTest {
    private static final String C = "{\"channel\":\"flutter_dk_key_plugin\",";

    /** One converted status item as the SDK's vehicle-info regulation gives it. */
    public static Map<String, Object> item(int value) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("desc", "status");
        item.put("value", value);
        return item;
    }

    @Test
    public void emptyArgumentsAreRefusedAndTheSdkAnswersNotInitialised() throws Exception {
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        dart.run("[" + C + "\"method\":\"getPlatformVersion\"},"
                + C + "\"method\":\"downloadKey\",\"args\":\"\"},"
                + C + "\"method\":\"checkLocalKey\"},"
                + C + "\"method\":\"connectedVehicle\",\"args\":\"\"},"
                + C + "\"method\":\"checkConnectStatus\",\"args\":\"\"},"
                + C + "\"method\":\"downloadKey\",\"args\":\"a.b.c\"},"
                + C + "\"method\":\"checkConnectStatus\",\"args\":\"EC0000000001\"},"
                + C + "\"method\":\"dkSafeInit\",\"args\":\"valet-dealer\"}]");
        assertEquals("[[flutter_dk_key_plugin] getPlatformVersion -> success Android 15, "
                + "[flutter_dk_key_plugin] downloadKey -> error : 未检测到钥匙token, "
                + "[flutter_dk_key_plugin] checkLocalKey -> error : 未检测到车辆ecuId, "
                + "[flutter_dk_key_plugin] connectedVehicle -> error : 未检测到ecuId, "
                + "[flutter_dk_key_plugin] checkConnectStatus -> error : 未检测到ecuId, "
                // before init the SDK answers 1010 (not initialised)
                + "[flutter_dk_key_plugin] downloadKey -> success 1010, "
                + "[flutter_dk_key_plugin] checkConnectStatus -> success 1010, "
                // the SDK's init throws (it stops at the device id's hidden strings): the plugin answers null
                + "[flutter_dk_key_plugin] dkSafeInit -> success null]", dart.lines().toString());
    }

    @Test
    public void theSdksVehicleEventsReachTheEventChannel() throws Exception {
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        dart.run("[{\"channel\":\"com.melnerio.dealer/flutter_dk_key_plugin\",\"listen\":true},"
                + C + "\"method\":\"registerListener\"}]");
        // what VehicleConnector hands the SDK's delegate (the car's path there stops at hidden strings)
        QuaririaConnectVehicleListener sdk = ConnectVehicleDelegate.getInstance().getDefaultVehicleListener();
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("LSWD", item(0));
        info.put("IGR_IDT", item(1));
        info.put("IGP_IDT", item(0));
        info.put("DKEY_SHIFT", item(3));
        info.put("INCAR", item(1));
        sdk.onReceiveVehicleInfo("EC0000000001", info);
        sdk.onConnectVehicleSuccess("EC0000000001");
        sdk.onDisconnectVehicle("EC0000000001", 0);
        AppHost.pump(100);
        String event = "[com.melnerio.dealer/flutter_dk_key_plugin] event ";
        assertEquals(event + "{vehicleStatus={ecuId=EC0000000001, LSWD=true, IG_ON=true, DKEY_SHIFT=false}}",
                dart.lines().get(2));
        assertEquals(event + "{connectStatus={resultCode=0, ecuId=EC0000000001}}", dart.lines().get(3));
        // a disconnect without a code is reported as 4009
        assertEquals(event + "{connectStatus={resultCode=4009, ecuId=EC0000000001}}", dart.lines().get(4));
    }
}
