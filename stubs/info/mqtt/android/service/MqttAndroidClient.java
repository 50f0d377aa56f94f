// Stand-in for info.mqtt.android.service.MqttAndroidClient (the Android MQTT service client, not
// served by Maven Central): only the members the jsbridge calls, handing on to Paho's
// MqttAsyncClient (org.eclipse.paho.client.mqttv3, served). No Android service runs; the
// foreground notification is only kept.
package info.mqtt.android.service;

import android.app.Notification;
import android.content.Context;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final MqttAsyncClient client;
    private Notification foregroundNotification;
    private int foregroundId;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setForegroundService(Notification notification, int id) {
        this.foregroundNotification = notification;
        this.foregroundId = id;
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public IMqttToken connect() {
        return connect(new MqttConnectOptions(), null, null);
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) {
        try {
            return client.connect(options, userContext, callback);
        } catch (MqttException e) {
            if (callback != null) {
                callback.onFailure(null, e);
            }
            return null;
        }
    }

    public void reconnect() {
        try {
            client.reconnect();
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void setBufferOpts(DisconnectedBufferOptions options) {
        client.setBufferOpts(options);
    }

    public IMqttToken subscribe(String topic, int qos) {
        try {
            return client.subscribe(topic, qos);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    public IMqttToken unsubscribe(String topic) {
        try {
            return client.unsubscribe(topic);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) {
        try {
            return client.publish(topic, message);
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    public IMqttToken disconnect() {
        try {
            return client.disconnect();
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        try {
            client.close();
        } catch (MqttException e) {
            // already closed or still connected: nothing more to release here
        }
    }

    public String getCurrentServerURI() {
        return client.getCurrentServerURI();
    }
}
