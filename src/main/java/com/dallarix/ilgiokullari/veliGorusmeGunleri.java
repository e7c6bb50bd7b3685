/*
 * Lists entries that each show an ogretmen_adi, ogretmen_brans, gun, a start–end time range and an
 * aciklama, fetched for the stored ogrenci_sinif_yil_id when the screen opens. onCreate reads ids
 * from default shared preferences, then fonksiyonCalistir checks connectivity. It either runs
 * webVeliGorusmeGunleri or shows a Snackbar whose retry action calls fonksiyonCalistir again. The
 * task shows a non-cancelable progress dialog and calls Functions.uzakVeliGorusmeGunleri on a
 * worker thread. On success it builds one adapter row per "icerikListele" entry. Rows have no
 * click handler.
 */
package com.dallarix.ilgiokullari;

import android.app.ProgressDialog;
import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class veliGorusmeGunleri extends AppCompatActivity {
    ListView lv;
    ProgressDialog pDialog;
    SimpleAdapter simpleAdapter;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String strCepTelefonu, strParola;
    String veli_id, ogrenci_sinif_yil_id;

    Intent intent;

    /**
     * A null active network gives false without calling isAvailable or isConnected; otherwise both
     * must be true.
     */
    public boolean InternetKontrol() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void fonksiyonCalistir(){
        if(InternetKontrol())
            new webVeliGorusmeGunleri().execute();
        else
            internetYokMesaji();
    }
    public void internetYokMesaji(){
        // Indefinite duration keeps the message until retry is tapped; retrying re-runs the
        // connectivity check rather than starting the task directly.
        final Snackbar snackbar =  Snackbar.make(findViewById(android.R.id.content), "İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene",
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    fonksiyonCalistir();
                }
            });
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veli_gorusme_gunleri);

        editor = (preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).edit();

        veli_id = preferences.getString("veli_id","1");
        // Only ogrenci_sinif_yil_id is sent by the task; a missing key yields "0", which is passed
        // to the remote call as is.
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id", "0");

        lv = findViewById(R.id.lwVeliGorusmeGunleri);

        fonksiyonCalistir();
    }
    public class webVeliGorusmeGunleri extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... strings) {
            Functions fonksiyonlar = new Functions();
            // Reads ogrenci_sinif_yil_id from the outer activity; onCreate sets it before
            // fonksiyonCalistir, so it is assigned by the time this runs.
            return fonksiyonlar.uzakVeliGorusmeGunleri(ogrenci_sinif_yil_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try{
                List<HashMap<String, String>> listem = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();
                // Parsed from the string form of "success"; only 1 fills the list, and anything
                // else shows the error toast. A null result lands in the NullPointerException
                // catch.
                int success = Integer.parseInt(json.getString("success"));

                if(success == 1){
                    JSONArray icerikListele = json.getJSONArray("icerikListele");

                    for (int i = 0; i<icerikListele.length(); i++) {
                        JSONObject icerik = icerikListele.getJSONObject(i);
                        String baslangic_saati = icerik.getString("baslangic_saati");
                        String bitis_saati = icerik.getString("bitis_saati");
                        String gun = icerik.getString("gun");
                        String ogretmen_adi = icerik.getString("ogretmen_adi");
                        String aciklama = icerik.getString("aciklama");
                        String ogretmen_brans = icerik.getString("ogretmen_brans");

                        HashMap itemlerim = new HashMap();
                        // Start and end times merge into one "saatler" value, e.g. "09:00" and
                        // "10:00" become "09:00 - 10:00", shown in a single view.
                        itemlerim.put("saatler", baslangic_saati + " - " + bitis_saati);
                        itemlerim.put("gun", gun);
                        itemlerim.put("ogretmen_adi", ogretmen_adi);
                        itemlerim.put("aciklama", aciklama);
                        itemlerim.put("ogretmen_brans", ogretmen_brans);

                        listem.add(itemlerim);
                    }

                    // Keys map to view ids by array position: "ogretmen_brans" to tvBransAdi,
                    // "ogretmen_adi" to tvOgretmenAdi, on through "aciklama" to txtAciklama. Both
                    // arrays must keep the same length and order.
                    simpleAdapter = new SimpleAdapter(veliGorusmeGunleri.this, listem, R.layout.liste_tekil_veli_gorusme_gunleri,
                            new String[] {"ogretmen_brans", "ogretmen_adi", "gun", "saatler", "aciklama"}
                            , new int[] { R.id.tvBransAdi, R.id.tvOgretmenAdi, R.id.tvGun, R.id.tvSaatler, R.id.txtAciklama });

                    lv.setAdapter(simpleAdapter);

                    pDialog.dismiss();
                }else{
                    Toast.makeText(veliGorusmeGunleri.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
                }

                // Runs after either branch, so the progress dialog closes on both success and a
                // non-1 result.
                pDialog.cancel();

            }catch (JSONException | NullPointerException e){
                // JSON processing failed
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(veliGorusmeGunleri.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(
                    veliGorusmeGunleri.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            // The user cannot close this dialog; only onPostExecute closes it, through the pDialog
            // field this method assigns.
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }
    }
}
