/*
 * Starts a mosquitto process on a port found free, points MqttApi at it through a config bean, and
 * waits until the listener reports CONNECTED. A second Paho client then publishes JSON on
 * vehicle/u1, and exactly that payload must arrive through msgCallback. tearDown shuts MqttApi
 * down before killing the broker process.
 */
package com.quariria.jsbridge.mqtt

import android.os.Looper
import com.quariria.jsbridge.mqtt.bean.MqttListener
import com.quariria.jsbridge.mqtt.bean.XBaseIoTConfigBean
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.utils.JSContextProvider
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** MQTT pushes through a mosquitto broker on 127.0.0.1 that the test starts on a free port. */
@RunWith(RobolectricTestRunner::class)
class MqttApiTest {
    /**
     * Binding port 0 and closing the socket yields a port the OS had free; mosquitto binds it
     * afterwards, so another process could take it in between.
     */
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * Runs once per test instance; stderr is merged into stdout.
     */
    private val broker = ProcessBuilder("mosquitto", "-p", port.toString()).redirectErrorStream(true).start()

    @After
    fun tearDown() {
        MqttApi.INSTANCE.onDestroy()
        broker.destroy()
    }

    @Test
    fun messageOnTheUserTopicReachesTheListener() {
        Robolectric.buildContentProvider(JSContextProvider::class.java).create()
        val states = mutableListOf<ConnectState>()
        val messages = mutableListOf<String>()
        val listener = object : MqttListener {
            override fun onConnectStateChanged(state: ConnectState) {
                states.add(state)
            }

            override fun msgCallback(msg: String) {
                messages.add(msg)
            }

            override fun topicMsgCallback(topic: String?, msg: String) {}
        }
        // ProcessBuilder.start returns before mosquitto is listening, so the test waits briefly
        // before connecting.
        Thread.sleep(300)
        val config = XBaseIoTConfigBean("127.0.0.1", port.toString(), "app-client", "user", "pass", "vehicle/u1", "up/u1", "down/u1")

        assertTrue(MqttApi.INSTANCE.configMqtt(config, listener))
        // Connect-state callbacks are awaited with pumpUntil, which idles Robolectric's main
        // looper so any work posted there runs.
        pumpUntil { ConnectState.CONNECTED in states }

        // Publishes at QoS 1 on the same topic the config bean names, then disconnects.
        MqttClient("tcp://127.0.0.1:$port", "cloud", MemoryPersistence()).apply {
            connect()
            publish("vehicle/u1", """{"type":1}""".toByteArray(), 1, false)
            disconnect()
        }
        pumpUntil { messages.isNotEmpty() }
        assertEquals("""{"type":1}""", messages.single())
    }

    /**
     * Idles the main looper and sleeps 20 ms per round until done returns true or 5 seconds pass;
     * the final assertion turns a timeout into a failure.
     */
    private fun pumpUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
