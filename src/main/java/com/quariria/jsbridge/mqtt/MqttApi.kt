/*
 * Keeps one shared MQTT client that connects to the broker named in a config bean, subscribes to
 * the main topic and a down topic, publishes to an up topic and reports connection state to
 * MqttCache and a listener. configMqtt stores the config, listener and screen class, then
 * initClientThenConnect builds the client once with a global callback and a cached connect
 * listener; later calls reuse that client and call reconnect. A successful connect clears pending
 * handler messages and subscribes both topics. A failed connect schedules a retry on the
 * main-thread handler after four minutes. A lost connection is reported as DISCONNECTED five
 * seconds later, unless a success clears that message first.
 */
package com.quariria.jsbridge.mqtt

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.quariria.jsbridge.R
import com.quariria.jsbridge.diting.DiTing
import com.quariria.jsbridge.mqtt.bean.MqttListener
import com.quariria.jsbridge.mqtt.bean.XBaseIoTConfigBean
import com.quariria.jsbridge.mqtt.cache.MqttCache
import com.quariria.jsbridge.mqtt.utils.Notify
import com.quariria.jsbridge.state.ConnectState
import com.quariria.jsbridge.utils.DebouncingUtils
import com.quariria.jsbridge.utils.JSContextProvider
import com.quariria.nokeeu.key.components.implementation.log.LogUtils
import info.mqtt.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttApi {

    companion object {
        const val TAG = "MqttApi"

        /**
         * Message what-codes for the handler: LOST reports a dropped connection, RETRY_CONNECTED
         * tries to connect again.
         */
        const val LOST = 1

        const val RETRY_CONNECTED = 2

        /**
         * Created lazily on first access, under a lock, so concurrent first callers get the same
         * instance.
         */
        val INSTANCE by lazy(
            mode = LazyThreadSafetyMode.SYNCHRONIZED,
            initializer = { MqttApi() }
        )
    }

    /**
     * Screen opened from the foreground notification; null means the client gets no foreground
     * notification.
     */
    private var cls: Class<*>? = null

    /**
     * Reused across connects; initConnectOptions refills it from the current config each time.
     */
    private var mqttConnectOptions: MqttConnectOptions? = null

    /**
     * Stays null until initClientThenConnect builds it, and is set back to null by onDestroy so
     * the next configMqtt builds a new one.
     */
    private var mqttClient: MqttAndroidClient? = null

    /**
     * Replaced by each configMqtt call; isValid on it gates every connect attempt.
     */
    private var configBean: XBaseIoTConfigBean = XBaseIoTConfigBean()

    private var mqttListener: MqttListener? = null

    /**
     * Built once and reused, so every connect attempt and subscribeTopic reconnect share the same
     * callback and listener.
     */
    private var globalCallback: MqttCallbackExtended? = null
    private var connListener: IMqttActionListener? = null

    /**
     * Returning false lets Handler's own handleMessage run as well, which does nothing for a plain
     * Handler.
     */
    val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            LOST -> {
                val msg = it.obj as? String
                LogUtils.e(TAG, "global mqtt connectionLost $msg")
                DiTing.INSTANCE.traceEvent(3012, 1)
                onConnectStateChanged(ConnectState.DISCONNECTED)
            }
            RETRY_CONNECTED -> {
                // A null client gives null, which is not false, so no retry happens before the
                // client exists.
                if (mqttClient?.isConnected == false) {
                    reconnect()
                }
            }
        }
        false
    }

    private fun getCListener(): IMqttActionListener {
        return object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                LogUtils.d(
                    TAG,
                    "mqtt connect success " + asyncActionToken?.client?.serverURI +
                        "   \u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a\u221a"
                )
                // Drops any queued LOST or RETRY message so a stale disconnect report cannot
                // override the CONNECTED state set next.
                handler.removeCallbacksAndMessages(null)
                onConnectStateChanged(ConnectState.CONNECTED)

                val opts = DisconnectedBufferOptions()
                mqttClient?.setBufferOpts(opts)

                // subscribe specified topic
                subscribeTopic(configBean.topic)
                subscribeSignalTopic()
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                LogUtils.e(
                    TAG,
                    "mqtt connect failure " + exception?.message + "   asyncActionToken?.exception?.reasonCode = " + asyncActionToken?.exception?.reasonCode + "    msg = " + asyncActionToken?.exception?.message
                )
                // reason code 32110: stop the pending retry and state checks
                if (asyncActionToken?.exception?.reasonCode == 32110) {
                    handler.removeCallbacksAndMessages(null)
                    return
                }

                // This code is reported as success through updateConnectStateSuccess, which also
                // clears pending messages, and no retry is scheduled.
                if (asyncActionToken?.exception?.reasonCode == 32100) {
                    this@MqttApi.updateConnectStateSuccess()
                    return
                } else {
                    DiTing.INSTANCE.traceEvent(3012, asyncActionToken?.exception?.reasonCode)
                }

                // The state reported comes from the client's live flag, not from the failure
                // itself.
                onConnectStateChanged(
                    if (mqttClient?.isConnected == true) ConnectState.CONNECTED
                    else ConnectState.DISCONNECTED
                )
                // 登陆异常 需要被唤醒重试
                if (mqttClient?.isConnected == false) {
                    // 240000 ms is four minutes; the handler then calls reconnect only if the
                    // client is still disconnected.
                    handler.sendEmptyMessageDelayed(RETRY_CONNECTED, 240000)
                }
            }
        }
    }

    private fun getConnectMLister(): IMqttActionListener {
        if (connListener == null) {
            connListener = getCListener()
        }
        return connListener!!
    }

    private fun getGlobalCallback(): MqttCallbackExtended {
        if (globalCallback == null) {
            globalCallback = initGlobalCallback()
        }
        return globalCallback!!
    }

    /**
     * Returns true only when a new connect or a reconnect was started. It returns false when
     * DebouncingUtils rejects this key within its 2000 window, when the config is invalid, or when
     * the client is already connected.
     */
    private fun initClientThenConnect(context: Context = JSContextProvider.get()): Boolean {
        if (!DebouncingUtils.isValid("initClientThenConnect", 2000)) {
            return false
        }

        LogUtils.d(TAG, "mqtt init : ")
        if (!configBean.isValid()) {
            LogUtils.d(TAG, "invalid config for mqtt")
            return false
        }

        // Already connected: state is re-reported as CONNECTED instead of connecting again.
        if (mqttClient?.isConnected == true) {
            LogUtils.d(TAG, "mqtt init isConnected")
            // feedback to cache
            this.updateConnectStateSuccess()
            return false
        }

        if (mqttClient == null) {
            LogUtils.d(TAG, "mqttClient == null")
            // This local shadows the field; the field is assigned only after connect has been
            // issued.
            val mqttClient = MqttAndroidClient(
                context,
                configBean.brokerServerUrl,
                configBean.clientId
            )

            // From Android 8.0 the client runs as a foreground service, which needs this
            // notification; 1124 is its notification id.
            // Without a screen class to open there is no notification intent, so no foreground
            // notification either.
            val cls = cls
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cls != null) {
                val pi = Intent(context, cls)
                pi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                pi.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                pi.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

                mqttClient.setForegroundService(
                    Notify.foregroundNotification(
                        context,
                        context.getString(R.string.notifyForeground_title),
                        pi,
                        R.string.notifyForeground
                    ), 1124
                );
            }

            // The callback is set before connect so that messages and connectComplete from the
            // first session reach it.
            mqttClient.setCallback(getGlobalCallback())

            mqttClient.connect(initConnectOptions(), "Nokkee", getConnectMLister())
            DiTing.INSTANCE.traceEvent(3006)
            this.mqttClient = mqttClient
        } else {
            // An existing client is told to reconnect; any exception is swallowed and the method
            // still returns true.
            try {
                LogUtils.d(TAG, "mqtt init reconnect ")
                mqttClient?.reconnect()
            } catch (e: Exception) {
                // ignore
            }
        }
        return true
    }

    private fun initConnectOptions(): MqttConnectOptions {
        if (mqttConnectOptions == null) {
            mqttConnectOptions = MqttConnectOptions()
        }

        mqttConnectOptions?.setUserName(configBean.username)
        mqttConnectOptions?.setPassword(configBean.password.toCharArray())
        // A clean session means the broker keeps no subscriptions between connections, so topics
        // are subscribed again after every connect and reconnect.
        mqttConnectOptions?.isCleanSession = true
        mqttConnectOptions?.keepAliveInterval = 60
        // Automatic reconnect is what later calls connectComplete with reconnect set to true.
        mqttConnectOptions?.isAutomaticReconnect = true
        return mqttConnectOptions!!
    }

    /**
     * 全局回调，处理收到的 mqtt 消息分发等
     */
    private fun initGlobalCallback(): MqttCallbackExtended {
        return object : MqttCallbackExtended {
            override fun connectionLost(cause: Throwable?) {
                // The LOST report waits 5 s, so a quick reconnect that calls
                // updateConnectStateSuccess removes it before DISCONNECTED is published.
                val msg = Message()
                msg.what = LOST
                msg.obj = cause?.message
                // 延迟 5s
                handler.sendMessageDelayed(msg, 5000)
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                LogUtils.e(
                    TAG,
                    "global messageArrived from $topic : ${message?.toString()}"
                )

                // A null message is ignored; the payload is decoded as UTF-8.
                if (message == null) return
                val messageBytes = message.payload
                val mqttMessage = String(messageBytes, Charsets.UTF_8)
                // Messages on the main topic also count as proof of a live connection; every other
                // topic, the down topic included, goes to topicMsgCallback with its name.
                if (topic == configBean.topic) {
                    updateConnectStateSuccess()
                    mqttListener?.msgCallback(mqttMessage)
                } else {
                    mqttListener?.topicMsgCallback(topic, mqttMessage)
                }
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
            }

            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                // On an automatic reconnect the topics are subscribed again here; after the first
                // connect that is done by the connect listener's onSuccess instead.
                if (reconnect) {
                    LogUtils.i(TAG, "connectComplete   Reconnected")
                    //do sth for reconnect
                    updateConnectStateSuccess()
                    subscribeTopic(configBean.topic)
                    subscribeSignalTopic()
                } else {
                    DiTing.INSTANCE.traceEvent(3012, 0)
                    LogUtils.i(TAG, "connectComplete   Connected")
                }
            }
        }
    }

    /**
     * update connect state.
     */
    internal fun onConnectStateChanged(state: ConnectState) {
        // feedback to cache
        MqttCache.get().updateMqttState(state)
        // The cache is updated before the listener; with no listener set, only the cache changes.
        mqttListener?.onConnectStateChanged(state)
    }

    /**
     * Reached from the RETRY_CONNECTED handler message.
     */
    private fun reconnect() {
        if (isConnected()) {
            LogUtils.d(TAG, "mqtt reconnect isConnected ")
            updateConnectStateSuccess()
        } else {
            LogUtils.d(TAG, "mqtt reconnect ----- ")
            initClientThenConnect()
        }
    }

    /**
     * 连接服务端
     *
     * @param configBean mqtt 配置信息
     * @param listener mqtt消息回调
     */
    fun configMqtt(
        configBean: XBaseIoTConfigBean,
        listener: MqttListener?,
        cls: Class<*>? = null
    ): Boolean {
        this.configBean = configBean

        // Passing null keeps the previously set listener.
        if (listener != null) {
            this.mqttListener = listener
        }

        // Overwritten even with null, but read only when a new client is built, so an existing
        // client's notification is unchanged.
        this.cls = cls

        return initClientThenConnect()
    }

    /**
     * 判断 mqtt 是否已连接
     */
    fun isConnected(): Boolean {
        return mqttClient?.isConnected == true
    }

    fun onDestroy() {
        // Queued messages are cleared first so a pending LOST or RETRY cannot report state or
        // reconnect after teardown.
        handler.removeCallbacksAndMessages(null)

        MqttCache.get().updateMqttState(ConnectState.DISCONNECTED)
        try {
            mqttClient?.unsubscribe(configBean.topic)
            this?.mqttClient?.disconnect()
        } catch (e: Exception) {
            // ignore
        }
        // close runs in its own try so it still runs when unsubscribe or disconnect throws.
        try {
            this?.mqttClient?.close()
        } catch (e: Exception) {
            // ignore
        }
        LogUtils.d(TAG, "mqtt onDestroy  ${mqttClient?.getCurrentServerURI()}")
        mqttClient = null
    }

    fun pushSignalMsg(
        msg: String
    ) {
        // A null or empty upTopic makes the message get logged and dropped.
        val topic: String? = configBean.upTopic

        if (topic == null || topic.isEmpty()) {
            LogUtils.e(TAG, "MQTT pushSignalMsg  topic is null")
            return
        }

        val message = MqttMessage()
        message.setPayload(msg.toByteArray())

        // Publishing happens only while connected; otherwise the message is dropped here without
        // being queued.
        if (isConnected()) {
            LogUtils.e(
                TAG,
                "mqtt 4G signal publish upTopic = " + configBean.upTopic + " ----- "
            )
            mqttClient?.publish(configBean.upTopic!!, message)
        }
    }

    // 订阅主题
    fun subscribeSignalTopic(
        qos: Int = 0
    ) {
        // Called after each connect, alongside subscribeTopic for the main topic.
        if (this.mqttClient == null) {
            LogUtils.e(TAG, "MQTT client not init subscribeSignalTopic")
            return
        }
        val topic: String? = configBean.downTopic

        // A null or empty down topic means nothing is subscribed and the call only logs.
        if (topic == null || topic.isEmpty()) {
            LogUtils.e(TAG, "MQTT subscribeSignalTopic  topic is null")
            return
        }

        LogUtils.e(TAG, "MQTT topic = $topic")
        try {
            mqttClient!!.subscribe(topic, qos)
        } catch (e: Exception) {
            LogUtils.e(TAG, "catch exception when subscribeSignalTopic $topic")
            e.printStackTrace()
        }
    }

    fun subscribeTopic(
        topic: String,
        qos: Int = 0
    ) {

        if (this.mqttClient == null) {
            LogUtils.e(TAG, "MQTT client not init")
            return
        }

        // Starts a connect and subscribes once it succeeds; subscribe failures are only
        // logged.
        if (mqttClient?.isConnected == false) {
            // The shared listener's onSuccess runs first: it clears pending messages and
            // subscribes the configured topics. The recursive call then subscribes the requested
            // topic on the now-connected client.
            mqttClient?.connect(initConnectOptions(), null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    getConnectMLister().onSuccess(asyncActionToken)
                    subscribeTopic(topic, qos)
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    getConnectMLister().onFailure(asyncActionToken, exception)
                }
            })
            return
        }

        try {
            // Subscribe errors are logged and not rethrown, so callers never see a failure.
            this.mqttClient!!.subscribe(topic, qos)
        } catch (e: Exception) {
            LogUtils.e(TAG, "catch exception when subscribeTopic $topic")
            e.printStackTrace()
        }
    }

    /**
     * Public entry used by message arrival, reconnects and cache feedback to mark the connection
     * as alive and cancel pending checks.
     */
    fun updateConnectStateSuccess() {
        // feed connect state
        LogUtils.i(TAG, "updateConnectStateSuccess")
        // 停止轮训或者断开连接的 超时检测
        handler.removeCallbacksAndMessages(null)
        this.onConnectStateChanged(ConnectState.CONNECTED)
    }
}
