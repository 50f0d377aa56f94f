package host;

import static org.junit.Assert.assertEquals;

import com.quariria.flutter_js_sdk_plugin.FlutterJsSdkPluginTest;
import com.quariria.jsbridge.cache.JSCache;
import com.quariria.jsbridge.state.LoginState;
import io.flutter.embedding.android.FlutterActivity;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The H5 page's login and logout through the app's WebView, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PageSideLoginTest {
    @Test
    public void pageLoginOpensTheSessionAndLogoutClearsIt() throws Exception {
        FlutterJsSdkPluginTest.needCloud();
        FlutterActivity activity = AppHost.startLauncher();
        PageSide page = new PageSide(new PrintStream(OutputStream.nullOutputStream()));
        page.call(activity, "login", new org.json.JSONObject("{'clientToken':'ct-u1001-9f4c2a','selfUserId':'self-u1001',"
                + "'checkCode':'c0de1001','clientSign':'c2lnbi11MTAwMQ==','appId':'valet-dealer','baseURL':'"
                + System.getenv("CLOUD_BASE_URL") + "'}"));
        AppHost.pump(3000);
        assertEquals(LoginState.LOGINED, JSCache.Companion.getInstance().get().getLoginState());

        page.call(activity, "logout", new org.json.JSONObject());
        AppHost.pump(1000);

        assertEquals(LoginState.LOGOUT, JSCache.Companion.getInstance().get().getLoginState());
        assertEquals("[page] logout -> {\"code\":200,\"message\":\"\"}", page.lines().get(page.lines().size() - 1));
    }
}
