/*
 * Drives the parent's survey screens end to end. A survey is chosen from the list, each question
 * is answered through a choice dialog, and the answers are sent. The tests then check what the
 * fake server stored. They also show that the same survey cannot be stored twice for one parent,
 * and that answers given before a reload survive it.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AnketTest extends OkulTesti {

    /** Taps a question, picks an option in "Seçim" and returns what the row then shows. */
    private static String cevapla(ListView sorular, int sira, int secenek) {
        // The row is fetched before the click so its label can be read after the dialog has
        // updated it.
        View satir = satir(sorular, sira);
        sorular.performItemClick(satir, sira, sira);
        // clickOnItem is zero-based, but the stored answer is one-based: picking item 1 shows
        // "İyi" and is sent as "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(secenek);
        return ((TextView) satir.findViewById(R.id.tvAnketSecim)).getText().toString();
    }

    private static void gonder(Activity detay, String beklenen) throws Exception {
        detay.findViewById(R.id.btnAnketCevapGonder).performClick();
        // The toast follows the server's reply, so the check is repeated until it matches rather
        // than read once.
        bekle(() -> beklenen.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anketCevaplanirAyniAnketIkinciKezKaydedilmez() throws Exception {
        Activity anketler = kutucuk(veliAnaSayfa(), R.id.lytAnket);
        ListView liste = liste(anketler, R.id.lwAnketler);
        assertEquals(2, liste.getAdapter().getCount());
        assertEquals("Yemek memnuniyeti", metin(liste, 0, R.id.tvAnketAdi));
        assertEquals("2026-12-31", metin(liste, 0, R.id.tvAnketTarih));
        satiraTikla(liste, 0);
        Activity detay = sonraki(anketler);
        assertTrue(anketler.isFinishing());
        // The chosen survey's id is kept in default preferences. This is why anketDetay,
        // relaunched below without extras, shows the same three questions.
        assertEquals("31", PreferenceManager.getDefaultSharedPreferences(detay).getString("anket_id", null));
        assertEquals("Yemek memnuniyeti", detay.getTitle().toString());

        ListView sorular = liste(detay, R.id.lwAnketler);
        assertEquals(3, sorular.getAdapter().getCount());
        assertEquals("SEÇİM : İyi", cevapla(sorular, 0, 1));
        AlertDialog secim = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Seçim", shadowOf(secim).getTitle().toString());
        assertArrayEquals(new String[] {"Çok iyi", "İyi", "Orta", "Kötü"}, shadowOf(secim).getItems());
        // Only one of three questions is answered, so the screen refuses with a toast and the
        // server's list stays empty.
        detay.findViewById(R.id.btnAnketCevapGonder).performClick();
        assertEquals("Lütfen tüm soruları cevaplayın", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sunucu.veri().getJSONArray("anketCevaplari").length());

        cevapla(sorular, 1, 0);
        cevapla(sorular, 2, 3);
        gonder(detay, "Anket başarıyla cevaplandı.");
        assertTrue(detay.isFinishing());
        JSONArray kayitlar = sunucu.veri().getJSONArray("anketCevaplari");
        assertEquals(1, kayitlar.length());
        assertEquals("11", kayitlar.getJSONObject(0).getString("veli_id"));
        assertEquals("31", kayitlar.getJSONObject(0).getString("anket_id"));
        // Traced from the picks: question 311 got item 1 and is stored as "2", question 312 got
        // item 0 and is stored as "1", question 313 got item 3 and is stored as "4". Keys are
        // question ids and values are one-based positions.
        assertEquals("{\"311\":\"2\",\"312\":\"1\",\"313\":\"4\"}", kayitlar.getJSONObject(0).getJSONObject("anketler").toString());

        Activity yeniden = baslat(anketDetay.class);
        ListView ayniSorular = liste(yeniden, R.id.lwAnketler);
        for (int i = 0; i < 3; i++) {
            cevapla(ayniSorular, i, 0);
        }
        // The server rejects a second set of answers for the same parent and survey, so the stored
        // count stays at 1.
        gonder(yeniden, "veriler kaydedilemedi");
        assertEquals(1, sunucu.veri().getJSONArray("anketCevaplari").length());
    }

    @Test
    public void internetGelinceSorularYenidenYukleninceGonderilir() throws Exception {
        Activity anketler = kutucuk(veliAnaSayfa(), R.id.lytAnket);
        satiraTikla(liste(anketler, R.id.lwAnketler), 1);
        Activity detay = sonraki(anketler);
        ListView sorular = liste(detay, R.id.lwAnketler);
        cevapla(sorular, 0, 0);
        cevapla(sorular, 1, 2);

        internet(false);
        // The send fails while offline. After the retry the questions are reloaded, which shows up
        // as a new adapter on the list.
        detay.findViewById(R.id.btnAnketCevapGonder).performClick();
        internet(true);
        Object ilkListe = sorular.getAdapter();
        yenidenDene(detay);
        bekle(() -> sorular.getAdapter() != ilkListe);

        gonder(detay, "Anket başarıyla cevaplandı.");
        // The picks made before the reload (items 0 and 2) still arrive as "1" and "3", so answers
        // outlive the reloaded question list.
        assertEquals("{\"321\":\"1\",\"322\":\"3\"}",
                sunucu.veri().getJSONArray("anketCevaplari").getJSONObject(0).getJSONObject("anketler").toString());
    }
}
