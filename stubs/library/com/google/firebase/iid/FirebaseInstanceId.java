package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id service: b() is the instance, c() a task that gives this
 * install's push token, made once per process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * A new random token on each process start, unlike Firebase, which keeps one token per
     * install.
     */
    private final a_2 result = new a_2(UUID.randomUUID().toString());

    public static FirebaseInstanceId b() {
        return INSTANCE;
    }

    public Task<a_2> c() {
        return Tasks.forResult(result);
    }
}
