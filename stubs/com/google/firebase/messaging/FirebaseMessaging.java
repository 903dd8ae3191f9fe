// Stand-in for com.google.firebase.messaging.FirebaseMessaging (push service, not rebuilt):
// subscribing does nothing, as no server sends to the topics here.
package com.google.firebase.messaging;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
