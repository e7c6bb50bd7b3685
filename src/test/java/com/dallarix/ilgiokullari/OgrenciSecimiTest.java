/*
 * Checks the student picker shown after login. For a parent it checks that the children are listed
 * with photos, that the device's push token reaches the parent's record on the server, and that
 * picking a child stores the child's details in shared preferences before the home screen opens.
 * It also checks that a teacher's students are listed, and that the back key asks before closing.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OgrenciSecimiTest extends OkulTesti {

    @Test
    public void velininCocuklariFotograflariylaListelenirSecilenSaklanir() throws Exception {
        ogrenciSecimi secim = girisYapilmis(VELI_TELEFON, VELI_PAROLA, R.id.rdVeli);
        ListView liste = liste(secim, R.id.lwOgrenciler);
        // The default parent has two children, listed in the server's order.
        assertEquals(2, liste.getAdapter().getCount());
        assertEquals("Ali Yılmaz", metin(liste, 0, R.id.tvAdiSoyadi));
        assertEquals("Elif Yılmaz", metin(liste, 1, R.id.tvAdiSoyadi));
        ImageView foto = satir(liste, 1).findViewById(R.id.ivOgrenciResmi);
        bekle(() -> foto.getDrawable() instanceof BitmapDrawable);

        // A one-slot array lets the lambda hand back the token from the task's result.
        String[] token = new String[1];
        FirebaseInstanceId.b().c().addOnSuccessListener(secim, sonuc -> token[0] = sonuc.a());
        // Waits until the first parent record on the server holds the same token the app obtained.
        // The opt calls keep the check from throwing while no token is stored yet.
        bekle(() -> token[0] != null && token[0].equals(sunucu.veri().optJSONArray("veliler").optJSONObject(0).optString("token")));

        satiraTikla(liste, 1);
        assertTrue(sonraki(secim) instanceof MainActivity);
        SharedPreferences oturum = PreferenceManager.getDefaultSharedPreferences(secim);
        // Values of the child at index 1, stored by the tap. The photo URL is the server's address
        // plus the file path, so it follows the port of each test's server.
        assertEquals("102", oturum.getString("ogrenci_id", null));
        assertEquals("Elif Yılmaz", oturum.getString("ogrenci_ad_soyad", null));
        assertEquals("5-B", oturum.getString("ogrenci_sinif", null));
        assertEquals("502", oturum.getString("ogrenci_sinif_yil_id", null));
        assertEquals("5", oturum.getString("ogrenci_sinif_id", null));
        assertEquals(sunucu.adres() + "/dosya/ogrenci2.png", oturum.getString("ogrenci_foto_url", null));
    }

    @Test
    public void ogretmeninOgrencileriListelenir() throws Exception {
        ListView liste = liste(girisYapilmis(OGRETMEN_TELEFON, OGRETMEN_PAROLA, R.id.rdOgretmen), R.id.lwOgrenciler);
        assertEquals(2, liste.getAdapter().getCount());
        assertEquals("Ali Yılmaz", metin(liste, 0, R.id.tvAdiSoyadi));
        assertEquals("Can Kaya", metin(liste, 1, R.id.tvAdiSoyadi));
    }

    @Test
    public void geriTusuKapatmayiSorar() throws Exception {
        ogrenciSecimi secim = girisYapilmis(VELI_TELEFON, VELI_PAROLA, R.id.rdVeli);
        secim.onBackPressed();
        AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uygulama kapatılsın mı?", shadowOf(soru).getMessage());
        // The dialog alone must not close the screen. Only the positive button finishes it, which
        // can happen after posted work, hence the wait.
        assertFalse(secim.isFinishing());
        soru.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle(secim::isFinishing);
    }
}
