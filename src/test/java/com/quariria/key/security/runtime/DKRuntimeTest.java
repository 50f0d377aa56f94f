/*
 * Runs DKRuntime's environment check under Robolectric and reads its asynchronous verdict: 0 for
 * success, or the reported unsafe code otherwise. A default host passes, and Build.TAGS set to
 * test-keys makes the check report DEVICE_ROOTED.
 */
package com.quariria.key.security.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** The key SDK's environment check chain (debug, debug key, emulator, hook, root, virtual environment). */
@RunWith(RobolectricTestRunner.class)
public class DKRuntimeTest {

    private static int check() throws InterruptedException {
        // An array, so the anonymous callback can write the result; -1 stays if no callback
        // arrives.
        final int[] code = {-1};
        final CountDownLatch done = new CountDownLatch(1);
        new DKRuntime().check(RuntimeEnvironment.getApplication(), new DKRuntime.Callback() {
            @Override
            public void onSuccess() {
                code[0] = 0;
                done.countDown();
            }

            @Override
            public void onError(int unSafeCode, String msg) {
                code[0] = unSafeCode;
                done.countDown();
            }
        });
        // Blocks this thread for up to 10 s; if no callback fires, the assertion fails instead of
        // the helper returning -1.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return code[0];
    }

    @Test
    public void cleanHostPassesEveryCheck() throws Exception {
        assertEquals(0, check());
    }

    @Test
    public void systemBuiltWithTestKeysIsReportedRooted() throws Exception {
        // Changes the Build.TAGS value the check sees, the only difference from the clean-host
        // test.
        ShadowBuild.setTags("test-keys");
        assertEquals(UnsafeFactor.DEVICE_ROOTED, check());
    }
}
