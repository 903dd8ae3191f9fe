// Stand-in for com.google.firebase.messaging.FirebaseMessaging (push service, not rebuilt):
// records the subscribed topics in this process. No server sends to them.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
