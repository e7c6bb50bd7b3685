/*
 * Covers the login screen. It is the launcher's entry, and a parent login stores the session in
 * preferences and moves on to student selection. Bad phone, password or type choices are rejected
 * locally before any request is made. Wrong credentials or the wrong user type are rejected by the
 * server, and a remembered login is replayed on the next launch. Logging in after a lost
 * connection works through the retry action.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GirisYapTest extends OkulTesti {

    @Test
    public void veliGirisiOturumuSaklarVeOgrenciSecimineGecer() throws Exception {
        // Starting from the package's launch intent proves the launcher entry resolves to
        // girisYap.
        Intent baslangic = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dallarix.ilgiokullari");
        Activity giris = Robolectric.buildActivity(girisYap.class, baslangic).setup().get();
        assertEquals(girisYap.class.getName(), baslangic.getComponent().getClassName());
        assertNotNull(giris.findViewById(R.id.etCepTelefonu));
        assertNotNull(giris.findViewById(R.id.etParola));
        assertNotNull(giris.findViewById(R.id.btnGirisYap));

        girisBilgileri((girisYap) giris, VELI_TELEFON, VELI_PAROLA, R.id.rdVeli);

        assertTrue(sonraki(giris) instanceof ogrenciSecimi);
        SharedPreferences oturum = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The session is stored as strings: the parent's id and name, the user type ("1" for a
        // parent, "2" for a teacher as checked below), the phone, and the card and exam page
        // addresses built from the server address.
        assertEquals("11", oturum.getString("veli_id", null));
        assertEquals("Ayşe Yılmaz", oturum.getString("veli_ad_soyad", null));
        assertEquals("1", oturum.getString("giris_tur", null));
        assertEquals(VELI_TELEFON, oturum.getString("telefon", null));
        assertEquals(sunucu.adres() + "/dosya/kart.html", oturum.getString("ilgi_card_adres", null));
        assertEquals(sunucu.adres() + "/dosya/sinav.html", oturum.getString("sinavlar_adres", null));
        // The login screen finishes once selection opens, so back does not return to it.
        assertTrue(giris.isFinishing());
    }

    @Test
    public void hataliVeEksikBilgilerUyarirKisaAlanlarGonderilmez() throws Exception {
        girisYap giris = baslat(girisYap.class);

        // A five-digit phone, a four-letter password and no chosen type are each rejected locally.
        // With no dialog shown at all, no request was sent.
        girisBilgileri(giris, "53211", VELI_PAROLA, R.id.rdVeli);
        assertEquals("Geçersiz telefon numarası", ShadowToast.getTextOfLatestToast());
        girisBilgileri(giris, VELI_TELEFON, "ayse", R.id.rdVeli);
        assertEquals("Geçersiz parola", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) giris.findViewById(R.id.rdVeliOgretmen)).clearCheck();
        girisBilgileri(giris, VELI_TELEFON, VELI_PAROLA, 0);
        assertEquals("Lütfen kullanıcı türü seçin.", ShadowToast.getTextOfLatestToast());
        assertNull("nothing was sent", ShadowDialog.getLatestDialog());

        girisBilgileri(giris, VELI_TELEFON, "yanlis1", R.id.rdVeli);
        // A password of valid form but wrong value is rejected by the server, and no next screen
        // starts.
        bekle(() -> "Kullanıcı bilgileri hatalı".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(giris).getNextStartedActivity());

        girisBilgileri(giris, VELI_TELEFON, VELI_PAROLA, R.id.rdOgretmen);
        // Three local warnings, the server rejection and this one make five toasts. Counting is
        // needed because the last two texts are the same.
        bekle(() -> ShadowToast.shownToastCount() == 5);
        assertEquals("a parent's login is no teacher's", "Kullanıcı bilgileri hatalı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beniHatirlaSonrakiAcilistaKendiligindenGirer() throws Exception {
        girisYap ilk = baslat(girisYap.class);
        ((Switch) ilk.findViewById(R.id.swBeniHatirla)).setChecked(true);
        girisBilgileri(ilk, OGRETMEN_TELEFON, OGRETMEN_PAROLA, R.id.rdOgretmen);
        sonraki(ilk);

        // A new launch fills in the saved phone, shows the switch on and logs in by itself without
        // any tap.
        girisYap ikinci = baslat(girisYap.class);
        assertEquals(OGRETMEN_TELEFON, ((EditText) ikinci.findViewById(R.id.etCepTelefonu)).getText().toString());
        assertTrue(((Switch) ikinci.findViewById(R.id.swBeniHatirla)).isChecked());
        assertTrue(sonraki(ikinci) instanceof ogrenciSecimi);
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(ikinci).getString("giris_tur", null));
    }

    @Test
    public void internetYokkenYenidenDeneGirer() throws Exception {
        girisYap giris = baslat(girisYap.class);
        internet(false);
        // The login fails offline. Once the network returns, the retry action repeats it and
        // reaches student selection.
        girisBilgileri(giris, VELI_TELEFON, VELI_PAROLA, R.id.rdVeli);
        internet(true);
        yenidenDene(giris);
        assertTrue(sonraki(giris) instanceof ogrenciSecimi);
    }
}
