package net.igenius.mqttservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Stand-in for net.igenius:mqttservice's MQTTServiceReceiver: receives {@link MQTTService}'s
 * broadcasts and calls the matching method.
 */
public abstract class MQTTServiceReceiver extends BroadcastReceiver {

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(MQTTService.getBroadcastAction());
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String requestId = intent.getStringExtra(MQTTService.PARAM_REQUEST_ID);
        String topic = intent.getStringExtra(MQTTService.PARAM_TOPIC);
        Exception exception = (Exception) intent.getSerializableExtra(MQTTService.PARAM_EXCEPTION);
        String type = intent.getStringExtra(MQTTService.PARAM_BROADCAST_TYPE);
        if (MQTTService.BROADCAST_CONNECTION_SUCCESS.equals(type)) {
            onConnectionSuccessful(context, requestId);
        } else if (MQTTService.BROADCAST_EXCEPTION.equals(type)) {
            onException(context, requestId, exception);
        } else if (MQTTService.BROADCAST_SUBSCRIPTION_SUCCESS.equals(type)) {
            onSubscriptionSuccessful(context, requestId, topic);
        } else if (MQTTService.BROADCAST_SUBSCRIPTION_ERROR.equals(type)) {
            onSubscriptionError(context, requestId, topic, exception);
        } else if (MQTTService.BROADCAST_PUBLISH_SUCCESS.equals(type)) {
            onPublishSuccessful(context, requestId, topic);
        } else if (MQTTService.BROADCAST_MESSAGE_ARRIVED.equals(type)) {
            onMessageArrived(context, topic, intent.getByteArrayExtra(MQTTService.PARAM_PAYLOAD));
        } else if (MQTTService.BROADCAST_CONNECTION_STATUS.equals(type)) {
            onConnectionStatus(context, intent.getBooleanExtra(MQTTService.PARAM_CONNECTED, false));
        }
    }

    public abstract void onSubscriptionSuccessful(Context context, String requestId, String topic);

    public abstract void onSubscriptionError(Context context, String requestId, String topic, Exception exception);

    public abstract void onPublishSuccessful(Context context, String requestId, String topic);

    public abstract void onMessageArrived(Context context, String topic, byte[] payload);

    public abstract void onConnectionSuccessful(Context context, String requestId);

    public abstract void onException(Context context, String requestId, Exception exception);

    public abstract void onConnectionStatus(Context context, boolean connected);
}
