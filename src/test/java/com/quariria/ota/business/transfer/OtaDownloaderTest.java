/*
 * Checks that OtaDownloader reports a failure, not a downloaded file, when the server answers with
 * HTTP 404. A local HttpServer serves the error page, and the download is started through the
 * singleton. The test idles the main looper until a listener method records an outcome or 10 s
 * pass. The server is stopped in finally, even when waiting throws.
 */
package com.quariria.ota.business.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** An OTA file download whose server answers with an error page. */
@RunWith(RobolectricTestRunner.class)
public class OtaDownloaderTest {

    @Test
    public void errorStatusIsAFailedDownload() throws Exception {
        // Port 0 gives a free port, read back when building the download URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ota/file", exchange -> {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            // The body still has content, so the failure must come from the status code, not from
            // an empty reply.
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AtomicReference<String> outcome = new AtomicReference<>();
        try {
            OtaDownloader.getInstance().download("http://127.0.0.1:" + server.getAddress().getPort() + "/ota/file",
                    new OtaDownloader.DownloadListener() {
                        @Override
                        public void onSuccess(String result) {
                            // The prefix keeps a success outcome distinct from "failed" and shows
                            // the result if the assertion breaks.
                            outcome.set("file: " + result);
                        }

                        @Override
                        public void onFailure2() {
                            outcome.set("failed");
                        }
                    });
            long end = System.currentTimeMillis() + 10000;
            while (outcome.get() == null && System.currentTimeMillis() < end) {
                // Idling runs listener calls posted to the main looper, and the sleep lets the
                // download thread progress between rounds.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            server.stop(0);
        }
        // Null here means no listener method fired within 10 s.
        assertEquals("failed", outcome.get());
    }
}
