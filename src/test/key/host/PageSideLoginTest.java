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

/** The H5 page's calls through the app's WebView, against the cloud stand-in and the MQTT broker of tools/services.sh. */
@RunWith(RobolectricTestRunner.class)
public class PageSideLoginTest {
    private static final String LOGIN = "{'clientToken':'ct-u1001-9f4c2a','selfUserId':'self-u1001',"
            + "'checkCode':'c0de1001','clientSign':'c2lnbi11MTAwMQ==','appId':'valet-dealer','baseURL':'%s'}";

    private static PageSide loggedIn(FlutterActivity activity) throws Exception {
        PageSide page = new PageSide(new PrintStream(OutputStream.nullOutputStream()));
        page.call(activity, "login", new JSONObject(String.format(LOGIN, FlutterJsSdkPluginTest.CLOUD)));
        AppHost.pump(3000);
        return page;
    }

    @Test
    public void pageLoginOpensTheSessionAndLogoutClearsIt() throws Exception {
        FlutterJsSdkPluginTest.needCloud();
        FlutterActivity activity = AppHost.startLauncher();
        PageSide page = loggedIn(activity);
        assertEquals(LoginState.LOGINED, JSCache.Companion.getInstance().get().getLoginState());

        page.call(activity, "logout", new JSONObject());
        AppHost.pump(1000);

        assertEquals(LoginState.LOGOUT, JSCache.Companion.getInstance().get().getLoginState());
        assertEquals("[page] logout -> {\"code\":200,\"message\":\"\"}", page.lines().get(page.lines().size() - 1));
    }

    /** A remote command the page sends through commonH5Network changes the car's state; the cloud's MQTT push of it reaches the page. */
    @Test
    public void remoteStateOnMqttReachesThePageAsVehicleStatus() throws Exception {
        FlutterJsSdkPluginTest.needCloud();
        FlutterActivity activity = AppHost.startLauncher();
        PageSide page = loggedIn(activity);

        page.call(activity, "commonH5Network", new JSONObject("{'path':'key/a/v1/vehicle/remoteCmd',"
                + "'bodyMap':{'sn':'SN0001','commandName':'lock','commandValue':'1'}}"));
        AppHost.pump(3000);

        assertTrue(page.lines().toString(), page.lines().stream().anyMatch(l -> l.startsWith("[page] commonH5Network -> {\"code\":200")));
        assertTrue(page.lines().toString(), page.lines().stream().anyMatch(l -> l.startsWith("[page] push vehicleStatus ")));
    }
}
