/*
 * Drives the Gaode navigation plugin from the launched app and inspects AmapNaviPage, which keeps
 * the params of the page last shown. Each test first closes any page left open, so getShownParams
 * starts out null. Calls are written with single quotes. run turns escaped single quotes into
 * escaped double quotes before turning the rest into plain double quotes, so an argument can be a
 * JSON string that itself holds JSON.
 */
package com.quariria.flutter_gaode_navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Gaode navigation plugin through the app's start; the navigation stand-in keeps the page it was asked to show. */
@RunWith(RobolectricTestRunner.class)
public class FlutterGaodeNavigationPluginTest {
    /**
     * startEnv's argument is a JSON string, not a map: the outer quotes end the string and the
     * escaped ones become its inner quotes; the test below maps amapNaviType 3 to RIDE and
     * amapPageType 1 to NAVI.
     */
    private static final String TO_EAST_STATION = "'{\\'endPoint\\':{\\'name\\':\\'杭州东站\\',"
            + "\\'coordinate\\':{\\'latitude\\':30.2906,\\'longitude\\':120.2126}},\\'amapNaviType\\':3,\\'amapPageType\\':1}'";
    private DartDriver dart;

    @Before
    public void start() throws Exception {
        dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        // AmapNaviPage is one shared instance, so a page shown by an earlier test is closed here.
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    private void run(String... calls) throws Exception {
        // The order matters: \' must become \" before bare quotes are replaced, or it would turn
        // into \" with the wrong meaning for JSON, e.g. inner quotes would end the outer string.
        dart.run(("[" + String.join(",", calls) + "]").replace("\\'", "\\\"").replace('\'', '"'));
    }

    private static String call(String method, String args) {
        // A null args leaves out the args key entirely, as with getPlatformVersion and exitNavi.
        return "{'channel':'flutter_gaode_navigation','method':'" + method + "'" + (args == null ? "" : ",'args':" + args) + "}";
    }

    @Test
    public void getPlatformVersionNamesTheAndroidRelease() throws Exception {
        run(call("getPlatformVersion", null));
        // The reply is "Android " followed by the Robolectric SDK's release name.
        assertEquals("[flutter_gaode_navigation] getPlatformVersion -> success Android 15", dart.lines().get(0));
    }

    @Test
    public void startEnvOpensTheNavigationPage() throws Exception {
        run(call("startEnv", TO_EAST_STATION));
        AmapNaviParams shown = AmapNaviPage.getInstance().getShownParams();
        assertEquals("杭州东站", shown.getEnd().getName());
        assertEquals(AmapNaviType.RIDE, shown.getNaviType());
        assertEquals(AmapPageType.NAVI, shown.getPageType());
        // No start point is given in the args, so the page's start stays null.
        assertNull(shown.getStart());
    }

    @Test
    public void startEnvWithoutAnEndPointOpensNothing() throws Exception {
        // Without an endPoint, startEnv answers null and shows no page.
        run(call("startEnv", "'{\\'amapNaviType\\':0}'"));
        assertEquals("[flutter_gaode_navigation] startEnv -> success null", dart.lines().get(0));
        assertNull(AmapNaviPage.getInstance().getShownParams());
    }

    @Test
    public void exitNaviClosesThePage() throws Exception {
        // exitNavi in the same batch as startEnv must clear the page startEnv showed.
        run(call("startEnv", TO_EAST_STATION), call("exitNavi", null));
        assertEquals("[flutter_gaode_navigation] exitNavi -> success null", dart.lines().get(1));
        assertNull(AmapNaviPage.getInstance().getShownParams());
    }

    @Test
    public void updatePrivacyHandsTheAnswersToNavigation() throws Exception {
        run(call("updatePrivacy", "{'isContains':true,'isShow':true,'isAgree':true}"));
        // The consent is stored in the amap_navi_privacy preferences under "agree"; the false
        // default means a missing value also fails.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("amap_navi_privacy", Context.MODE_PRIVATE)
                .getBoolean("agree", false));
    }
}
