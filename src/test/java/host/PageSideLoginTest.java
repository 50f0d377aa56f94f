package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quariria.flutter_js_sdk_plugin.FlutterJsSdkPluginTest;
import com.quariria.jsbridge.cache.JSCache;
import com.quariria.jsbridge.state.LoginState;
import io.flutter.embedding.android.FlutterActivity;
import java.io.OutputStream;
import java.io.PrintStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The H5 page's session through the app's WebView, against the cloud stand-in and the MQTT broker of
 * tools/services.sh. One login per run: the bridge starts MQTT at most once in 2 s of the host's clock,
 * which starts afresh with each test while the bridge's statics stay.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSideLoginTest {

    /**
     * Login opens the session (and MQTT); a remote command the page sends through commonH5Network changes
     * the car's state, whose MQTT push reaches the page as vehicleStatus; logout closes the session.
     */
    @Test
    public void pageSessionGetsTheRemoteStateUntilLogout() throws Exception {
        FlutterJsSdkPluginTest.needCloud();
        FlutterActivity activity = AppHost.startLauncher();
        PageSide page = new PageSide(new PrintStream(OutputStream.nullOutputStream()));
        page.call(activity, "login", new JSONObject("{'clientToken':'ct-u1001-9f4c2a','selfUserId':'self-u1001',"
                + "'checkCode':'c0de1001','clientSign':'c2lnbi11MTAwMQ==','appId':'valet-dealer','baseURL':'"
                + FlutterJsSdkPluginTest.CLOUD + "'}"));
        AppHost.pump(3000);
        assertEquals(LoginState.LOGINED, JSCache.Companion.getInstance().get().getLoginState());

        page.call(activity, "commonH5Network", new JSONObject("{'path':'key/a/v1/vehicle/remoteCmd',"
                + "'bodyMap':{'sn':'SN0001','commandName':'lock','commandValue':'1'}}"));
        AppHost.pump(3000);
        assertTrue(page.lines().toString(), page.lines().stream().anyMatch(l -> l.startsWith("[page] commonH5Network -> {\"code\":200")));
        assertTrue(page.lines().toString(), page.lines().stream().anyMatch(l -> l.startsWith("[page] push vehicleStatus ")));

        page.call(activity, "logout", new JSONObject());
        AppHost.pump(1000);
        assertEquals(LoginState.LOGOUT, JSCache.Companion.getInstance().get().getLoginState());
        assertTrue(page.lines().toString(), page.lines().contains("[page] logout -> {\"code\":200,\"message\":\"\"}"));
    }
}
