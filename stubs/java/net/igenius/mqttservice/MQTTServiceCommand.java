package net.igenius.mqttservice;

import android.content.Context;

/**
 * Stand-in for net.igenius:mqttservice's MQTTServiceCommand: the commands the app sends, run on
 * {@link MQTTService}'s client. Each returns the request id its broadcasts carry.
 */
public class MQTTServiceCommand {

    public static String connect(final Context context, final String brokerUrl, final String clientId,
                                 final String username, final String password) {
        return MQTTService.run(context, (ctx, requestId) ->
                MQTTService.connect(ctx, requestId, brokerUrl, clientId, username, password));
    }

    public static String subscribe(final Context context, final int qos,
                                   final boolean autoResubscribeOnReconnect, final String... topics) {
        return MQTTService.run(context, (ctx, requestId) -> MQTTService.subscribe(ctx, requestId, qos, topics));
    }

    public static String publish(final Context context, final String topic, final byte[] payload) {
        return MQTTService.run(context, (ctx, requestId) -> MQTTService.publish(ctx, requestId, topic, payload));
    }

    public static String disconnect(final Context context) {
        return MQTTService.run(context, (ctx, requestId) -> MQTTService.disconnect(ctx));
    }
}
