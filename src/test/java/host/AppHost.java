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
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (FlutterActivity) Robolectric.buildActivity(activity, launch).setup().get();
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
