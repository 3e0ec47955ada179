package net.igenius.mqttservice;

import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for net.igenius:mqttservice's MQTTService (not served by Maven Central). Instead of an
 * Android service it runs one Eclipse Paho client on a worker thread; what happens to it is sent as
 * a broadcast that {@link MQTTServiceReceiver} turns back into calls, as the library does.
 */
public class MQTTService {
    /** Prefix of the broadcast action. */
    public static String NAMESPACE = "net.igenius.mqttservice";

    static final String BROADCAST_ACTION_SUFFIX = ".mqtt.broadcast";
    static final String PARAM_BROADCAST_TYPE = "broadcastType";
    static final String PARAM_REQUEST_ID = "requestId";
    static final String PARAM_TOPIC = "topic";
    static final String PARAM_PAYLOAD = "payload";
    static final String PARAM_EXCEPTION = "exception";
    static final String PARAM_CONNECTED = "connected";
    static final String BROADCAST_CONNECTION_SUCCESS = "connectionSuccess";
    static final String BROADCAST_EXCEPTION = "exception";
    static final String BROADCAST_SUBSCRIPTION_SUCCESS = "subscriptionSuccess";
    static final String BROADCAST_SUBSCRIPTION_ERROR = "subscriptionError";
    static final String BROADCAST_PUBLISH_SUCCESS = "publishSuccess";
    static final String BROADCAST_MESSAGE_ARRIVED = "messageArrived";
    static final String BROADCAST_CONNECTION_STATUS = "connectionStatus";

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static MqttClient client;

    interface Task {
        void run(Context context, String requestId) throws Exception;
    }

    static String getBroadcastAction() {
        return NAMESPACE + BROADCAST_ACTION_SUFFIX;
    }

    static String run(final Context context, final Task task) {
        final Context appContext = context.getApplicationContext();
        final String requestId = UUID.randomUUID().toString();
        worker.execute(() -> {
            try {
                task.run(appContext, requestId);
            } catch (Exception e) {
                broadcast(appContext, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_EXCEPTION)
                        .putExtra(PARAM_REQUEST_ID, requestId).putExtra(PARAM_EXCEPTION, e));
            }
        });
        return requestId;
    }

    static void connect(final Context context, String requestId, String brokerUrl, String clientId,
                        String username, String password) throws MqttException {
        disconnect(context);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        if (username != null) options.setUserName(username);
        if (password != null) options.setPassword(password.toCharArray());
        client = new MqttClient(brokerUrl, clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                broadcast(context, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_CONNECTION_STATUS)
                        .putExtra(PARAM_CONNECTED, false));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                broadcast(context, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_MESSAGE_ARRIVED)
                        .putExtra(PARAM_TOPIC, topic).putExtra(PARAM_PAYLOAD, message.getPayload()));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        client.connect(options);
        broadcast(context, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_CONNECTION_SUCCESS)
                .putExtra(PARAM_REQUEST_ID, requestId));
    }

    static void subscribe(Context context, String requestId, int qos, String... topics) {
        for (String topic : topics) {
            try {
                if (client == null) throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
                client.subscribe(topic, qos);
                broadcast(context, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_SUBSCRIPTION_SUCCESS)
                        .putExtra(PARAM_REQUEST_ID, requestId).putExtra(PARAM_TOPIC, topic));
            } catch (MqttException e) {
                broadcast(context, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_SUBSCRIPTION_ERROR)
                        .putExtra(PARAM_REQUEST_ID, requestId).putExtra(PARAM_TOPIC, topic).putExtra(PARAM_EXCEPTION, e));
            }
        }
    }

    static void publish(Context context, String requestId, String topic, byte[] payload) {
        try {
            if (client == null) throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            client.publish(topic, payload, 0, false);
            broadcast(context, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_PUBLISH_SUCCESS)
                    .putExtra(PARAM_REQUEST_ID, requestId).putExtra(PARAM_TOPIC, topic));
        } catch (MqttException e) {
            broadcast(context, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_EXCEPTION)
                    .putExtra(PARAM_REQUEST_ID, requestId).putExtra(PARAM_EXCEPTION, e));
        }
    }

    static void disconnect(Context context) throws MqttException {
        if (client == null) return;
        MqttClient old = client;
        client = null;
        if (old.isConnected()) old.disconnect();
        old.close();
        broadcast(context, new Intent().putExtra(PARAM_BROADCAST_TYPE, BROADCAST_CONNECTION_STATUS)
                .putExtra(PARAM_CONNECTED, false));
    }

    private static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setAction(getBroadcastAction()).setPackage(context.getPackageName()));
    }
}
