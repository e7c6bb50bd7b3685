package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message, under its short name: B() is its data map.
 */
public class d {

    private final Map<String, String> data;

    public d(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> B() {
        return data;
    }
}
