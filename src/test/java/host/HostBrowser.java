package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import org.robolectric.RuntimeEnvironment;

/** A web browser installed on the host device: an activity that opens http and https links. */
public final class HostBrowser {
    public static final ComponentName ACTIVITY = new ComponentName("host.browser", "host.browser.BrowserActivity");

    private HostBrowser() {
    }

    public static void install() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(ACTIVITY);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(pm).addIntentFilterForActivity(ACTIVITY, filter);
    }
}
