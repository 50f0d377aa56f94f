// Runs with -Dwith.key (src/test/key) until the DSP plugin enters the default build (issue 10); then it moves to
// src/test/java.
package com.quariria.flutter_dsp_sdk_fawtoyota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DspPluginTest {
    private static final String C = "{\"channel\":\"flutter_dsp_sdk_fawtoyota\",";
    private static final String EVENTS = "com.melnerio.dealer/flutter_dsp_sdk_fawtoyota";

    private static DartDriver dart() throws Exception {
        return AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    public void configAndBadArgumentsGetTheDspCode() throws Exception {
        DartDriver dart = dart();
        dart.run("[" + C + "\"method\":\"setCommonConfig\",\"args\":{\"Environment\":4}},"
                + C + "\"method\":\"checkSelfInit\"},"
                + C + "\"method\":\"connectedVehicle\",\"args\":{}},"
                + C + "\"method\":\"sendVehicleCommand\",\"args\":{\"ecuId\":\"E1\"}}]");
        assertEquals("[flutter_dsp_sdk_fawtoyota] setCommonConfig -> success null", dart.lines().get(0));
        assertEquals("[flutter_dsp_sdk_fawtoyota] checkSelfInit -> success false", dart.lines().get(1));
        assertTrue(dart.lines().get(2).startsWith("[flutter_dsp_sdk_fawtoyota] connectedVehicle -> error 3000: "));
        assertTrue(dart.lines().get(3).startsWith("[flutter_dsp_sdk_fawtoyota] sendVehicleCommand -> error 3000: "));
    }

    @Test
    public void keepAliveBroadcastMakesTheReceiverConnect() throws Exception {
        DartDriver dart = dart();
        dart.run("[{\"channel\":\"" + EVENTS + "\",\"listen\":true}," + C + "\"method\":\"registerListener\"}]");
        Intent found = new Intent("com.quariria.vck.alive.service.ACTION_VEHICLE_BUSINESS")
                .putExtra("actionType", 1)
                .putExtra("com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN", "E1");
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        AppHost.pump(500);
        // not initialised: the SDK's helper declines, so the receiver connects, and the SDK reports why it failed
        assertTrue(String.valueOf(dart.lines()), dart.lines().stream()
                .anyMatch(l -> l.startsWith("[" + EVENTS + "] event {connectStatus=") && l.contains("ecuId=E1")));
    }
}
