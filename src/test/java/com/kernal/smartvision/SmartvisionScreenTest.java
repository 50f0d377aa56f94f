/*
 * Tests the VIN scanning screen under Robolectric. With its permissions granted it builds its
 * layout with the VIN label selected and a scan overlay on top, and the plate button hands over to
 * the plate screen and finishes. The second test feeds permission results by hand and checks that
 * only a fully granted result builds the layout.
 */
package com.kernal.smartvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kernal.sdk.plateid.CoreSetup;
import com.kernal.sdk.plateid.activity.PlateidCameraActivity;
import com.kernal.smartvision.activity.SmartvisionCameraActivity;
import com.kernal.smartvision.view.ScanOverlayView;
import com.quariria.appValetDealer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartvisionScreenTest {
    /**
     * These are the three permissions the screen asks for, in the order the result arrays below
     * follow.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void vinScreenHandsOverToThePlateScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        SmartvisionCameraActivity activity = Robolectric.buildActivity(SmartvisionCameraActivity.class).setup().get();

        TextView vin = activity.findViewById(R.id.camera_tv_vin);
        // The VIN label carries the selected colour, so VIN mode is the one active at start.
        assertEquals(app.getColor(R.color.typeIsSelected), vin.getCurrentTextColor());
        ViewGroup root = activity.findViewById(R.id.camera_re);
        // The overlay is the last child, so it is drawn above the camera view.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof ScanOverlayView);

        activity.findViewById(R.id.btn_scan_plate).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlateidCameraActivity.class.getName(), next.getComponent().getClassName());
        // The hand-over intent carries a CoreSetup whose enabled flag is false.
        assertFalse(((CoreSetup) next.getSerializableExtra("coreSetup")).enabled);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenIsBuiltOnlyOnceThePermissionsAreGranted() {
        // No permissions are granted here, so setup leaves the layout unbuilt and the results fed
        // below decide.
        SmartvisionCameraActivity activity = Robolectric.buildActivity(SmartvisionCameraActivity.class).setup().get();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};
        // Request code 100 with all three denied leaves the layout unbuilt.
        activity.onRequestPermissionsResult(100, PERMISSIONS, denied);
        assertNull(activity.findViewById(R.id.camera_re));

        // An empty result array, as delivered when a request is interrupted, is not taken as
        // granted.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[0]);
        assertNull(activity.findViewById(R.id.camera_re));

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        // Only when all three are granted does the layout appear.
        activity.onRequestPermissionsResult(100, PERMISSIONS, granted);
        assertNotNull(activity.findViewById(R.id.camera_re));
    }
}
