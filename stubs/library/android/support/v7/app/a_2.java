package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's action bar: w(title) sets the screen's title, which the
 * framework's action bar shows.
 */
public class a_2 {

    private final Activity activity;

    a_2(Activity activity) {
        this.activity = activity;
    }

    public void w(CharSequence title) {
        activity.setTitle(title);
    }
}
