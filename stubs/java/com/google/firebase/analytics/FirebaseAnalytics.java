/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, not served by any
 * registry). Only what the app calls (BaseActivity): getInstance, logEvent, setCurrentScreen and
 * Param.ITEM_NAME. Nothing is sent anywhere: events and screens are kept in memory, in the order they
 * were logged, where a test can read them (getLoggedEvents, getLoggedScreens).
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<Event> events = new ArrayList<>();
    private final List<String> screens = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps the event with a copy of its parameters, so later changes to the caller's bundle do not
     * alter what was logged.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Event(name, params == null ? null : new Bundle(params)));
        }
    }

    /**
     * Keeps the screen name. The callers pass no class override (null), so only the name is kept.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        synchronized (screens) {
            // The activity and the class override are ignored; the real setCurrentScreen must be
            // called on the main thread and records the activity's class when no override is
            // given.
            screens.add(screenName);
        }
    }

    public List<Event> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    public List<String> getLoggedScreens() {
        synchronized (screens) {
            return Collections.unmodifiableList(new ArrayList<>(screens));
        }
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }

    /**
     * One logged event: its name and its parameters.
     */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
