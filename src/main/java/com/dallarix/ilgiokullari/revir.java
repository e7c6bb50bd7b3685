/*
 * Shows a list of dated entries with sikayet, tedavi and sonuc fields fetched for the stored
 * ogrenci_id, and opens a dialog with an entry's tedavi and sonuc when a row is tapped. onCreate
 * reads ids from default shared preferences and calls fonksiyonCalistir. That method runs the
 * webRevir task when InternetKontrol passes, or else shows a Snackbar whose retry action loops
 * back into fonksiyonCalistir. The task shows a blocking progress dialog, calls
 * Functions.uzakRevir off the UI thread, then turns the "icerikListele" array into adapter rows.
 * The click handler reads its text back from the row views the adapter filled, so it depends on
 * those view ids matching.
 */
package com.dallarix.ilgiokullari;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class revir extends AppCompatActivity {
    ListView lv;
    ProgressDialog pDialog;
    SimpleAdapter simpleAdapter;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String strCepTelefonu, strParola;
    String veli_id, ogrenci_id, ogrenci_sinif_yil_id;

    Intent intent;

    /**
     * Returns true only when an active network exists and reports both available and connected; a
     * missing active network short-circuits to false before the other two calls.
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
            new webRevir().execute();
        else
            internetYokMesaji();
    }
    public void internetYokMesaji(){
        // LENGTH_INDEFINITE keeps the message up until retry is tapped; retry dismisses it and
        // calls fonksiyonCalistir again, which shows a fresh Snackbar if the device is still
        // offline.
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
        setContentView(R.layout.revir);

        editor = (preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).edit();

        // Missing keys fall back to "1" and "0", so the request still runs with those defaults
        // when nothing is stored; only ogrenci_id is sent by the task.
        veli_id = preferences.getString("veli_id","1");
        ogrenci_id = preferences.getString("ogrenci_id","1");
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id", "0");

        lv = findViewById(R.id.lwVeliGorusmeGunleri);

        // Started after lv is found, since onPostExecute sets the adapter on it.
        fonksiyonCalistir();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // These values come from the tapped row's own views, i.e. whatever SimpleAdapter
                // bound there, not from the JSON list.
                String txtTedavi = ((TextView) view.findViewById(R.id.txtTedavi)).getText().toString();
                String txtSonuc = ((TextView) view.findViewById(R.id.txtSonuc)).getText().toString();
                String tvTarih = ((TextView) view.findViewById(R.id.tvTarih)).getText().toString();

                // With tedavi "A" and sonuc "B" the message is "TEDAVİ\nA\n\n\nSONUÇ\nB", leaving
                // two blank lines between the sections.
                String mesaj = "TEDAVİ\n" +
                        txtTedavi + "\n\n" +
                        "\n" +
                        "SONUÇ\n" +
                        txtSonuc;

                AlertDialog.Builder builder = new AlertDialog.Builder(revir.this);
                builder.setTitle(tvTarih);
                builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setMessage(mesaj);
                builder.show();
            }
        });
    }

    public class webRevir extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... strings) {
            Functions fonksiyonlar = new Functions();
            // Runs on a worker thread and reads ogrenci_id, which onCreate assigned before execute
            // was called.
            return fonksiyonlar.uzakRevir(ogrenci_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try{
                List<HashMap<String, String>> listem = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();
                // The "success" value is read as a string and parsed; any value other than 1 takes
                // the error toast branch. A null json throws NullPointerException here, which the
                // catch below handles.
                int success = Integer.parseInt(json.getString("success"));

                if(success == 1){
                    JSONArray icerikListele = json.getJSONArray("icerikListele");

                    for (int i = 0; i<icerikListele.length(); i++) {
                        JSONObject icerik = icerikListele.getJSONObject(i);
                        String tarih = icerik.getString("tarih");
                        String sikayet = icerik.getString("sikayet");
                        String tedavi = icerik.getString("tedavi");
                        String sonuc = icerik.getString("sonuc");

                        HashMap itemlerim = new HashMap();
                        itemlerim.put("tarih", tarih);
                        itemlerim.put("sikayet", sikayet);
                        itemlerim.put("tedavi", tedavi);
                        itemlerim.put("sonuc", sonuc);

                        listem.add(itemlerim);
                    }

                    // SimpleAdapter pairs keys and view ids by position, so "tarih" fills tvTarih,
                    // "sikayet" fills tvSikayet and so on; reordering one array without the other
                    // mismatches the columns.
                    simpleAdapter = new SimpleAdapter(revir.this, listem, R.layout.liste_tekil_revir,
                            new String[] {"tarih", "sikayet", "tedavi", "sonuc"}
                            , new int[] { R.id.tvTarih, R.id.tvSikayet, R.id.txtTedavi, R.id.txtSonuc });

                    lv.setAdapter(simpleAdapter);

                    pDialog.dismiss();
                }else{
                    Toast.makeText(revir.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
                }

                // Reached on both branches, so the progress dialog closes whether or not rows were
                // loaded.
                pDialog.cancel();

            }catch (JSONException | NullPointerException e){
                // JSON processing failed
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(revir.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(
                    revir.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            // The user cannot dismiss the dialog while the request runs; onPostExecute closes it
            // through the pDialog field assigned here.
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }
    }
}
