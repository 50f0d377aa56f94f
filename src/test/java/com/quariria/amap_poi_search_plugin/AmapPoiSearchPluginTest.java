/*
 * Drives the AMap POI search plugin over its Flutter method channel from a freshly launched app,
 * checking the text of each reply. Calls go through the Dart-side driver as one JSON array per
 * run. replies waits until there is one reply line per call and cuts each line down to the text
 * after the arrow. titles turns a success reply's JSON array of POIs into their titles. Most tests
 * send the consent call first, so the reply under test sits at index 1. Searches made before
 * consent answer "success null".
 */
package com.quariria.amap_poi_search_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AMap POI search plugin through the app's start, on the search stand-in's POI data. */
@RunWith(RobolectricTestRunner.class)
public class AmapPoiSearchPluginTest {
    /**
     * Sent first by most tests; with all three flags true, later searches return data, while a
     * search sent before it answers null (see the first test).
     */
    private static final String CONSENT =
            "{'channel':'amap_poi_search_plugin','method':'updatePrivacyStatement','args':{'hasContains':true,'hasShow':true,'hasAgree':true}}";
    /**
     * Bound to the launcher that start() opens; its lines() gathers one reply line per call.
     */
    private DartDriver dart;

    @Before
    public void start() throws Exception {
        // Each test launches the app anew and drops the driver's log output into a null stream.
        dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Runs the calls (single quotes for double) and returns the reply of each, once all have come. */
    private List<String> replies(String... calls) throws Exception {
        // Calls are written with single quotes so they read easily in Java, and every single quote
        // is turned into a double quote, so no key or value may itself contain a single quote.
        dart.run(("[" + String.join(",", calls) + "]").replace('\'', '"'));
        // Replies can come after run returns, so the loop pumps the host in 20 ms steps until
        // there is a line per call or ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (dart.lines().size() < calls.length && System.currentTimeMillis() < end) {
            AppHost.pump(20);
        }
        List<String> replies = new ArrayList<>();
        for (String line : dart.lines()) {
            // For example, "[amap_poi_search_plugin] PoiInput -> success null" becomes "success
            // null".
            replies.add(line.substring(line.indexOf("-> ") + 3));
        }
        // After a timeout the count falls short and this fails, with the raw lines as the message.
        assertEquals(dart.lines().toString(), calls.length, replies.size());
        return replies;
    }

    private static List<String> titles(String reply) throws Exception {
        // Expects "success " followed by a JSON array; a "success null" reply makes the JSONArray
        // constructor throw.
        JSONArray array = new JSONArray(reply.substring("success ".length()));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            titles.add(array.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    @Test
    public void updatePrivacyStatementAnswersAndLetsSearchesRun() throws Exception {
        String search = "{'channel':'amap_poi_search_plugin','method':'PoiInput','args':{'key_word':'东方明珠'}}";
        // The same search before and after consent: index 0 is the answer before consent, 1 the
        // consent reply, 2 the search after it.
        List<String> replies = replies(search, CONSENT, search);
        assertEquals("success null", replies.get(0));
        assertEquals("success null", replies.get(1));
        assertEquals(List.of("东方明珠"), titles(replies.get(2)));
    }

    @Test
    public void poiInputFindsTheKeywordInTheCity() throws Exception {
        List<String> replies = replies(CONSENT,
                "{'channel':'amap_poi_search_plugin','method':'PoiInput','args':{'key_word':'火车站','city_key':'杭州'}}");
        // city_key keeps the keyword search to one city; both titles must come back, in this
        // order.
        assertEquals(List.of("杭州东站", "杭州站"), titles(replies.get(1)));
    }

    @Test
    public void poiInputWithAnEmptyKeywordAnswersNull() throws Exception {
        // An empty key_word gets a null payload rather than an empty list.
        assertEquals("success null", replies(CONSENT,
                "{'channel':'amap_poi_search_plugin','method':'PoiInput','args':{'key_word':''}}").get(1));
    }

    @Test
    public void latLonPointSearchKeepsToTheBoundNearestFirst() throws Exception {
        // With a radius of 1000, only POIs inside it come back, and the expected titles run
        // nearest first.
        List<String> replies = replies(CONSENT, "{'channel':'amap_poi_search_plugin','method':'LatLonPointSearch',"
                + "'args':{'latitude_key':30.2580,'longitude_key':120.1650,'radius_key':1000}}");
        assertEquals(List.of("湖滨银泰in77", "星巴克(湖滨店)", "杭州市第一人民医院"), titles(replies.get(1)));
    }

    @Test
    public void geocodeSearchTakesIntCoordinates() throws Exception {
        // Whole-number coordinates arrive as integers rather than doubles; the plugin must still
        // read them, giving a longitude of 120.0.
        List<String> replies = replies(CONSENT,
                "{'channel':'amap_poi_search_plugin','method':'GeocodeSearch','args':{'latitude_key':30,'longitude_key':120}}");
        JSONObject address = new JSONObject(replies.get(1).substring("success ".length()));
        assertEquals(120.0, address.getDouble("longitude"), 0);
        assertEquals("西湖区", address.getString("ad"));
    }

    @Test
    public void geocodeToAddressGivesTheAreaCodes() throws Exception {
        List<String> replies = replies(CONSENT, "{'channel':'amap_poi_search_plugin','method':'GeocodeToAddress',"
                + "'args':{'latitude_key':39.9163,'longitude_key':116.3972}}");
        // The reply is compared as exact text, so the key order adCode, cityCode, provinceCode is
        // part of the check.
        assertEquals("success {\"adCode\":\"110101\",\"cityCode\":\"110100\",\"provinceCode\":\"110000\"}", replies.get(1));
    }

    @Test
    public void geocodeToAddressWithoutAnAdCodeAnswersNull() throws Exception {
        // At 0,0 there is no adCode, and the plugin answers null rather than an object with empty
        // codes.
        assertEquals("success null", replies(CONSENT, "{'channel':'amap_poi_search_plugin','method':'GeocodeToAddress',"
                + "'args':{'latitude_key':0,'longitude_key':0}}").get(1));
    }

    @Test
    public void routeSearchGivesTheDriveDuration() throws Exception {
        List<String> replies = replies(CONSENT, "{'channel':'amap_poi_search_plugin','method':'routeSearch','args':"
                + "{'from_latitude_key':30.2906,'from_longitude_key':120.2126,'to_latitude_key':30.2425,'to_longitude_key':120.1486}}");
        // The payload is a bare number of seconds, and it only has to fall between 10 and 30
        // minutes; the actual value is the failure message.
        long seconds = Long.parseLong(replies.get(1).substring("success ".length()));
        assertTrue(String.valueOf(seconds), seconds > 600 && seconds < 1800);
    }

    @Test
    public void routeSearchBeforeConsentAnswersNull() throws Exception {
        // Without the consent call, a route search gets a null payload, here at index 0.
        assertEquals("success null", replies("{'channel':'amap_poi_search_plugin','method':'routeSearch','args':"
                + "{'from_latitude_key':30.29,'from_longitude_key':120.21,'to_latitude_key':30.24,'to_longitude_key':120.14}}").get(0));
    }

    @Test
    public void searchWithoutAnArgumentMapAnswersNull() throws Exception {
        // A call with no args map still answers success with a null payload rather than an error.
        assertEquals("success null", replies(CONSENT, "{'channel':'amap_poi_search_plugin','method':'PoiInput'}").get(1));
    }
}
