package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id result, under its short name: a() is the push token.
 */
public class a_2 {

    private final String token;

    a_2(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
