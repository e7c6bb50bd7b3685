/*
 * Exercises messaging from the room list to the chat. A parent opens a room with the class
 * teacher, and a teacher opens one with a parent, including a retry after the network drops. A
 * message is sent, stored in the in-memory realtime database and shown on both sides. Finally, a
 * destroyed chat must stop receiving updates. Rooms come from the school server, while messages
 * live under chats/<room key>_mesaj in the f singleton.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import b.b.b.i.a_2;
import b.b.b.i.b_2;
import b.b.b.i.f;
import b.b.b.i.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MesajTest extends OkulTesti {

    /**
     * A second parent whose room with the teacher already exists in the server data, so the
     * messages screen lists it without asking first.
     */
    private static final String VELI2_TELEFON = "5327778899";
    private static final String VELI2_PAROLA = "kemal456";

    /** Waits for the dialog that asks this and taps "Evet". */
    private static void evet(String soru) throws Exception {
        // Matching the exact question keeps an earlier dialog, such as a progress one, from being
        // tapped by mistake.
        bekle(() -> soru.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a room and returns the chat it opens, once signed in. */
    private static Activity sohbet(Activity mesajlar, ListView odalar, int sira) throws Exception {
        satiraTikla(odalar, sira);
        Activity sohbet = sonraki(mesajlar);
        // Returning only after the message list has an adapter lets callers read or send at once.
        liste(sohbet, R.id.listViewChatYap);
        return sohbet;
    }

    @Test
    public void veliOgretmenleOdaAcarVarOlanOdaHemenListelenir() throws Exception {
        MainActivity ana = veliAnaSayfa();
        Activity mesajlar = kutucuk(ana, R.id.lytMesaj);
        // This parent has no room yet, so opening messages asks first, and confirming creates the
        // room with the class teacher.
        evet("Öğrencinin sınıf öğretmeniyle konuşma başlatılsın mı?");
        ListView odalar = liste(mesajlar, R.id.lwMesajlar);
        assertEquals(1, odalar.getAdapter().getCount());
        assertEquals("Mehmet Demir", metin(odalar, 0, R.id.tvOgretmenAdi));
        satiraTikla(odalar, 0);
        Intent acilan = shadowOf(mesajlar).peekNextStartedActivity();
        // The default data already holds room 1, so the new room is expected to get key "2", which
        // the list passes on to the chat.
        assertEquals("2", acilan.getStringExtra("odaKey"));
        assertEquals("ÖĞRETMEN > Mehmet Demir", cubukBasligi(sonraki(mesajlar)));

        // On the second visit the room exists, so it is listed without a question. The newest
        // dialog is then only the progress message.
        Activity yeniden = kutucuk(ana, R.id.lytMesaj);
        ListView ayniOdalar = liste(yeniden, R.id.lwMesajlar);
        assertEquals("Mehmet Demir", metin(ayniOdalar, 0, R.id.tvOgretmenAdi));
        assertEquals("Lütfen bekleyiniz...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void ogretmenVeliylerleOdalarindanYenisiniAcar() throws Exception {
        Activity mesajlar = kutucuk(anaSayfa(OGRETMEN_TELEFON, OGRETMEN_PAROLA, R.id.rdOgretmen, 0), R.id.lytMesaj);
        ListView odalar = liste(mesajlar, R.id.lwMesajlar);
        assertEquals(1, odalar.getAdapter().getCount());
        assertEquals("Can Kaya", metin(odalar, 0, R.id.tvOgrenciAdiSoyadi));
        assertEquals("3-A", metin(odalar, 0, R.id.txtOgrenciSinif));
        assertEquals("Kemal Kaya", metin(odalar, 0, R.id.tvVeliAdiSoyadi));
        // Keeps the current adapter so the wait below can tell when the list has been rebuilt with
        // a new one.
        Object ilk = odalar.getAdapter();
        // Confirming opens a room with the selected student's parent, which then appears as the
        // second row.
        evet("Öğrencinin velisiyle konuşma başlatılsın mı?");
        bekle(() -> odalar.getAdapter() != ilk);
        assertEquals(2, odalar.getAdapter().getCount());
        assertEquals("Ali Yılmaz", metin(odalar, 1, R.id.tvOgrenciAdiSoyadi));
        assertEquals("Ayşe Yılmaz", metin(odalar, 1, R.id.tvVeliAdiSoyadi));
        satiraTikla(odalar, 1);
        assertEquals("ÖĞRENCİ > Ali Yılmaz", cubukBasligi(sonraki(mesajlar)));
    }

    @Test
    public void ogretmenOdaAcarkenYenidenDenemeOgretmenYolundaKalir() throws Exception {
        Activity mesajlar = kutucuk(anaSayfa(OGRETMEN_TELEFON, OGRETMEN_PAROLA, R.id.rdOgretmen, 0), R.id.lytMesaj);
        ListView odalar = liste(mesajlar, R.id.lwMesajlar);
        Object ilk = odalar.getAdapter();
        // The network is cut before confirming, so the room request fails and the offline bar
        // appears. It is turned back on before tapping "Yeniden Dene".
        internet(false);
        evet("Öğrencinin velisiyle konuşma başlatılsın mı?");
        internet(true);
        yenidenDene(mesajlar);
        bekle(() -> odalar.getAdapter() != ilk && odalar.getAdapter().getCount() == 2);
        // Index 1 is the room the retry added. Its expected teacher id shows that the retry
        // repeated the teacher's request rather than taking another path.
        assertEquals("21", sunucu.veri().getJSONArray("sohbetler").getJSONObject(1).getString("ogretmen_id"));
    }

    /** Setters for what a chat message stores, to read it back from the realtime database. */
    public static class Kayit extends Mesaj {
        Long zamanDamgasi;

        public void setTimestamp(Long zaman) {
            zamanDamgasi = zaman;
        }
    }

    @Test
    public void sohbetteKendiMesajiSagdaKarsiTarafinkiSolda() throws Exception {
        Activity mesajlar = kutucuk(anaSayfa(VELI2_TELEFON, VELI2_PAROLA, R.id.rdVeli, 0), R.id.lytMesaj);
        Activity sohbet = sohbet(mesajlar, liste(mesajlar, R.id.lwMesajlar), 0);
        ListView liste = sohbet.findViewById(R.id.listViewChatYap);
        EditText yazi = sohbet.findViewById(R.id.editTextMesaj);
        // " a " trims to one character, under the two-character minimum, so the send is refused
        // with a toast and nothing is listed.
        yazi.setText(" a ");
        sohbet.findViewById(R.id.buttonMesajGonder).performClick();
        assertEquals("En az 2 karakter yazmalısınız.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, liste.getAdapter().getCount());

        // Taken before sending, so the timestamp written at send time must be at least this.
        long once = System.currentTimeMillis();
        // The trailing space must be trimmed both in the row and in the stored message.
        yazi.setText("Merhaba hocam ");
        sohbet.findViewById(R.id.buttonMesajGonder).performClick();
        assertEquals("", yazi.getText().toString());
        assertEquals(1, liste.getAdapter().getCount());
        View benim = satir(liste, 0);
        assertEquals("Kemal Kaya", ((TextView) benim.findViewById(R.id.textViewBen)).getText().toString());
        assertEquals("Merhaba hocam", ((TextView) benim.findViewById(R.id.textViewMesajim)).getText().toString());

        List<Kayit> kayitlar = new ArrayList<>();
        // f.listen calls onDataChange at once with the current value, so kayitlar is filled before
        // the next line reads it.
        f.b().d("chats/1_mesaj").b(new o() {
            @Override
            public void onDataChange(a_2 veri) {
                // Children come in key order: stored maps are TreeMaps, and d.h makes keys of "-"
                // plus a 19-digit zero-padded increasing number. Index 0 is therefore the first
                // message sent.
                for (a_2 cocuk : veri.b()) {
                    kayitlar.add(cocuk.e(Kayit.class));
                }
            }

            @Override
            public void onCancelled(b_2 hata) {
            }
        });
        Kayit kayit = kayitlar.get(0);
        assertEquals("Kemal Kaya", kayit.getGonderen());
        assertEquals("chat@mail.example", kayit.getGonderen_mail());
        // The display time is a text shaped like 12:05, kept apart from the numeric timestamp.
        assertTrue(kayit.getZaman().matches("\\d\\d:\\d\\d"));
        assertTrue(kayit.zamanDamgasi >= once);

        // The teacher now opens the same room and must see the parent's message in the other
        // side's row layout, which has a sender-name view.
        Activity ogretmen = kutucuk(anaSayfa(OGRETMEN_TELEFON, OGRETMEN_PAROLA, R.id.rdOgretmen, 1), R.id.lytMesaj);
        Activity karsi = sohbet(ogretmen, liste(ogretmen, R.id.lwMesajlar), 0);
        View onun = satir(karsi.findViewById(R.id.listViewChatYap), 0);
        assertNotNull(onun.findViewById(R.id.textViewGonderenKisi));
        assertEquals("Merhaba hocam", ((TextView) onun.findViewById(R.id.textViewMesaji)).getText().toString());
    }

    @Test
    public void kapananSohbetOdayiDinlemeyiBirakir() throws Exception {
        // Builds the chat directly for room 9 with the extras the room list would pass, skipping
        // login.
        ActivityController<ChatYapActivity> kontrol = Robolectric.buildActivity(ChatYapActivity.class,
                new Intent().putExtra("odaKey", "9").putExtra("ust_bilgi", "ÖĞRETMEN > Mehmet Demir")).setup();
        ChatYapActivity sohbet = kontrol.get();
        liste(sohbet, R.id.listViewChatYap);
        kontrol.destroy();
        // h() makes a fresh ordered child key, and i() stores under it. f.set then notifies the
        // listeners of chats/9_mesaj, since it is a parent path of the new key.
        f.b().d("chats/9_mesaj").h().i(Collections.singletonMap("mesaj", "Merhaba"));
        // An empty mesajList shows the destroyed activity had removed its listener; a listener
        // still registered would have added this message.
        assertEquals(0, sohbet.mesajList.size());
    }
}
