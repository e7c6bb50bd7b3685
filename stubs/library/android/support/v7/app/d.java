package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's base activity, under the short name the app's screens
 * extend. getSupportActionBar() gives the screen's action bar.
 */
public class d extends Activity {

    public a_2 getSupportActionBar() {
        return new a_2(this);
    }
}
