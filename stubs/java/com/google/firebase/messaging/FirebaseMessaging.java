/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, not served
 * by any registry). Only what the app calls (MainActivity): getInstance and subscribeToTopic. Nothing
 * reaches a server: the subscribed topics are kept in memory (getSubscribedTopics, for tests) and each
 * subscription returns a Task of the real, served play-services-tasks that has completed successfully,
 * or failed when a test asked for that (failNextSubscription), as it would without a network.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();
    private int attempts;
    private Exception nextFailure;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            attempts++;
            Exception failure = nextFailure;
            nextFailure = null;
            if (failure != null) {
                return Tasks.forException(failure);
            }
            // Any string is kept here; the real subscribeToTopic rejects a topic name outside its
            // allowed pattern.
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    /** For tests: the next subscription fails with this error. */
    public void failNextSubscription(Exception error) {
        synchronized (topics) {
            nextFailure = error;
        }
    }

    /** For tests: how many subscriptions were asked for, failed ones included. */
    public int getSubscriptionAttempts() {
        synchronized (topics) {
            return attempts;
        }
    }

    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}
