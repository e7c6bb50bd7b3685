package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the support library's notification helper, under its short names: c_2 is its
 * notification builder, here over android.app.Notification.Builder.
 */
public class x {

    public static class c_2 {

        private final Notification.Builder builder;

        public c_2(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Auto-cancel. */
        public c_2 f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Content text. */
        public c_2 j(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Content title. */
        public c_2 k(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Vibration pattern. */
        public c_2 v(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        /** Lights: colour and on/off times in milliseconds. */
        public c_2 o(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        /** Small icon. */
        public c_2 r(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Large icon. */
        public c_2 n(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Content intent. */
        public c_2 i(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Builds the notification. */
        public Notification b() {
            return builder.build();
        }
    }
}
