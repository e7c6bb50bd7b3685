/*
 * Covers the settings screen. It checks the account details it shows and how the notification
 * switches depend on the main switch. Choices are stored as "1"/"0" in the local session record
 * and read back by a fresh screen. It also checks that the reset button clears the remembered
 * login, and that the about text comes from the server. Password changes are tested twice: the
 * local checks stop bad input before any request, and the server decides whether the current
 * password is right.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AyarlarTest extends OkulTesti {

    /**
     * findViewById is generic, so the return type alone fixes the view type and no cast is needed.
     */
    private static Switch anahtar(Activity ekran, int id) {
        return ekran.findViewById(id);
    }

    @Test
    public void bilgileriGosterirBildirimAyarlariniSaklar() throws Exception {
        Activity ayarlar = kutucuk(veliAnaSayfa(), R.id.lytAyarlar);
        assertEquals("Veli", ((TextView) ayarlar.findViewById(R.id.tvStatu)).getText().toString());
        assertEquals("Ayşe Yılmaz", ((TextView) ayarlar.findViewById(R.id.tvAdSoyad)).getText().toString());
        assertEquals(VELI_TELEFON, ((TextView) ayarlar.findViewById(R.id.tvKullaniciAdi)).getText().toString());
        int[] digerleri = {R.id.swBildirimSesi, R.id.swBildirimTitresim, R.id.swBildirimDuyuru};
        for (int id : digerleri) {
            assertTrue(anahtar(ayarlar, id).isChecked());
        }
        // Turning the main switch off also turns off the sound, vibration and announcement
        // switches. The loop checks all three.
        anahtar(ayarlar, R.id.swBildirim).setChecked(false);
        for (int id : digerleri) {
            assertFalse(anahtar(ayarlar, id).isChecked());
        }
        anahtar(ayarlar, R.id.swBildirim).setChecked(true);
        anahtar(ayarlar, R.id.swBildirimDuyuru).setChecked(false);
        // Saving is asynchronous, and its confirmation appears as text in the window rather than
        // as a toast, so the test searches the decor view for it.
        ayarlar.findViewById(R.id.ayarKaydet).performClick();
        bekle(() -> yazi(ayarlar.getWindow().getDecorView(), "Ayarlar güncellendi.") != null);

        // The session record holds flags as strings: the main switch saved on gives "1", and the
        // announcement switch saved off gives "0".
        HashMap<?, ?> kayit = new DatabaseHandler(ayarlar).oturumDurumGetir();
        assertEquals("1", kayit.get("bildirim"));
        assertEquals("0", kayit.get("bildirim_duyuru"));
        // A new settings screen restores the switches from the stored record, not from the
        // previous screen's views.
        Activity yeni = baslat(ayarlar.class);
        assertTrue(anahtar(yeni, R.id.swBildirimTitresim).isChecked());
        assertFalse(anahtar(yeni, R.id.swBildirimDuyuru).isChecked());
    }

    @Test
    public void sifirlamaKayitliGirisiSilerHakkindaSunucudanGelir() throws Exception {
        // The remember switch is turned on before logging in, so there is a saved login for the
        // reset to remove.
        girisYap giris = baslat(girisYap.class);
        ((Switch) giris.findViewById(R.id.swBeniHatirla)).setChecked(true);
        girisBilgileri(giris, VELI_TELEFON, VELI_PAROLA, R.id.rdVeli);
        Activity secim = sonraki(giris);
        satiraTikla(liste(secim, R.id.lwOgrenciler), 0);
        Activity ayarlar = kutucuk((MainActivity) sonraki(secim), R.id.lytAyarlar);

        ayarlar.findViewById(R.id.btnVeriSil).performClick();
        assertEquals("Bilgiler sıfırlandı.", ShadowToast.getTextOfLatestToast());
        // After the reset, a fresh login screen has an empty phone field and the remember switch
        // off, so nothing saved is left.
        girisYap sonrakiAcilis = baslat(girisYap.class);
        assertEquals("", ((EditText) sonrakiAcilis.findViewById(R.id.etCepTelefonu)).getText().toString());
        assertFalse(((Switch) sonrakiAcilis.findViewById(R.id.swBeniHatirla)).isChecked());

        ayarlar.findViewById(R.id.ayarBtnHakkinda).performClick();
        // The about dialog's message must equal the server's "hakkinda" value, so it is fetched
        // and not built in.
        String hakkinda = sunucu.veri().getString("hakkinda");
        bekle(() -> hakkinda.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** Opens "ŞİFRE DEĞİŞTİR", fills it in and taps "Kaydet". */
    private static AlertDialog sifre(Activity ayarlar, String parola, String yeni, String tekrar) {
        // The form lives in a custom dialog view, so its fields are found through the dialog's
        // view and not through the activity.
        ayarlar.findViewById(R.id.btnSifreDegistir).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View form = shadowOf(dialog).getView();
        ((EditText) form.findViewById(R.id.etParola)).setText(parola);
        ((EditText) form.findViewById(R.id.etParolaYeni)).setText(yeni);
        ((EditText) form.findViewById(R.id.etParolaYeniTekrar)).setText(tekrar);
        form.findViewById(R.id.btnSifreKaydet).performClick();
        // The dialog is returned so a caller can check whether anything opened after it.
        return dialog;
    }

    @Test
    public void sifreKurallariYanlisGirisGondermez() throws Exception {
        Activity ayarlar = kutucuk(veliAnaSayfa(), R.id.lytAyarlar);
        // These are three local checks in order: an empty current password, a new password and its
        // repeat that differ, and a new password of 5 characters where at least 6 are needed.
        AlertDialog dialog = sifre(ayarlar, "", "yeni123", "yeni123");
        assertEquals("Varolan parolanızı girin.", ShadowToast.getTextOfLatestToast());
        sifre(ayarlar, VELI_PAROLA, "yeni123", "yeni124");
        assertEquals("Girdiğiniz parolalar uyuşmuyor.", ShadowToast.getTextOfLatestToast());
        AlertDialog son = sifre(ayarlar, VELI_PAROLA, "yeni1", "yeni1");
        assertEquals("Yeni parola en az 6 basamaklı olmalıdır.", ShadowToast.getTextOfLatestToast());
        // Nothing, such as a waiting dialog, opened after the last form, so no request was made.
        // The stored password is still the old one.
        assertSame("no request was made", son, ShadowDialog.getLatestDialog());
        assertEquals(VELI_PAROLA, sunucu.veri().getJSONArray("veliler").getJSONObject(0).getString("parola"));
    }

    @Test
    public void sifreSunucudaDegisir() throws Exception {
        Activity ayarlar = kutucuk(veliAnaSayfa(), R.id.lytAyarlar);
        // The password has the right form, so only the server can reject it. The toast therefore
        // has to be waited for, and the stored password stays unchanged.
        sifre(ayarlar, "yanlis1", "yeni123", "yeni123");
        bekle(() -> "Varolan parolanız hatalı.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(VELI_PAROLA, sunucu.veri().getJSONArray("veliler").getJSONObject(0).getString("parola"));

        sifre(ayarlar, VELI_PAROLA, "yeni123", "yeni123");
        bekle(() -> "Parolanız değiştirildi.".equals(ShadowToast.getTextOfLatestToast()));
        girisYap giris = baslat(girisYap.class);
        // After the change the old password fails and the new one logs in, which shows the server
        // really stored it.
        girisBilgileri(giris, VELI_TELEFON, VELI_PAROLA, R.id.rdVeli);
        bekle(() -> "Kullanıcı bilgileri hatalı".equals(ShadowToast.getTextOfLatestToast()));
        girisBilgileri(giris, VELI_TELEFON, "yeni123", R.id.rdVeli);
        assertTrue(sonraki(giris) instanceof ogrenciSecimi);
    }
}
