/*
 * Delivers push messages straight to the app's messaging service and checks which notifications
 * appear. A type "2" message becomes a notification with the message's title and text that opens
 * the login screen. Another type, a missing type, the backup service class, or notifications
 * switched off in settings produce none.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Switch;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BildirimTest extends OkulTesti {

    /** Hands a push message to the service the manifest declares for messaging events. */
    private static List<Notification> bildir(String tur) throws Exception {
        Application uygulama = RuntimeEnvironment.getApplication();
        // The service is found through the manifest's filter for the messaging event action, so
        // the test follows whatever class the manifest declares.
        ResolveInfo servis = uygulama.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(uygulama.getPackageName()), 0);
        return bildir(Class.forName(servis.serviceInfo.name).asSubclass(Service.class), tur);
    }

    /** Hands a push message, with no type when tur is null, to that service. */
    private static List<Notification> bildir(Class<? extends Service> servis, String tur) {
        Application uygulama = RuntimeEnvironment.getApplication();
        // The title, message and type travel as plain intent extras, the same keys the service
        // reads.
        Intent mesaj = new Intent(uygulama, servis).putExtra("title", "Veli toplantısı").putExtra("message", "Cuma 15:00'te");
        if (tur != null) {
            mesaj.putExtra("tur", tur);
        }
        // startCommand hands the intent to the service's command handling. Notifications are then
        // read from the shadow NotificationManager, which keeps every one posted during the test.
        Robolectric.buildService(servis, mesaj).create().startCommand(0, 1);
        return shadowOf(uygulama.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void duyuruBildirimiGirisEkraniniAcar() throws Exception {
        List<Notification> bildirimler = bildir("2");
        assertEquals(1, bildirimler.size());
        Notification bildirim = bildirimler.get(0);
        assertEquals("Veli toplantısı", bildirim.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cuma 15:00'te", bildirim.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open the login screen, whose class is checked on the saved
        // pending intent.
        assertEquals(girisYap.class.getName(),
                shadowOf(bildirim.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void baskaTurVeKapaliBildirimGosterilmez() throws Exception {
        // The notification list is cumulative within a test, so each isEmpty here confirms that
        // none of the calls so far posted anything.
        assertTrue(bildir("1").isEmpty());
        assertTrue(bildir(null).isEmpty());
        assertTrue(bildir(FirebaseMessagingService_Yedek.class, null).isEmpty());
        Activity ayarlar = baslat(ayarlar.class);
        ((Switch) ayarlar.findViewById(R.id.swBildirim)).setChecked(false);
        ayarlar.findViewById(R.id.ayarKaydet).performClick();
        // With the main notification switch saved off, even a type "2" message is dropped.
        assertTrue(bildir("2").isEmpty());
    }
}
