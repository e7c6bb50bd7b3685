package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Plain stand-in for Firebase Auth, a sign-in service that is not rebuilt here: d(email, password)
 * signs in at once and b() gives the signed-in user (null before a sign-in).
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private m user;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<Object> d(String email, String password) {
        // Accepts any credentials, unlike Firebase.
        user = new m();
        return Tasks.<Object>forResult(user);
    }

    public m b() {
        return user;
    }
}
