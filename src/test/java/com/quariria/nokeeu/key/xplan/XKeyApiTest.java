/*
 * Exercises XKeyApi on the host: configuration setters and what they refuse, initSDK with trust
 * key storage, and login against a local HttpServer playing the key cloud. Asynchronous calls
 * report through recording callbacks that put "ok" or the exception into an AtomicReference. await
 * drives the main looper until something arrives. startCloud sets the server field and returns the
 * base URL, which a test must pass to configKey before calling login; the server is stopped after
 * each test.
 */
package com.quariria.nokeeu.key.xplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.quariria.key.xplan.bean.XUserBean;
import com.quariria.nokeeu.key.business.InitBusiness;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.config.ble.BlePeripheralProperty;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.xplan.user.XUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The nokeeu SDK's facade: configuration rules, start-up, sign-in against a local key cloud, and
 * the trust key of a vehicle.
 */
@RunWith(RobolectricTestRunner.class)
public class XKeyApiTest {
    /**
     * Null in tests that never start a cloud, which stopServer checks for.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of zero stops the server at once, without waiting for exchanges still in
            // progress.
            server.stop(0);
        }
    }

    /** A local key cloud answering the login path with the given JSON. */
    private String startCloud(final String loginReply) throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; any other request gets HttpServer's default 404.
        server.createContext("/key/a/v1/user/login", exchange -> {
            byte[] body = loginReply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length sent in the headers must match the bytes written below.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Ends with a slash, like the other base URLs given to configKey.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper until the callback has an outcome (done) or 10 s pass. */
    public static void await(AtomicReference<Object> outcome) throws InterruptedException {
        // A 10 s deadline; on timeout the loop just ends, and the caller's assertions see null.
        long end = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper, where the SDK may post its callbacks; the
            // sleep gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static QuaririaCallback recording(final AtomicReference<Object> outcome) {
        return new QuaririaCallback() {
            @Override
            public void onSuccess() {
                outcome.set("ok");
            }

            @Override
            public void onError(QuaririaException exception) {
                outcome.set(exception);
            }
        };
    }

    /**
     * Fills the four fields login uses; an empty XUserBean is refused with 3000 in the
     * refused-login test.
     */
    private static XUserBean user() {
        XUserBean user = new XUserBean();
        user.setUserId("u-1");
        user.setUserTicket("ticket-1");
        user.setAccessToken("access-1");
        user.setSignKey("sign-key-1");
        return user;
    }

    @Test
    public void configurationKeepsOnlyValidValues() {
        XKeyApi.configKey("app-1", "http://127.0.0.1:1/");
        assertEquals("app-1", XKeyApi.getCurrentAppID());
        assertEquals("http://127.0.0.1:1/", XKeyApi.getCurrentBaseUrl());

        // Version 1 is accepted with 0; version 2 is refused with 1, and the stored version stays
        // 1.
        assertEquals(0, XKeyApi.setGattVersion(1));
        assertEquals(1, XKeyApi.setGattVersion(2));
        assertEquals(1, SDKConfigManager.getGattVersion());

        assertEquals(0, XKeyApi.setBlePeripheralProperty(new BlePeripheralProperty.Builder()
                .setBleNamePrefix("iKey").setBleMtuSize(203).setLocationType(2).setBleNameType(2)
                .setBleAdvertisingType(1).build()));
        assertEquals("iKey", SDKConfigManager.getBlePeripheralPrefix());
        assertEquals(2, SDKConfigManager.getBleLocationType());
        // 3000 is the refusal code both for a null property and for activation type 5.
        assertEquals(3000, XKeyApi.setBlePeripheralProperty(null));
        assertEquals(3000, XKeyApi.setVehicleActivationType(5));
    }

    @Test
    public void initSdkInstallsTheTaAndKeepsTrustKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Object> outcome = new AtomicReference<>();
        // 0 means the start was accepted; the outcome itself comes later through the callback.
        assertEquals(0, XKeyApi.initSDK(app, recording(outcome)));
        await(outcome);
        assertEquals("ok", outcome.get());
        assertTrue(InitBusiness.isInitSuccess());

        String publicKey = XKeyApi.getDevicePublicKey("SN001");
        assertFalse(publicKey.isEmpty());
        // The same serial number yields the same public key on a second call.
        assertEquals(publicKey, XKeyApi.getDevicePublicKey("SN001"));

        assertFalse(XKeyApi.hasKey("SN001", null));
        // storeTrustKey takes the metadata as Base64 without line breaks.
        String metadata = Base64.encodeToString("key-metadata".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertTrue(XKeyApi.storeTrustKey("SN001", metadata));
        // After storing, hasKey with null as its second argument reports the key; after
        // deleteTrustKey it no longer does.
        assertTrue(XKeyApi.hasKey("SN001", null));
        assertFalse(XKeyApi.hasKey("SN001", "0000000000000000"));
        assertTrue(XKeyApi.deleteTrustKey("SN001"));
        assertFalse(XKeyApi.hasKey("SN001", null));
    }

    @Test
    public void loginAcceptedByTheCloudSignsTheUserIn() throws Exception {
        XKeyApi.configKey("app-1", startCloud("{\"code\":0,\"msg\":\"ok\"}"));
        AtomicReference<Object> started = new AtomicReference<>();
        XKeyApi.initSDK(RuntimeEnvironment.getApplication(), recording(started));
        await(started);
        AtomicReference<Object> outcome = new AtomicReference<>();
        // initSDK was awaited first, so login runs on a started SDK.
        XKeyApi.login(RuntimeEnvironment.getApplication(), user(), recording(outcome));
        await(outcome);
        assertEquals("ok", outcome.get());
        assertTrue(XUser.isLogin());
        // Once the user is signed in, signing succeeds and yields 32 bytes.
        assertEquals(32, XKeyApi.createHMACSignature("payload".getBytes(StandardCharsets.UTF_8)).length);
    }

    @Test
    public void loginRefusedByTheCloudLeavesTheUserSignedOut() throws Exception {
        XKeyApi.configKey("app-1", startCloud("{\"code\":401,\"msg\":\"ticket invalid\"}"));
        AtomicReference<Object> outcome = new AtomicReference<>();
        XKeyApi.login(RuntimeEnvironment.getApplication(), user(), recording(outcome));
        await(outcome);
        assertNotNull(outcome.get());
        assertTrue(outcome.get() instanceof QuaririaException);
        // The cloud's code 401 reaches the caller as the exception's error code.
        assertEquals(401, ((QuaririaException) outcome.get()).getErrorCode());
        assertFalse(XUser.isLogin());

        AtomicReference<Object> missing = new AtomicReference<>();
        XKeyApi.login(RuntimeEnvironment.getApplication(), new XUserBean(), recording(missing));
        // Read without await, so a user with no fields is refused synchronously with 3000.
        assertEquals(3000, ((QuaririaException) missing.get()).getErrorCode());
    }
}
