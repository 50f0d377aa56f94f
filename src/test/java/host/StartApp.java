package host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (start.sh): starts the app on the host and runs the call file named by -Dcalls
 * (Dart-side entries and the H5 page's, see PageSide). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls", "calls/platform.json");
        PageSide.pointAtCloud();
        HostBrowser.install();
        io.flutter.embedding.android.FlutterActivity activity = AppHost.startLauncher();
        DartDriver dart = AppHost.dartSide(activity, System.out);
        PageSide.run(activity, dart, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), System.out);
    }
}
