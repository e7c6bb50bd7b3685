/*
 * Handles push messages on a single path. It reads the same settings row, and when the master
 * flag, the announcement flag and a "tur" of "2" all match, it posts one compat notification. If
 * sound is on, it then plays the default notification sound itself. It has no channel handling.
 * Only the vibration flag is kept in a field, for showNotification to read.
 */
package com.dallarix.ilgiokullari;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.d;

import java.util.HashMap;

public class FirebaseMessagingService_Yedek extends com.google.firebase.messaging.FirebaseMessagingService{

    HashMap settings;
    /**
     * Set in onMessageReceived before showNotification reads it.
     */
    String titresim;

    private void bildirimSesCal() {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
        r.play();
    }


    /**
     * Adds vibration only when titresim is "1", and always sets red lights and both icons. It
     * posts under id 0, so each call replaces the previous notification.
     */
    private void showNotification(String title, String messageBody) {

        Intent notificationIntent = new Intent(this, girisYap.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent  = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setAutoCancel(true);
        builder.setContentText(messageBody);
        builder.setContentTitle(title);

        if (titresim.equals("1")){
        builder.setVibrate(new long[] {1000,1000,1000,1000,1000});//vibrate şeklini belirtiyoruz
        }

        builder.setLights(Color.RED, 3000, 3000);//ışığın renkini ve kapanma süresini belirtiyoruz
        builder.setSmallIcon(R.drawable.ic_menu_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0 /* ID of notification */, builder.build());
    }



    @Override
    public void onMessageReceived(d remoteMessage) {

            // Settings are read fresh for every message.
            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            settings = db.oturumDurumGetir();
            String bildirim_durum = settings.get("bildirim").toString();
            String bildirimSesi = settings.get("bildirimSesi").toString();
            String bildirim_duyuru = settings.get("bildirim_duyuru").toString();
            titresim = settings.get("bildirim_titresim").toString();

            String tur = remoteMessage.B().get("tur");
            // All three conditions must hold. Writing "2".equals(tur) keeps a null "tur" from
            // throwing.
            if (bildirim_durum.equals("1") && "2".equals(tur) && bildirim_duyuru.equals("1")) {
                showNotification(remoteMessage.B().get("title"), remoteMessage.B().get("message"));

                // The sound is played after posting, separately from the notification, which
                // carries none of its own.
                if (bildirimSesi.equals("1")) {
                    bildirimSesCal();
                }
            }
        }



    @Override
    public void onNewToken(String tokenim) {

        super.onNewToken(tokenim);
        Log.e("NEW_TOKEN",tokenim);

    }
}
