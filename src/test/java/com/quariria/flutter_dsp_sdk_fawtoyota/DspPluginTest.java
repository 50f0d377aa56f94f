package com.quariria.flutter_dsp_sdk_fawtoyota;

import static org.junit.Assert.assertEquals;

import com.quariria.key.global.ConnectVehicleDelegate;
import com.quariria.key.listener.QuaririaConnectVehicleListener;
import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DSP plugin through the app's start: bad arguments get the DSP code 3000 before the key SDK is called,
 * getEcuId before any key download gets 2015, a download before init the SDK's 1010. (The SDK steps behind the
 * other jobs stop at its hidden strings, see DkPluginTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class DspPluginTest {
    private static final String C = "{\"channel\":\"flutter_dsp_sdk_fawtoyota\",";

    @Test
    public void badArgumentsGetTheDspCode() throws Exception {
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        dart.run("[" + C + "\"method\":\"setCommonConfig\",\"args\":\"prod\"},"
                + C + "\"method\":\"initSafe\",\"args\":{\"appId\":\"\"}},"
                + C + "\"method\":\"downloadKey\",\"args\":{}},"
                + C + "\"method\":\"getLimitToken\"},"
                + C + "\"method\":\"connectedVehicle\",\"args\":{}},"
                + C + "\"method\":\"sendVehicleCommand\",\"args\":{\"ecuId\":\"EC0000000001\"}},"
                + C + "\"method\":\"getEcuId\"},"
                + C + "\"method\":\"downloadKey\",\"args\":{\"token\":\"a.b.c\"}}]");
        String wrong = " -> error 3000: 抱歉，您的输入有误, ";
        assertEquals("[[flutter_dsp_sdk_fawtoyota] setCommonConfig" + wrong
                + "[flutter_dsp_sdk_fawtoyota] initSafe" + wrong
                + "[flutter_dsp_sdk_fawtoyota] downloadKey" + wrong
                + "[flutter_dsp_sdk_fawtoyota] getLimitToken" + wrong
                + "[flutter_dsp_sdk_fawtoyota] connectedVehicle" + wrong
                + "[flutter_dsp_sdk_fawtoyota] sendVehicleCommand" + wrong
                + "[flutter_dsp_sdk_fawtoyota] getEcuId -> error 2015: 钥匙未下载, "
                // a token goes to the SDK, which answers 1010 before init
                + "[flutter_dsp_sdk_fawtoyota] downloadKey -> success 1010]", dart.lines().toString());
    }

    @Test
    public void theSdksVehicleEventsReachTheEventChannel() throws Exception {
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        dart.run("[{\"channel\":\"com.melnerio.dealer/flutter_dsp_sdk_fawtoyota\",\"listen\":true},"
                + C + "\"method\":\"registerListener\"}]");
        // what VehicleConnector hands the SDK's delegate (the car's path there stops at hidden strings)
        QuaririaConnectVehicleListener sdk = ConnectVehicleDelegate.getInstance().getDefaultVehicleListener();
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("LSWP", com.example.flutter_dk_key_plugin.DkPluginTest.item(1));
        info.put("IGP_IDT", com.example.flutter_dk_key_plugin.DkPluginTest.item(1));
        info.put("DKEY_SHIFT", com.example.flutter_dk_key_plugin.DkPluginTest.item(2));
        sdk.onReceiveVehicleInfo("EC0000000001", info);
        sdk.onFailToConnectVehicle("EC0000000001", 4010);
        AppHost.pump(100);
        String event = "[com.melnerio.dealer/flutter_dsp_sdk_fawtoyota] event ";
        assertEquals(event + "{vehicleStatus={ecuId=EC0000000001, LSWP=false, IG_ON=true, DKEY_SHIFT=true}}",
                dart.lines().get(2));
        assertEquals(event + "{connectStatus={resultCode=4010, ecuId=EC0000000001}}", dart.lines().get(3));
    }
}
