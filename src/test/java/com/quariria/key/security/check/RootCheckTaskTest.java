package com.quariria.key.security.check;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key SDK's root check step of the security/check chain. */
@RunWith(RobolectricTestRunner.class)
public class RootCheckTaskTest {

    @Test
    public void rootCheckThatCannotRunStillFinishes() throws Exception {
        // On this host the detector is not reachable (its class name is hidden), so the check fails
        // on the executor thread.
        RootCheckTask task = new RootCheckTask(RuntimeEnvironment.getApplication(), null);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Future<Boolean> done = worker.submit(() -> task.doInBackground());
            assertTrue(done.get(5, TimeUnit.SECONDS));
        } finally {
            worker.shutdownNow();
        }
    }
}
