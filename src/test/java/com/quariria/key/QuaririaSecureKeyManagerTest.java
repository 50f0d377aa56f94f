/*
 * Drives the key SDK's singleton facade inside a Robolectric app host and checks four things: init
 * with an empty app id, init with a configured id, jobs called before init, and the bundled config
 * asset that both validates app ids and supplies command bytes and timeouts. Listener results
 * arrive later, so each test pumps the host for 100 ms before it reads the shared list of codes.
 */
package com.quariria.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.config.ConfigJsonManager;
import com.quariria.key.util.AssetReader;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The key SDK's facade as the DK plugin calls it. Its init cannot complete in this build: the device id it makes
 * first (QuaririaDeviceUtils, SHA-256 named in hidden form) and its environment checker (loaded by a hidden name)
 * stay hidden, so every job gated on init answers "not initialised".
 */
@RunWith(RobolectricTestRunner.class)
public class QuaririaSecureKeyManagerTest {
    /**
     * Collects each result code in arrival order, whether it comes from an init listener, a
     * download callback or a direct status call; JUnit builds a new test instance per test, so the
     * list starts empty each time.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Runs before each test so the host is up before any SDK call or pump.
        AppHost.startLauncher();
    }

    @Test
    public void initWithoutAnAppIdTellsTheListener() {
        // An empty app id is refused through the listener with code 3000 rather than by a throw,
        // and the assertion expects exactly that one code.
        QuaririaSecureKeyManager.getInstance().initSecureKey("", codes::add);
        AppHost.pump(100);
        assertEquals("[3000]", codes.toString());
    }

    @Test
    public void initStopsWhereTheCodeNeedsAHiddenString() {
        try {
            // A non-empty id is expected to throw IllegalStateException before any listener code
            // is sent.
            QuaririaSecureKeyManager.getInstance().initSecureKey("valet-dealer", codes::add);
            fail("the device id's digest is named only in hidden form");
        } catch (IllegalStateException expected) {
            // no hidden string is restored
        }
        AppHost.pump(100);
        assertTrue(codes.toString(), codes.isEmpty());
        // After the failed init the SDK still answers 1010, so a throw during init leaves it
        // uninitialised.
        assertEquals(1010, QuaririaSecureKeyManager.getInstance().getVehicleConnectionStatus("EC0000000001"));
    }

    @Test
    public void jobsBeforeInitAnswerNotInitialised() {
        QuaririaSecureKeyManager sdk = QuaririaSecureKeyManager.getInstance();
        // A callback job and a synchronous status query both answer 1010 before init; the list
        // cannot tell their order apart because both values are equal.
        sdk.downloadSecureKey("a.b.c", (keys, code) -> codes.add(code));
        codes.add(sdk.getVehicleConnectionStatus("EC0000000001"));
        AppHost.pump(100);
        assertEquals("[1010, 1010]", codes.toString());
    }

    @Test
    public void theConfigAssetNamesTheAppAndBuildsCommands() {
        assertTrue(ConfigJsonManager.loadConfigJson(AssetReader.read(RuntimeEnvironment.getApplication(), "sdkConfig.json")));
        // Passing an empty string to updateConfig after loading still leaves valet-dealer accepted
        // below, so the loaded asset's data stays in effect.
        ConfigJsonManager.updateConfig("");
        assertTrue(ConfigJsonManager.checkConfigAppId("valet-dealer"));
        assertFalse(ConfigJsonManager.checkConfigAppId("other-app"));
        // Command code 2 for an ECU resolves from the loaded config to value bytes {1, 2} and a
        // timeout of 10; an unknown code 42 gives an empty value, not null or an exception.
        QuaririaVehicleCommand unlock = new QuaririaVehicleCommand.Builder().initWithCode(2).setEcuId("EC0000000001").create();
        assertArrayEquals(new byte[] {1, 2}, unlock.getValue());
        assertEquals(10, unlock.getTimeout());
        assertEquals(0, new QuaririaVehicleCommand.Builder().initWithCode(42).create().getValue().length);
    }
}
