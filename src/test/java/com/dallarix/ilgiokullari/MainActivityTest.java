/*
 * Logs in as a parent or a teacher through the base class helpers and checks the home screen. For
 * a parent it checks the chosen student's name, class and photo, and that each tile starts the
 * activity it belongs to. For a teacher it checks that the survey tile refuses with a toast and
 * starts nothing.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends OkulTesti {

    /**
     * Pairs of tile view id and the activity class that tile must start. The exam and card tiles
     * both open the browser screen, told apart only by the site_tur preference checked below.
     */
    private static final Object[][] KUTUCUKLAR = {
        {R.id.lytVeliGorusmeGunleri, veliGorusmeGunleri.class}, {R.id.lytDuyurular, duyurular.class},
        {R.id.lytSinavlar, browser.class}, {R.id.lytIlgiKart, browser.class},
        {R.id.lytYemekListesi, yemekListesi.class}, {R.id.lytEtut, etut.class}, {R.id.lytOdev, odev.class},
        {R.id.lytRehberlik, rehberlik.class}, {R.id.lytProfil, profil.class}, {R.id.lytKutuphane, kutuphane.class},
        {R.id.lytGaleri, galeriSecim.class}, {R.id.lytAnket, anket.class}, {R.id.lytMesaj, mesajActivity.class},
        {R.id.lytRevir, revir.class}, {R.id.lytIletisim, iletisim.class}, {R.id.lytHakkinda, dersVideolari.class},
        {R.id.lytAyarlar, ayarlar.class},
    };

    @Test
    public void ogrenciBilgileriGorunurHerKutucukEkraniniAcar() throws Exception {
        // Signs in as the parent and picks the child at index 1 in the list, whose name and class
        // the next lines check.
        MainActivity ana = anaSayfa(VELI_TELEFON, VELI_PAROLA, R.id.rdVeli, 1);
        assertEquals("Elif Yılmaz", ((TextView) ana.findViewById(R.id.tvOgrenciProfilAdSoyad)).getText().toString());
        assertEquals("5-B", ((TextView) ana.findViewById(R.id.tvOgrenciProfilSinif)).getText().toString());
        ImageView foto = ana.findViewById(R.id.ivProfilResmi);
        // The photo arrives asynchronously, so the test idles the looper until the image view
        // holds a decoded bitmap.
        bekle(() -> foto.getDrawable() instanceof BitmapDrawable);

        for (Object[] kutucuk : KUTUCUKLAR) {
            ana.findViewById((Integer) kutucuk[0]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the one its own
            // click started.
            Intent acilan = shadowOf(ana).getNextStartedActivity();
            assertEquals(((Class<?>) kutucuk[1]).getName(), acilan.getComponent().getClassName());
            if ((Integer) kutucuk[0] == R.id.lytSinavlar || (Integer) kutucuk[0] == R.id.lytIlgiKart) {
                assertEquals((Integer) kutucuk[0] == R.id.lytSinavlar ? "sinav" : "ilgi_card",
                        PreferenceManager.getDefaultSharedPreferences(ana).getString("site_tur", null));
            }
        }
    }

    @Test
    public void ogretmenAnketAcamaz() throws Exception {
        MainActivity ana = anaSayfa(OGRETMEN_TELEFON, OGRETMEN_PAROLA, R.id.rdOgretmen, 0);
        ana.findViewById(R.id.lytAnket).performClick();
        assertEquals("Anket modülünü sadece veliler kullanabilir.", ShadowToast.getTextOfLatestToast());
        // Null means the click started no activity; the toast was its only effect.
        assertNull(shadowOf(ana).getNextStartedActivity());
    }
}
