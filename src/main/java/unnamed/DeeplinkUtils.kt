package unnamed

import android.content.Intent
import android.net.Uri
import com.quariria.flutter_deep_link.FlutterDeepLinkPlugin

/**
 * Opens deep links for the Dart side through the context the deep-link plugin keeps.
 */
object DeeplinkUtils {
    private fun viewIntent(uri: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // The plugin holds the application context, so the target starts in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Starts the activity that handles uri; with none, startActivity throws and the call is
     * answered with an error.
     */
    fun launch(uri: String) {
        FlutterDeepLinkPlugin.context.startActivity(viewIntent(uri))
    }

    /**
     * true when some installed activity handles uri.
     */
    fun canLaunch(uri: String): Any? {
        val context = FlutterDeepLinkPlugin.context
        return viewIntent(uri).resolveActivity(context.packageManager) != null
    }
}
