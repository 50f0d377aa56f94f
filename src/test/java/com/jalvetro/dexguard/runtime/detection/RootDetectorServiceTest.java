/*
 * Checks that the root detector service returns a binder and that a request sent through that
 * binder fails when the main looper handles it.
 */
package com.jalvetro.dexguard.runtime.detection;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The root detector service binds; its file paths are hidden strings (not restored), so it cannot answer. */
@RunWith(RobolectricTestRunner.class)
public class RootDetectorServiceTest {

    @Test
    public void boundServiceRefusesToAnswerWithoutItsHiddenPaths() throws Exception {
        // setupService creates the service; even with an empty intent, onBind must still return a
        // binder.
        IBinder binder = Robolectric.setupService(RootDetectorService.class).onBind(new Intent());
        assertNotNull(binder);
        // The message carries what 0 and arg1 7, and its reply messenger posts to the main looper,
        // so any answer would arrive on that looper.
        Message ask = Message.obtain(null, 0, 7, 0);
        ask.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        new Messenger(binder).send(ask);
        // The request is only handled when the main looper is idled, so the exception thrown by
        // the service's handler comes out of idle().
        assertThrows(java.io.UnsupportedEncodingException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }
}
