package com.quariria.vck.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.quariria.vck.alive.service.DigitalKeyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    /** The key SDK's connect-success broadcast reaches the manifest receiver, which starts the service with its notification. */
    @Test
    public void connectSuccessBroadcastStartsForegroundNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.quariria.vck.alive.service.ACTION_CONNECT_SUCCESS");
        broadcast.setPackage(app.getPackageName());
        broadcast.putExtra("com.quariria.vck.alive.service.EXTRA_CONNECTION_VIN", "LVIN0000000000001");
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(DigitalKeyService.class.getName(), started.getComponent().getClassName());

        DigitalKeyService service = Robolectric.buildService(DigitalKeyService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(1024, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("数字钥匙", shadowOf(notification).getContentTitle().toString());
        assertEquals(R.drawable.ic_dk_notification, notification.getSmallIcon().getResId());
    }
}
