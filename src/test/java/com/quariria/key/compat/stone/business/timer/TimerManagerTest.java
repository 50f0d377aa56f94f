/*
 * Checks that TimerManager, whose callbacks run on the main looper, fires a timer that was
 * scheduled from inside another timer's callback.
 */
package com.quariria.key.compat.stone.business.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's timeout timers on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

    @Test
    public void aTimeoutThatSchedulesTheNextTimerLetsThatOneFire() {
        final List<String> fired = new ArrayList<>();
        // Both tasks use the default delay; the test advances 30 s twice, so that delay must be at
        // most 30 s for each timer to fire in its window.
        final ScheduledTask next = new ScheduledTask().withTaskId(1409).withDefaultDelay()
                .withCallback(() -> fired.add("next"));
        TimerManager.getInstance().schedule(new ScheduledTask().withTaskId(1408).withDefaultDelay()
                .withCallback(() -> {
                    fired.add("first");
                    TimerManager.getInstance().schedule(next);
                }));
        // The first 30 s fire the first timer, which schedules next from the main thread; the
        // second 30 s give next its full delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("[first, next]", fired.toString());
    }
}
