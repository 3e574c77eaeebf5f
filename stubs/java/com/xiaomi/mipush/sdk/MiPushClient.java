// Stand-in for the Xiaomi push SDK's client, which no registry serves. It answers as the push
// service does: each request's result comes back to the app's receiver as a broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

    /**
     * The service gives the app a registration id for this device.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.nameUUIDFromBytes((context.getPackageName() + appId + appKey).getBytes()).toString();
        answer(context, PushMessageReceiver.KIND_REGISTER, new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L));
    }

    /**
     * The service drops the topic from this device's subscriptions.
     */
    public static void unsubscribe(Context context, String topic, String category) {
        answer(context, PushMessageReceiver.KIND_COMMAND, new MiPushCommandMessage(COMMAND_UNSUBSCRIBE_TOPIC, Collections.singletonList(topic), 0L));
    }

    private static void answer(Context context, String kind, MiPushCommandMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
