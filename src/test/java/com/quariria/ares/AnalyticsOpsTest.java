/*
 * Builds AnalyticsOps from an AresConfiguration whose encrypt callback reverses the text, then
 * records one event carrying a vehicle id unique to this run. It polls the cloud service's admin
 * state until a posted body contains that id reversed. It then undoes the reversal on the first
 * record's payload and checks the event's type, id, version and parameters. Without CLOUD_BASE_URL
 * the test is skipped.
 */
package com.quariria.ares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quariria.ares.config.AresConfiguration;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An analytics event as the key SDK records it (AnalyticsOps built from an AresConfiguration, as AresConfig does):
 * encrypted by the configured callback and posted by the native layer (its stand-in) to the upload URL of the
 * cloud stand-in's strategy. Needs tools/services.sh (CLOUD_BASE_URL).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsOpsTest {
    /**
     * Paths are appended straight onto it, so the value must end with a slash.
     */
    private static final String CLOUD = System.getenv("CLOUD_BASE_URL");

    @Test
    public void anEventIsEncryptedAndReachesTheCollector() throws Exception {
        // assumeTrue marks the test as skipped, not failed, when no cloud URL is set.
        assumeTrue(CLOUD != null);
        // nanoTime keeps the id unique to this run, so events that earlier runs left in the
        // collector don't match.
        String vin = "VIN" + System.nanoTime();
        AresConfiguration configuration = new AresConfiguration.Builder().setAppId("valet-dealer")
                .setUploadUrl(CLOUD + "api/analytics/collect")
                .setEncryptCallBack(data -> new StringBuilder(data).reverse().toString()).build();
        AnalyticsOps ops = new AnalyticsOps(RuntimeEnvironment.getApplication(), configuration);
        ops.setVckVersion("3.0.4");
        ops.addExecuteEvent("001014017", new AnalyticsValue().put("vehicle_id", vin).put("sn", 7L));

        JsonObject record = null;
        // Polls up to 50 times at 100 ms, about five seconds, because the post may arrive after
        // addExecuteEvent returns.
        for (int i = 0; i < 50 && record == null; i++) {
            Thread.sleep(100);
            for (JsonElement e : cloudState().getAsJsonArray("events")) {
                String body = e.getAsJsonObject().get("body").getAsString();
                // The posted body holds the encrypted text, so it is searched for the reversed id;
                // if several bodies match, the last one scanned wins.
                if (body.contains(new StringBuilder(vin).reverse())) {
                    record = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("records").get(0).getAsJsonObject();
                }
            }
        }
        assertTrue("no record reached the collector", record != null);
        String payload = record.get("payload").getAsString();
        // Reversing the payload undoes the encrypt callback and yields the event's JSON.
        JsonObject event = JsonParser.parseString(new StringBuilder(payload).reverse().toString()).getAsJsonObject();
        assertEquals("3", event.get("type").getAsString());
        assertEquals("001014017", event.get("event_id").getAsString());
        assertEquals("3.0.4", event.get("vck_version").getAsString());
        // event_param is a JSON string inside the event, so it is parsed a second time; the long 7
        // reads back as the string "7".
        JsonObject params = JsonParser.parseString(event.get("event_param").getAsString()).getAsJsonObject();
        assertEquals(vin, params.get("vehicle_id").getAsString());
        assertEquals("7", params.get("sn").getAsString());
    }

    private static JsonObject cloudState() throws Exception {
        // Fetches everything the collector has recorded; its events array holds one object per
        // received post, with the raw body.
        HttpURLConnection c = (HttpURLConnection) new URL(CLOUD + "_admin/state").openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            // Runs after the stream is closed, whether or not parsing threw.
            c.disconnect();
        }
    }
}
