package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import io.flutter.embedding.android.FlutterActivity;
import java.io.PrintStream;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app on its Android host (Robolectric) as Android does: the Application, then the manifest's launcher Activity. */
public final class AppHost {
    private AppHost() {
    }

    public static FlutterActivity startLauncher() throws ClassNotFoundException {
        PageSide.pointAtCloud();
        android.app.Application app = RuntimeEnvironment.getApplication();
        createProviders(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (FlutterActivity) Robolectric.buildActivity(activity, launch).setup().get();
    }

    /** Android creates the manifest's content providers when the app's process starts (Robolectric only on first use). */
    private static void createProviders(android.app.Application app) throws ClassNotFoundException {
        android.content.pm.ProviderInfo[] providers;
        try {
            providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (android.content.pm.ProviderInfo info : providers == null ? new android.content.pm.ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class))
                    .create(info);
        }
    }

    /** The Dart side on the launcher's engine; its pump runs the main looper while real time passes for background threads. */
    public static DartDriver dartSide(FlutterActivity activity, PrintStream out) {
        return new DartDriver(activity.getFlutterEngine().getDartExecutor(), AppHost::pump, out);
    }

    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
