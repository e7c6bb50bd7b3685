/*
 * Opens each information screen from its home tile as a parent and checks the rows, dialogs, web
 * pages, videos and links it builds from the fake server's data. Row taps usually open a dialog
 * whose title and message are read through the helpers here. The later tests break the server data
 * instead: they remove a field from the first record of each collection, route requests to an
 * address that gives no readable reply, or cut the network. Each screen must then close its
 * waiting dialog and show "Hata oluştu" without crashing.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that list the chosen student's data (Ali, class 3-A), each opened from its home tile. */
public class BilgiEkranlariTest extends OkulTesti {

    /**
     * Each helper reads the most recent alert dialog, so it must be called after the tap that
     * opens it.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String mesaj() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static String baslik() {
        return shadowOf(dialog()).getTitle().toString();
    }

    /** Waits for the screen's "Hata oluştu" with its waiting dialog closed. */
    private static void hataGosterir() throws InterruptedException {
        // The toast alone is not enough: the waiting dialog must also be closed. Resetting
        // afterwards stops the next wait from matching this toast.
        bekle(() -> "Hata oluştu".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    private static String yazi(Activity ekran, int id) {
        return ((TextView) ekran.findViewById(id)).getText().toString();
    }

    @Test
    public void veliGorusmeGunleri() throws Exception {
        ListView liste = liste(kutucuk(veliAnaSayfa(), R.id.lytVeliGorusmeGunleri), R.id.lwVeliGorusmeGunleri);
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals("Sınıf Öğretmeni", metin(liste, 0, R.id.tvBransAdi));
        assertEquals("Mehmet Demir", metin(liste, 0, R.id.tvOgretmenAdi));
        assertEquals("Pazartesi", metin(liste, 0, R.id.tvGun));
        assertEquals("09:00 - 09:30", metin(liste, 0, R.id.tvSaatler));
    }

    @Test
    public void duyurular() throws Exception {
        ListView liste = liste(kutucuk(veliAnaSayfa(), R.id.lytDuyurular), R.id.lwDuyurular);
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals("Veli toplantısı", metin(liste, 0, R.id.tvDuyuruAdi));
        assertEquals("2026-11-20", metin(liste, 0, R.id.tvTarih));
        satiraTikla(liste, 0);
        assertEquals("Duyuru", baslik());
        assertEquals("Veli toplantımız 27 Kasım Cuma saat 15:00'te 3-A sınıfında yapılacaktır.", mesaj());
    }

    @Test
    public void kutuphane() throws Exception {
        ListView liste = liste(kutucuk(veliAnaSayfa(), R.id.lytKutuphane), R.id.lwKutuphane);
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals("Küçük Prens", metin(liste, 0, R.id.tvKitap));
        assertEquals("Antoine de Saint-Exupéry", metin(liste, 0, R.id.tvYazar));
        assertEquals("01.10.2026 - 15.10.2026", metin(liste, 0, R.id.tvOkumaTarihleri));
        assertEquals("Sınıf okuma kitabı", metin(liste, 0, R.id.tvAciklama));
    }

    @Test
    public void revir() throws Exception {
        // This screen reuses the list and row ids of other screens, so other screens' ids are
        // expected here.
        ListView liste = liste(kutucuk(veliAnaSayfa(), R.id.lytRevir), R.id.lwVeliGorusmeGunleri);
        assertEquals("Baş ağrısı", metin(liste, 0, R.id.tvSikayet));
        satiraTikla(liste, 0);
        assertEquals("2026-10-05", baslik());
        // Sections are built as heading, a line break, the value, then three line breaks before
        // the next section.
        assertEquals("TEDAVİ\nDinlenme ve su\n\n\nSONUÇ\nDerse döndü", mesaj());
    }

    @Test
    public void yemekListesiTanimsizOgunleriAtlar() throws Exception {
        ListView liste = liste(kutucuk(veliAnaSayfa(), R.id.lytYemekListesi), R.id.lwYemekListesi);
        assertEquals(3, liste.getAdapter().getCount());
        satiraTikla(liste, 0);
        assertEquals("2026-12-14", baslik());
        assertEquals("SABAH\nPeynir, zeytin, yumurta\n\n\nÖĞLE\nMercimek çorbası, pilav\n\n\nİKİNDİ\nKek ve süt", mesaj());
        satiraTikla(liste, 1);
        // The second day has no morning meal, so its section is left out entirely and the text
        // starts at ÖĞLE.
        assertEquals("ÖĞLE\nKuru fasulye, ayran\n\n\nİKİNDİ\nMeyve", mesaj());
        satiraTikla(liste, 2);
        // A day with no meals at all shows a fixed text instead of empty sections.
        assertEquals("Yemek tanımı bulunamadı", mesaj());
    }

    @Test
    public void etutSinifinCalismalari() throws Exception {
        ListView liste = liste(kutucuk(veliAnaSayfa(), R.id.lytEtut), R.id.lwEtut);
        assertEquals(1, liste.getAdapter().getCount());
        satiraTikla(liste, 0);
        assertEquals("2026-12-14", baslik());
        assertEquals("ÇALIŞMA SAATLERİ\n15:30 - 16:30\n\n\nKONU\nKesirler", mesaj());
    }

    @Test
    public void odevSaatVeKonuyuGosterir() throws Exception {
        ListView liste = liste(kutucuk(veliAnaSayfa(), R.id.lytOdev), R.id.lwEtut);
        assertEquals("2026-12-15", metin(liste, 0, R.id.tvTarih));
        satiraTikla(liste, 0);
        assertEquals("2026-12-15", baslik());
        WebView icerik = (WebView) shadowOf(dialog()).getView();
        // Homework text goes into a WebView and not into a message, so the loaded data string is
        // compared exactly.
        assertEquals("\n1. ders\n\n\nSayfa 42'deki problemler", shadowOf(icerik).getLastLoadData().data);
    }

    @Test
    public void rehberlikHtmlIcerigiGosterir() throws Exception {
        ListView liste = liste(kutucuk(veliAnaSayfa(), R.id.lytRehberlik), R.id.lwYemekListesi);
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals("Ekran süresi", metin(liste, 0, R.id.tvTarih));
        satiraTikla(liste, 0);
        assertEquals("2026-12-01", baslik());
        WebView icerik = (WebView) shadowOf(dialog()).getView();
        // Guidance content is HTML and is passed through unchanged to the WebView.
        assertEquals("<p>Günde en çok <b>bir saat</b> ekran önerilir.</p>", shadowOf(icerik).getLastLoadData().data);
    }

    @Test
    public void profilVeliBilgileriVeOlcumler() throws Exception {
        Activity profil = kutucuk(veliAnaSayfa(), R.id.lytProfil);
        ListView liste = liste(profil, R.id.lwProfil);
        assertEquals("Ayşe Yılmaz", yazi(profil, R.id.tvVeliAdSoyad));
        assertEquals("Annesi", yazi(profil, R.id.tvVeliNesi));
        assertEquals(VELI_TELEFON, yazi(profil, R.id.tvVeliTelefon));
        assertEquals(2, liste.getAdapter().getCount());
        satiraTikla(liste, 1);
        assertEquals("2026-12-01", baslik());
        // Tapping the second row (index 1) shows one measurement record as label-colon-value lines
        // separated by blank lines.
        assertEquals("Boy : 130\n\nKilo : 28\n\nYaş : 8\n\nDevamsızlık : 2", mesaj());
    }

    @Test
    public void iletisimBilgileriHaritaVeBaglantilar() throws Exception {
        Activity iletisim = kutucuk(veliAnaSayfa(), R.id.lytIletisim);
        // The contact details arrive asynchronously, so the test waits for the school name before
        // reading the other fields.
        bekle(() -> yazi(iletisim, R.id.tvBaslik).equals("Deneme Koleji"));
        assertEquals("Çamlık Mah. Okul Sok. No:5 Örnekköy", yazi(iletisim, R.id.tvAdres));
        assertEquals("0 212 555 01 10", yazi(iletisim, R.id.tvTelefon));
        assertEquals("bilgi@okul.example", yazi(iletisim, R.id.tvEmail));
        int[] dugmeler = {R.id.btnHarita, R.id.lytFacebook, R.id.lytTwitter, R.id.lytInstagram};
        String[] adresler = {"geo:40.1234,29.5678?q=Deneme+Koleji", "https://facebook.example/denemekoleji",
            "https://twitter.example/denemekoleji", "https://instagram.example/denemekoleji"};
        // Buttons and expected URIs are paired by index, so both arrays must keep the same order.
        for (int i = 0; i < dugmeler.length; i++) {
            iletisim.findViewById(dugmeler[i]).performClick();
            Intent acilan = shadowOf(iletisim).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, acilan.getAction());
            assertEquals(adresler[i], acilan.getDataString());
        }
        iletisim.findViewById(R.id.btnDahiliNumaralar).performClick();
        assertEquals("DAHİLİ NUMARALAR", baslik());
        assertEquals("Müdürlük: 101\nRehberlik: 102\nRevir: 103", mesaj());
    }

    @Test
    public void dersVideosuOynatilir() throws Exception {
        // The tile with this id opens the lesson video list, as the rows and player below show.
        Activity videolar = kutucuk(veliAnaSayfa(), R.id.lytHakkinda);
        ListView liste = liste(videolar, R.id.lwEtut);
        assertEquals("Matematik > Kesirlere giriş", metin(liste, 0, R.id.tvTarih));
        satiraTikla(liste, 0);
        Activity oynatici = sonraki(videolar);
        assertEquals("Matematik > Kesirlere giriş", oynatici.getTitle().toString());
        VideoView video = oynatici.findViewById(R.id.videoView);
        // The video path is the server address joined with the file path from the data.
        assertEquals(sunucu.adres() + "/dosya/kesirler.mp4", shadowOf(video).getVideoPath());
    }

    @Test
    public void dersProgramiGunlereGore() throws Exception {
        veliAnaSayfa();
        ListView liste = liste(baslat(hakkinda.class), R.id.lwDersProgrami);
        // Three rows are one header row ("DERS", day names) plus two lesson rows.
        assertEquals(3, liste.getAdapter().getCount());
        assertEquals("DERS", metin(liste, 0, R.id.tvDersSaat));
        assertEquals("PAZARTESİ", metin(liste, 0, R.id.tvPazartesi));
        assertEquals("1\n08:30 - 09:10", metin(liste, 1, R.id.tvDersSaat));
        assertEquals("Matematik", metin(liste, 1, R.id.tvPazartesi));
        assertEquals("Görsel Sanatlar", metin(liste, 2, R.id.tvCuma));
    }

    @Test
    public void galeriAlbumFotograflariGaleride() throws Exception {
        Activity secim = kutucuk(veliAnaSayfa(), R.id.lytGaleri);
        secim.findViewById(R.id.btnGaleriResim).performClick();
        Activity galeri = sonraki(secim);
        ListView liste = liste(galeri, R.id.lwGaleri);
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals("Sonbahar gezisi", metin(liste, 0, R.id.tvAdiSoyadi));
        satiraTikla(liste, 0);
        // The album dialog is built after its data loads, so the test waits until it exists and
        // shows "Albüm Adı".
        bekle(() -> ShadowDialog.getLatestDialog() != null && yazi(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Albüm Adı") != null);
        List<ImageView> fotograflar = new ArrayList<>();
        resimler(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fotograflar);
        assertEquals(2, fotograflar.size());
        // Photos load asynchronously, so the test waits until the second one holds a bitmap.
        bekle(() -> fotograflar.get(1).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Depth-first walk that collects every ImageView under kok in child order. Leaves that are
     * neither type are ignored.
     */
    private static void resimler(View kok, List<ImageView> bulunan) {
        if (kok instanceof ImageView) {
            bulunan.add((ImageView) kok);
        } else if (kok instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) kok).getChildCount(); i++) {
                resimler(((ViewGroup) kok).getChildAt(i), bulunan);
            }
        }
    }

    @Test
    public void galeriVideolariOynatilir() throws Exception {
        Activity secim = kutucuk(veliAnaSayfa(), R.id.lytGaleri);
        secim.findViewById(R.id.btnGaleriVideo).performClick();
        Activity videolar = sonraki(secim);
        ListView liste = liste(videolar, R.id.lwEtut);
        assertEquals("Yılsonu gösterisi", metin(liste, 0, R.id.tvTarih));
        satiraTikla(liste, 0);
        Activity oynatici = sonraki(videolar);
        assertEquals("Yılsonu gösterisi", oynatici.getTitle().toString());
        assertEquals(sunucu.adres() + "/dosya/gosteri.mp4", shadowOf((VideoView) oynatici.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void sinavVeKartSayfalari() throws Exception {
        MainActivity ana = veliAnaSayfa();
        Activity sinav = kutucuk(ana, R.id.lytSinavlar);
        assertEquals("SINAV", cubukBasligi(sinav));
        WebView sayfa = sinav.findViewById(R.id.web_view);
        assertEquals(sunucu.adres() + "/dosya/sinav.html", shadowOf(sayfa).getLastLoadedUrl());
        // With two history entries the WebView can go back, so the back press is handed to it and
        // the screen does not finish.
        shadowOf(sayfa).pushEntryToHistory(sunucu.adres() + "/dosya/sinav.html");
        shadowOf(sayfa).pushEntryToHistory(sunucu.adres() + "/dosya/kart.html");
        sinav.onBackPressed();
        assertEquals(1, shadowOf(sayfa).getGoBackInvocations());
        assertFalse(sinav.isFinishing());

        Activity kart = kutucuk(ana, R.id.lytIlgiKart);
        assertEquals("İLGİ CARD", cubukBasligi(kart));
        assertEquals(sunucu.adres() + "/dosya/kart.html", shadowOf((WebView) kart.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void internetYoklugundaYenidenDenerHatadaBeklemeKapanir() throws Exception {
        MainActivity ana = veliAnaSayfa();
        internet(false);
        // The screen opens while offline and loads its data only after the retry.
        Activity kutuphane = baslat(kutuphane.class);
        internet(true);
        yenidenDene(kutuphane);
        assertEquals("Küçük Prens", metin(liste(kutuphane, R.id.lwKutuphane), 0, R.id.tvKitap));

        // This student id has no data on the fake server, so the announcements request fails. The
        // waiting dialog must still be closed after the error toast.
        PreferenceManager.getDefaultSharedPreferences(ana).edit().putString("ogrenci_id", "999").commit();
        baslat(duyurular.class);
        bekle(() -> "Hata oluştu".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eksikAlanliCevaptaBeklemeKapanirHataGosterilir() throws Exception {
        // Each pair names a server collection and a field to remove from its first record, so
        // every screen below meets a reply with one field missing.
        String[][] eksikler = {{"veliGorusmeGunleri", "gun"}, {"duyurular", "icerik"}, {"revir", "sonuc"},
            {"yemekListesi", "ogun_ikindi"}, {"etut", "konu"}, {"odev", "konu"},
            {"rehberlik", "icerik"}, {"ogrenciProfil", "kilo"}, {"ders_videolari", "aciklama"},
            {"dersProgrami", "cuma"}, {"galeriDetayVideo", "baslik"}, {"galeriDetay", "fotograf"}};
        for (String[] eksik : eksikler) {
            sunucu.veri().getJSONArray(eksik[0]).getJSONObject(0).remove(eksik[1]);
        }
        MainActivity ana = veliAnaSayfa();
        int[] kutucuklar = {R.id.lytVeliGorusmeGunleri, R.id.lytDuyurular, R.id.lytRevir, R.id.lytYemekListesi,
            R.id.lytEtut, R.id.lytOdev, R.id.lytRehberlik, R.id.lytProfil, R.id.lytHakkinda};
        // Each tile's screen is opened in turn and must fail on its own before the next one
        // starts.
        for (int id : kutucuklar) {
            kutucuk(ana, id);
            hataGosterir();
        }
        baslat(hakkinda.class);
        hataGosterir();
        Activity secim = kutucuk(ana, R.id.lytGaleri);
        secim.findViewById(R.id.btnGaleriVideo).performClick();
        sonraki(secim);
        hataGosterir();
        secim.findViewById(R.id.btnGaleriResim).performClick();
        satiraTikla(liste(sonraki(secim), R.id.lwGaleri), 0);
        hataGosterir();
        // Without the album name the gallery list itself fails, not just the album detail.
        sunucu.veri().getJSONArray("galeri").getJSONObject(0).remove("album_adi");
        secim.findViewById(R.id.btnGaleriResim).performClick();
        sonraki(secim);
        hataGosterir();
    }

    @Test
    public void okunamayanCevaptaBeklemeKapanirHataGosterilir() throws Exception {
        veliAnaSayfa();
        // Every request now goes under a "/yok" path prefix, where no readable reply comes back,
        // so each screen listed below, login included, has to handle a null result.
        System.setProperty("okul.api", sunucu.adres() + "/yok");
        girisBilgileri(baslat(girisYap.class), VELI_TELEFON, VELI_PAROLA, R.id.rdVeli);
        hataGosterir();
        List<Class<? extends Activity>> ekranlar = List.of(ogrenciSecimi.class, veliGorusmeGunleri.class,
            duyurular.class, kutuphane.class, revir.class, yemekListesi.class, etut.class, odev.class,
            rehberlik.class, profil.class, iletisim.class, dersVideolari.class, hakkinda.class, galeri.class,
            galeriVideolar.class, anket.class, anketDetay.class, mesajActivity.class);
        for (Class<? extends Activity> ekran : ekranlar) {
            baslat(ekran);
            hataGosterir();
        }
    }

    @Test
    public void iletisimBilgileriGelmedenDugmelerCokmez() throws Exception {
        // Offline, the contact data never arrives. Tapping every button must neither crash nor
        // start any activity.
        internet(false);
        Activity iletisim = baslat(iletisim.class);
        for (int id : new int[] {R.id.btnHarita, R.id.lytFacebook, R.id.lytTwitter, R.id.lytInstagram, R.id.btnDahiliNumaralar}) {
            iletisim.findViewById(id).performClick();
        }
        assertNull(shadowOf(iletisim).getNextStartedActivity());
    }
}
