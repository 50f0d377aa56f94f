/*
 * Drives the plugin from the Dart side of a launched app. The round-trip test subscribes to the
 * event channel and calls initMQTT with a topic unique to the run. It then checks that messages
 * published on that topic by a separate Paho client come back as event lines in publish order. The
 * other test calls initMQTT with only a topic and expects a failure answer. When no broker
 * listens, the round-trip test fails if CI is set and is skipped otherwise.
 */
package com.quariria.flutter_mqtt_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MQTT plugin through the app's start, against the broker that tools/services.sh starts on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FlutterMqttPluginTest {
    private static final String BROKER = "tcp://127.0.0.1:" + System.getenv().getOrDefault("MQTT_PORT", "18830");
    private static final String EVENT = "[flutter_mqtt_plugin/eventChannel] event ";

    /**
     * Any exception, such as a refused connect or the one-second timeout, counts as the broker
     * being down.
     */
    private static boolean brokerUp() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1",
                    Integer.parseInt(BROKER.substring(BROKER.lastIndexOf(':') + 1))), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static DartDriver start() throws Exception {
        return AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
    }

    /**
     * Keeps only event-channel lines with their prefix stripped, so
     * "[flutter_mqtt_plugin/eventChannel] event ping" yields "ping"; it scans a copy of
     * dart.lines() taken at the call.
     */
    private static List<String> events(DartDriver dart) {
        List<String> events = new ArrayList<>();
        for (String line : new ArrayList<>(dart.lines())) {
            if (line.startsWith(EVENT)) {
                events.add(line.substring(EVENT.length()));
            }
        }
        return events;
    }

    @Test
    public void messagesOnTheTopicReachTheDartSideInOrder() throws Exception {
        if (System.getenv("CI") != null && !brokerUp()) {
            fail("no MQTT broker on " + BROKER + " (.ci/run starts it with tools/services.sh)");
        }
        assumeTrue("no MQTT broker on " + BROKER + ": start it with `. tools/services.sh`", brokerUp());
        // The nanoTime suffix gives both the client id and the topic a value unique to this run,
        // so clients and messages left on the broker by earlier runs don't mix in.
        String id = "test-" + System.nanoTime();
        String topic = "valet/test/" + id;
        DartDriver dart = start();
        // Listening comes first in the batch, so its answer takes index 0 of dart.lines() and
        // initMQTT's takes index 1; the single quotes are turned into double quotes to make valid
        // JSON.
        dart.run(("[{'channel':'flutter_mqtt_plugin/eventChannel','listen':true},{'channel':'flutter_mqtt_plugin',"
                + "'method':'initMQTT','args':{'clientId':'" + id + "','serverUri':'" + BROKER + "','instanceId':'i1',"
                + "'accessKey':'ak','secretKey':'sk','topic':'" + topic + "'}}]").replace('\'', '"'));
        assertEquals("[flutter_mqtt_plugin] initMQTT -> success true", dart.lines().get(1));

        MqttClient peer = new MqttClient(BROKER, id + "-peer", new MemoryPersistence());
        peer.connect();
        try {
            // Nothing signals that the subscription is live, so "ping" is republished every 200 ms
            // until one arrives; the 20-second deadline is shared with the wait for "two".
            long end = System.currentTimeMillis() + 20000;
            while (!events(dart).contains("ping") && System.currentTimeMillis() < end) {
                peer.publish(topic, "ping".getBytes(), 1, false);
                AppHost.pump(200);
            }
            peer.publish(topic, "one".getBytes(), 1, false);
            peer.publish(topic, "two".getBytes(), 1, false);
            while (!events(dart).contains("two") && System.currentTimeMillis() < end) {
                AppHost.pump(50);
            }
        } finally {
            peer.disconnect();
            peer.close();
        }
        // Several pings may be delivered, so only the last three events are compared; [ping, ping,
        // one, two] passes on its tail [ping, one, two].
        List<String> events = events(dart);
        assertTrue(events.toString(), events.size() >= 3);
        assertEquals(List.of("ping", "one", "two"), events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void initMqttWithoutClientIdAnswers() throws Exception {
        DartDriver dart = start();
        // With no listen entry before it, the initMQTT answer is at index 0.
        dart.run("[{\"channel\":\"flutter_mqtt_plugin\",\"method\":\"initMQTT\",\"args\":{\"topic\":\"t\"}}]");
        assertEquals("[flutter_mqtt_plugin] initMQTT -> success false", dart.lines().get(0));
    }
}
