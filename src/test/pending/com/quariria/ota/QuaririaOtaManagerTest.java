package com.quariria.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quariria.key.components.implementation.http.response.bean.QuaririaOtaVersionInfo;
import com.quariria.key.components.dependence.ble.lib.utils.DataConverter;
import com.quariria.ota.business.listener.QuaririaOtaListener;

import car.Car;
import host.AppHost;
import host.CarSide;
import host.DartDriver;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An OTA through the app's start: the key comes down through the DK plugin, then QuaririaOtaManager takes the
 * cloud stand-in's package (a BLE and an MCU part) to the car stand-in. The BLE part, as new on the car as in the
 * package, is skipped; the MCU part (firmware + signature) goes over in 128-byte blocks and is checked; the cloud
 * then reports the package's version as the vehicle's. Needs tools/services.sh (CLOUD_BASE_URL, CLOUD_DK_TOKEN).
 * Waiting in src/test/pending (not compiled): the job cannot run while the key SDK's digest names stay hidden
 * (ByteTools.getSHA256/getSHA256Array throw "hidden strings are not restored"): startOtaUpgrade stops at the
 * connector's device UUID (BleStateDispatcher.getDeviceInfo -> QuaririaDeviceUtils.generateUUID), and the key
 * download, the access token of the sealed OTA requests and the car's BLE name need the same digests. The version
 * query stops earlier still: DKTAHelper2.getSecureKey asks the TA engine, whose ContextTaEngine fails to load (its
 * program table is hidden).
 */
@RunWith(RobolectricTestRunner.class)
public class QuaririaOtaManagerTest {
    private static final String CLOUD = System.getenv("CLOUD_BASE_URL");
    private static final String TOKEN = System.getenv("CLOUD_DK_TOKEN");
    private static final String VEHICLE = "EC0000000001";
    private static final String DK = "{\"channel\":\"flutter_dk_key_plugin\",\"method\":";

    private final List<String> results = new ArrayList<>();
    private final List<String> versions = new ArrayList<>();

    @Test
    public void firmwareFromTheCloudIsFlashedIntoTheCar() throws Exception {
        assumeTrue(CLOUD != null && TOKEN != null && !TOKEN.isEmpty());
        JsonObject pack = cloudState().getAsJsonArray("otaPackages").get(0).getAsJsonObject();
        Car car = CarSide.attach(VEHICLE, "02:00:00:00:00:01");
        car.setVersion(0xF184, DataConverter.toBytes(part(pack, "BLE", "version")));
        car.setVersion(0xF182, new byte[] {0});
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        dart.run("[" + DK + "\"setCommonConfig\",\"args\":4}," + DK + "\"dkSafeInit\",\"args\":\"valet-dealer\"},"
                + DK + "\"downloadKey\",\"args\":\"" + TOKEN + "\"}]");
        QuaririaOtaManager.getInstance().setListener(new QuaririaOtaListener() {
            @Override
            public void onOtaResult(String vin, String type, int code) {
                results.add(type + " " + code);
            }

            @Override
            public void onOtaVersionInfo(String vin, QuaririaOtaVersionInfo info, int code) {
                versions.add(code + " " + (info == null ? null : info.getCurrentVersionNo()));
            }
        });

        QuaririaOtaManager.getInstance().startOtaUpgrade(VEHICLE);
        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            AppHost.pump(100);
        }
        assertEquals("[MCUA 0]", results.toString());
        // the cloud generated the firmware on the first package request: read it now
        pack = cloudState().getAsJsonArray("otaPackages").get(0).getAsJsonObject();
        assertArrayEquals(DataConverter.toBytes(part(pack, "MCUA", "data") + part(pack, "MCUA", "sign")),
                car.getInstalled(0));

        QuaririaOtaManager.getInstance().getOtaUpgradeVersion(VEHICLE);
        for (int i = 0; i < 100 && versions.isEmpty(); i++) {
            AppHost.pump(100);
        }
        assertEquals("0 " + pack.get("version").getAsString(), versions.get(0));
    }

    /** A field of the package's part of this type (a part's version falls back to the package's). */
    private static String part(JsonObject pack, String type, String field) {
        for (JsonElement e : pack.getAsJsonArray("bodies")) {
            JsonObject body = e.getAsJsonObject();
            if (type.equals(body.get("type").getAsString())) {
                return body.has(field) ? body.get(field).getAsString() : pack.get(field).getAsString();
            }
        }
        throw new AssertionError("no " + type + " part");
    }

    private static JsonObject cloudState() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(CLOUD + "_admin/state").openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }
}
