package b.b.a.a.h;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Task, under its short name: a finished task holding its result or
 * its exception. Listeners hear of it on the main thread, as with the library.
 */
public class g<T> {

    private final T result;
    private final Exception exception;

    public g(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Whether the task succeeded. */
    public boolean p() {
        return exception == null;
    }

    /** The task's exception, null when it succeeded. */
    public Exception k() {
        return exception;
    }

    /** Adds a listener for the task's completion. */
    public g<T> b(final c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    /** Adds a listener for the task's success, tied to the activity. */
    public g<T> f(Activity activity, final e<? super T> listener) {
        if (p()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }
}
