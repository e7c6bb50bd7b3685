package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's signed-in user, under its short name; the app only hands it on.
 */
public class m {
}
