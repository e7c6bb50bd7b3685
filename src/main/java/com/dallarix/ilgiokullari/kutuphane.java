/*
 * Lists a student's library reading records fetched from a server. onCreate reads student ids from
 * the default SharedPreferences and starts the load behind a connectivity check with a retry
 * Snackbar. The webKutuphane task shows a blocking progress dialog and fetches JSON for ogrenci_id
 * through Functions. On success, onPostExecute turns each element of the icerikListele array into
 * a row map that a SimpleAdapter binds to the list view; on failure it shows an error toast.
 */
package com.dallarix.ilgiokullari;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kutuphane extends AppCompatActivity {

    /**
     * Read once in onCreate; only ogrenci_id is passed to the fetch, so a retry reuses the value
     * read at startup.
     */
    String veli_id, ogrenci_id, ogrenci_sinif_yil_id, strParola, strCepTelefonu;
    ProgressDialog pDialog;
    SimpleAdapter simpleAdapter;
    ListView lv;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Intent intent;

    /**
     * True only when an active network exists and is both available and connected.
     */
    public boolean InternetKontrol() {
        ConnectivityManager ipkontrol = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (ipkontrol.getActiveNetworkInfo() == null || !ipkontrol.getActiveNetworkInfo().isAvailable() || !ipkontrol.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Called from onCreate and from the Snackbar retry. When offline, each call shows a fresh
     * indefinite Snackbar whose action calls back here.
     */
    public void fonksiyonCalistir(){
        if (InternetKontrol() == true) {
            new webKutuphane().execute();
        } else {
            internetYokMesaji();
        }
    }

    public void internetYokMesaji(){
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                fonksiyonCalistir();
            }
        });snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kutuphane);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // These defaults apply when a key was never stored. With no saved student, ogrenci_id is
        // "0" and that value is sent to the server.
        veli_id = preferences.getString("veli_id", "1");
        ogrenci_id = preferences.getString("ogrenci_id", "0");
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id", "0");

        lv = findViewById(R.id.lwKutuphane);
        fonksiyonCalistir();
    }

    public class webKutuphane extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            Functions fnc = new Functions();
            // Runs off the UI thread; a null result makes onPostExecute throw on result.getString,
            // which its catch handles.
            return fnc.uzakKutuphane(ogrenci_id);

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                // A new list is built on every run, so a repeated load replaces the rows rather
                // than appending to them.
                List<Map<String,String>> listele = new ArrayList<Map<String,String>>();
                if (Integer.parseInt(result.getString("success")) == 1) {
                    JSONArray icerikListele = result.getJSONArray("icerikListele");
                    // For example, an array of three objects yields three maps and three rows,
                    // while an empty array gives an empty list view.
                    for (int i = 0; i < icerikListele.length(); i++) {
                        JSONObject c = icerikListele.getJSONObject(i);
                        String kitap_adi = c.getString("kitap_adi");
                        String yazar_adi = c.getString("yazar_adi");
                        String okumaTarihleri = c.getString("okuma_tarihleri");
                        // A missing key throws here and aborts the whole loop before setAdapter,
                        // so no partial list is shown.
                        String aciklama = c.getString("aciklama");

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("kitap_adi",kitap_adi);
                        map.put("yazar_adi",yazar_adi);
                        // The map key is "okumaTarihleri", not the JSON name "okuma_tarihleri";
                        // the adapter's from array below must use the map key.
                        map.put("okumaTarihleri",okumaTarihleri);
                        map.put("aciklama",aciklama);

                        listele.add(map);

                    }

                    // The from and to arrays pair by position: kitap_adi goes to tvKitap,
                    // yazar_adi to tvYazar, okumaTarihleri to tvOkumaTarihleri and aciklama to
                    // tvAciklama. Reordering one array without the other swaps the columns.
                    simpleAdapter = new SimpleAdapter(kutuphane.this,listele,R.layout.liste_tekil_kutuphane, new String[]{"kitap_adi" ,"yazar_adi","okumaTarihleri", "aciklama",},new int[]{R.id.tvKitap,R.id.tvYazar,R.id.tvOkumaTarihleri, R.id.tvAciklama,});
                    lv.setAdapter(simpleAdapter);

                    pDialog.dismiss();

                } else {
                    // A success value other than 1 leaves the current adapter in place, so rows
                    // from an earlier load stay visible.
                    Toast.makeText(kutuphane.this, "Hata oluştu", Toast.LENGTH_SHORT).show();

                }
                // Closes the dialog on the error branch as well; a JSONException from a missing
                // field skips this, and the catch closes the dialog instead.
                pDialog.cancel();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(kutuphane.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
            // A new non-cancelable dialog is created on each run, so the user cannot close it and
            // only onPostExecute removes it.
            pDialog = new ProgressDialog( kutuphane.this );
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }
    }
}
