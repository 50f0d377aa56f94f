/*
 * Drives the plate camera screen, the authorisation requester and the result path under
 * Robolectric, with the app's Dart side running so that channel calls can be read back as lines.
 * setUp makes the authorisation and recognition services bindable, so the screen and the requester
 * reach real service instances. The tests check the error popup shown for a refused licence, that
 * leaving and returning keeps the content view's child count, that authorisation answers reach
 * Dart with the service unbound afterwards, and that a missing recognition result is reported as a
 * failure.
 */
package com.kernal.sdk.plateid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kernal.plateid.AuthService;
import com.kernal.plateid.RecogService;
import com.kernal.sdk.plateid.activity.PlateidCameraActivity;
import com.kernal.sdk.plateid.recog.AuthRequester;
import com.kernal.sdk.plateid.view.CameraPreview;
import com.quariria.appValetDealer.R;

import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class PlateScreenTest {
    private Application app;
    private DartDriver dart;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The driver's printed output is discarded; assertions read its recorded lines instead.
        dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        // Android binds a manifest service by creating it and handing its onBind binder to the connection.
        serve(AuthService.class);
        serve(RecogService.class);
    }

    /**
     * Each call creates its own service instance and registers that instance's binder for any bind
     * whose intent equals this one, an intent that names only the class.
     */
    private void serve(Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                Robolectric.setupService(service).onBind(intent));
    }

    /**
     * Searches the view tree depth-first for the first CameraPreview and returns null if the tree
     * has none.
     */
    private static CameraPreview findPreview(View view) {
        if (view instanceof CameraPreview) {
            return (CameraPreview) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CameraPreview found = findPreview(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void unlicensedEngineShowsTheErrorPopup() {
        // The permissions are granted before the screen is built, so permission checks made during
        // setup pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers one back-facing camera, id 0, mounted at 90 degrees, for the shadow camera to
        // report.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = new Intent(app, PlateidCameraActivity.class).putExtra("coreSetup", new CoreSetup());
        PlateidCameraActivity activity = Robolectric.buildActivity(PlateidCameraActivity.class, intent).setup().get();
        // Gives work posted during setup time to run before the surface exists.
        AppHost.pump(100);

        CameraPreview preview = findPreview(activity.getWindow().getDecorView());
        SurfaceHolder holder = preview.getHolder();
        // The fake surface holder never creates a surface by itself, so each registered callback
        // is told by hand; from there the screen goes on to the engine and ends in the popup read
        // below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppHost.pump(100);

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        String message = ((TextView) popup.getContentView().findViewById(R.id.error_code_message)).getText().toString();
        // The expected text is the error-code string, then the refusal code, then the suggestion,
        // joined without separators.
        assertEquals(app.getString(R.string.error_code) + AuthService.REFUSED + app.getString(R.string.suggest), message);
    }

    @Test
    public void leavingAndReturningKeepsOneSetOfViews() {
        Intent intent = new Intent(app, PlateidCameraActivity.class).putExtra("coreSetup", new CoreSetup());
        ActivityController<PlateidCameraActivity> screen =
                Robolectric.buildActivity(PlateidCameraActivity.class, intent).setup();
        AppHost.pump(100);
        ViewGroup content = screen.get().findViewById(android.R.id.content);
        // The child count after the first full setup is the baseline every later cycle must match.
        int views = content.getChildCount();

        // A plain pause and resume comes first, then a full stop and restart; each must leave the
        // count unchanged.
        screen.pause().resume();
        AppHost.pump(100);
        screen.pause().stop().restart().start().resume();
        AppHost.pump(100);
        // left again before the preview is rebuilt
        screen.pause().stop().restart().start().resume().pause().stop();
        AppHost.pump(100);
        screen.restart().start().resume();
        AppHost.pump(100);
        // Equal counts mean no resume stacked a second set of views on top of the first.
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void licenceRefusalReachesTheDartSide() {
        // The requester starts binding as soon as it is built, so no reference is kept; its answer
        // is read from the Dart channel.
        new AuthRequester(app, "SN-0001");
        AppHost.pump(50);
        assertEquals("[flutter_plateid] invoke returnAuthResult " + AuthService.REFUSED, dart.lines().get(0));
        // Exactly one connection has been unbound by then, which shows the requester released its
        // bind after answering.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void failingAuthorisationIsReportedAndUnbound() {
        // A null serial makes Dart receive the fixed code 100001 instead of the service's refusal
        // code.
        new AuthRequester(app, null);
        AppHost.pump(50);
        assertEquals("[flutter_plateid] invoke returnAuthResult 100001", dart.lines().get(0));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void missingResultIsSentAsFailureAndClosesTheScreen() {
        Intent intent = new Intent(app, PlateidCameraActivity.class).putExtra("coreSetup", new CoreSetup());
        // The screen is only created, not started or resumed, so finishWithResult runs without a
        // camera or surface.
        PlateidCameraActivity activity = Robolectric.buildActivity(PlateidCameraActivity.class, intent).create().get();
        activity.finishWithResult(activity, null);
        AppHost.pump(50);
        // A null result is sent as a JSON failure marked as coming from the plate screen.
        assertEquals("[flutter_plateid] invoke returnRecognizeResult {\"success\":false,\"isFromPlate\":true}",
                dart.lines().get(0));
        assertTrue(activity.isFinishing());
    }
}
