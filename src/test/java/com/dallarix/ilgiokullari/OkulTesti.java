package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okulsunucu.OkulSunucusu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in school server on its own data for each test, points the app at it through
 * okul.api, and walks the screens as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OkulTesti {

    static final String VELI_TELEFON = "5321112233";
    static final String VELI_PAROLA = "ayse123";
    static final String OGRETMEN_TELEFON = "5334445566";
    static final String OGRETMEN_PAROLA = "ogrt123";

    protected OkulSunucusu sunucu;
    private NetworkInfo ag;

    @Before
    public void sunucuyuBaslat() throws Exception {
        // Fresh data for each test, so rooms, tokens or passwords changed by one test never reach
        // the next.
        sunucu = new OkulSunucusu(OkulSunucusu.VARSAYILAN_VERI, 0);
        System.setProperty("okul.api", sunucu.adres());
    }

    /** Lets the requests still under way finish against this test's server first. */
    @After
    public void sunucuyuDurdur() throws InterruptedException {
        CountDownLatch bitti = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs only after
        // every task queued before it. The 20-second cap stops a stuck request from holding the
        // suite.
        AsyncTask.SERIAL_EXECUTOR.execute(bitti::countDown);
        bitti.await(20, TimeUnit.SECONDS);
        // Delivers those tasks' results on the main looper before the property and the server go
        // away.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("okul.api");
        sunucu.durdur();
    }

    /** Idles the main looper, as time passes, until the condition holds. */
    static void bekle(BooleanSupplier kosul) throws InterruptedException {
        // At most 300 rounds of 50 ms looper time and 20 ms real sleep: about 15 s of looper time
        // and at least 6 s of wall time. The sleep gives background threads time to run.
        for (int i = 0; i < 300 && !kosul.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked again after the loop, so a condition met in the last round still passes.
        assertTrue("the screen never showed what was awaited", kosul.getAsBoolean());
    }

    /** Turns the network off, or back on. */
    void internet(boolean var) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (!var) {
            // The real network is saved only when turning it off. internet(true) therefore has to
            // follow internet(false); before that, ag is null, which means no network.
            ag = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(var ? ag : null);
    }

    static <T extends Activity> T baslat(Class<T> sinif) {
        // setup() takes the activity through create, start and resume, so it is visible as on a
        // device.
        return Robolectric.buildActivity(sinif).setup().get();
    }

    /** Starts the activity that the given one started last, once it has started one, as Android would. */
    static Activity sonraki(Activity onceki) throws Exception {
        // Peek, not get, so waiting does not consume the intent.
        bekle(() -> shadowOf(onceki).peekNextStartedActivity() != null);
        Intent intent = shadowOf(onceki).getNextStartedActivity();
        Class<? extends Activity> sinif = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on, so the new screen gets its extras.
        return Robolectric.buildActivity(sinif, intent).setup().get();
    }

    /** Fills in the login screen and taps "Giriş Yap". */
    static void girisBilgileri(girisYap giris, String telefon, String parola, int tur) {
        ((EditText) giris.findViewById(R.id.etCepTelefonu)).setText(telefon);
        ((EditText) giris.findViewById(R.id.etParola)).setText(parola);
        // A tur of 0 leaves the role buttons as the screen set them.
        if (tur != 0) {
            ((RadioButton) giris.findViewById(tur)).setChecked(true);
        }
        giris.findViewById(R.id.btnGirisYap).performClick();
    }

    /** Logs in from the launcher: the student list it opens. */
    static ogrenciSecimi girisYapilmis(String telefon, String parola, int tur) throws Exception {
        girisYap giris = baslat(girisYap.class);
        girisBilgileri(giris, telefon, parola, tur);
        return (ogrenciSecimi) sonraki(giris);
    }

    /** Logs in from the launcher and picks the student at that place of the list: the home screen. */
    static MainActivity anaSayfa(String telefon, String parola, int tur, int sira) throws Exception {
        ogrenciSecimi secim = girisYapilmis(telefon, parola, tur);
        satiraTikla(liste(secim, R.id.lwOgrenciler), sira);
        return (MainActivity) sonraki(secim);
    }

    /** A logged-in parent's home screen for her first child, Ali (class 3-A). */
    static MainActivity veliAnaSayfa() throws Exception {
        return anaSayfa(VELI_TELEFON, VELI_PAROLA, R.id.rdVeli, 0);
    }

    /** Taps a home tile and returns the screen it opens. */
    static Activity kutucuk(MainActivity ana, int id) throws Exception {
        ana.findViewById(id).performClick();
        return sonraki(ana);
    }

    /** Waits for the list to be filled and returns it. */
    static ListView liste(Activity ekran, int id) throws Exception {
        ListView liste = ekran.findViewById(id);
        bekle(() -> liste.getAdapter() != null);
        return liste;
    }

    static View satir(ListView liste, int sira) {
        // A new row is built from the adapter with no view to reuse; it is not the row shown on
        // screen.
        return liste.getAdapter().getView(sira, null, liste);
    }

    static String metin(ListView liste, int sira, int id) {
        return ((TextView) satir(liste, sira).findViewById(id)).getText().toString();
    }

    static void satiraTikla(ListView liste, int sira) {
        // Passes the row, position and id, as a real tap on the row would.
        liste.performItemClick(satir(liste, sira), sira, liste.getAdapter().getItemId(sira));
    }

    /** The shown view under the root whose text is this, or null. */
    static TextView yazi(View kok, String aranan) {
        // isShown skips views that exist but are hidden, so a hidden offline bar is not found.
        if (kok instanceof TextView && ((TextView) kok).getText().toString().equals(aranan) && kok.isShown()) {
            return (TextView) kok;
        }
        if (kok instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) kok).getChildCount(); i++) {
                TextView bulunan = yazi(((ViewGroup) kok).getChildAt(i), aranan);
                if (bulunan != null) {
                    return bulunan;
                }
            }
        }
        return null;
    }

    /** Waits for the screen to show the offline bar, and taps its "Yeniden Dene". */
    static void yenidenDene(Activity ekran) throws InterruptedException {
        // The decor view is used so views outside the content view are searched too.
        View kok = ekran.getWindow().getDecorView();
        bekle(() -> yazi(kok, "İnternet erişimi bulunamadı") != null);
        yazi(kok, "Yeniden Dene").performClick();
    }

    /** The title that the screen shows in its action bar. */
    static String cubukBasligi(Activity ekran) {
        return ((AppCompatActivity) ekran).getSupportActionBar().getTitle().toString();
    }
}
