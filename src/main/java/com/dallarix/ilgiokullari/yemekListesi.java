/*
 * Shows dated entries with three ogun fields for the stored ogrenci_sinif_yil_id and, when a row
 * is tapped, a dialog combining the three ogun texts. onCreate reads the id from default shared
 * preferences and calls fonksiyonCalistir. That method runs webYemekListesi when InternetKontrol
 * succeeds, or else shows a retrying Snackbar. The task opens a non-cancelable progress dialog,
 * calls Functions.uzakYemekListesi off the UI thread and maps each "icerikListele" item to a row.
 * The click handler rebuilds its message from the row's bound TextViews, skipping any ogun whose
 * text is exactly "Tanımlanmamış".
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

public class yemekListesi extends AppCompatActivity {
    ListView lv;
    ProgressDialog pDialog;
    SimpleAdapter simpleAdapter;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String strCepTelefonu, strParola;
    String ogrenci_sinif_yil_id;

    Intent intent;

    /**
     * Returns false as soon as there is no active network; otherwise the network must report both
     * available and connected.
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
            new webYemekListesi().execute();
        else
            internetYokMesaji();
    }
    public void internetYokMesaji(){
        // Stays visible until retry is tapped; retry dismisses it and calls fonksiyonCalistir, so
        // each offline attempt shows a new Snackbar.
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
        setContentView(R.layout.yemek_listesi);

        editor = (preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).edit();

        lv = findViewById(R.id.lwYemekListesi);

        editor = (preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).edit();
        // A missing key falls back to "1", which is then the value the task sends.
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id", "1");

        // Started after lv is assigned, because onPostExecute sets its adapter.
        fonksiyonCalistir();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // These texts come from the tapped row's views, as the adapter filled them from
                // the JSON ogun values.
                String txtOgunSabah = ((TextView) view.findViewById(R.id.txtOgunSabah)).getText().toString();
                String txtOgunOgle = ((TextView) view.findViewById(R.id.txtOgunOgle)).getText().toString();
                String txtOgunIkindi = ((TextView) view.findViewById(R.id.txtOgunIkindi)).getText().toString();
                String tvTarih = ((TextView) view.findViewById(R.id.tvTarih)).getText().toString();

                String metinSabah = "";
                String metinOgle = "";
                String metinIkindi = "";

                // Each section is added only when its text is not exactly "Tanımlanmamış" (a
                // case-sensitive equals); skipped sections stay empty strings.
                if(!txtOgunSabah.equals("Tanımlanmamış")){
                    metinSabah = "SABAH\n" +
                            txtOgunSabah + "\n\n" +
                            "\n";
                }
                if(!txtOgunOgle.equals("Tanımlanmamış")){
                    metinOgle = "ÖĞLE\n" +
                            txtOgunOgle + "\n\n" +
                            "\n";
                }
                if(!txtOgunIkindi.equals("Tanımlanmamış")){
                    // The last section has no trailing newlines. With only sabah defined as "A",
                    // the message is "SABAH\nA\n\n\n", ending in blank lines.
                    metinIkindi = "İKİNDİ\n" +
                            txtOgunIkindi;
                }

                // When all three are undefined, every section is still empty, so this placeholder
                // goes into metinSabah and becomes the whole message.
                if(txtOgunSabah.equals("Tanımlanmamış") && txtOgunOgle.equals("Tanımlanmamış") && txtOgunIkindi.equals("Tanımlanmamış")){
                    metinSabah = "Yemek tanımı bulunamadı";
                }


                // The order is fixed as sabah, ogle, ikindi; sabah "A", ogle undefined and ikindi
                // "C" give "SABAH\nA\n\n\nİKİNDİ\nC".
                String mesaj = metinSabah +
                        metinOgle +
                        metinIkindi;

                AlertDialog.Builder builder = new AlertDialog.Builder(yemekListesi.this);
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

    public class webYemekListesi extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... strings) {
            Functions fonksiyonlar = new Functions();
            // Runs on a worker thread with the ogrenci_sinif_yil_id that onCreate read before
            // execute.
            return fonksiyonlar.uzakYemekListesi(ogrenci_sinif_yil_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try{
                List<HashMap<String, String>> listem = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();
                // Only a "success" string parsing to 1 fills the list; other values show the error
                // toast, and a null json reaches the NullPointerException catch.
                int success = Integer.parseInt(json.getString("success"));

                if(success == 1){
                    JSONArray icerikListele = json.getJSONArray("icerikListele");

                    for (int i = 0; i<icerikListele.length(); i++) {
                        JSONObject icerik = icerikListele.getJSONObject(i);
                        String tarih = icerik.getString("tarih");
                        String ogun_sabah = icerik.getString("ogun_sabah");
                        String ogun_ogle = icerik.getString("ogun_ogle");
                        String ogun_ikindi = icerik.getString("ogun_ikindi");

                        HashMap itemlerim = new HashMap();
                        itemlerim.put("tarih", tarih);
                        itemlerim.put("ogun_sabah", ogun_sabah);
                        itemlerim.put("ogun_ogle", ogun_ogle);
                        itemlerim.put("ogun_ikindi", ogun_ikindi);

                        listem.add(itemlerim);
                    }

                    // The from and to arrays pair by index: "tarih" to tvTarih, "ogun_sabah" to
                    // txtOgunSabah and so on. The click handler reads these same ids, so changing
                    // them here means changing them there too.
                    simpleAdapter = new SimpleAdapter(yemekListesi.this, listem, R.layout.liste_tekil_yemek,
                            new String[] {"tarih", "ogun_sabah", "ogun_ogle", "ogun_ikindi"}
                            , new int[] { R.id.tvTarih, R.id.txtOgunSabah, R.id.txtOgunOgle, R.id.txtOgunIkindi });

                    lv.setAdapter(simpleAdapter);

                    pDialog.dismiss();
                }else{
                    Toast.makeText(yemekListesi.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
                }

                // Executed on both branches, so the dialog closes even when success is not 1.
                pDialog.cancel();

            }catch (JSONException | NullPointerException e){
                // JSON processing failed
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(yemekListesi.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Showing progress dialog before sending http request
            pDialog = new ProgressDialog(
                    yemekListesi.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            // Blocks user dismissal while the request runs; pDialog is assigned here and closed in
            // onPostExecute, so both steps act on the dialog this task opened.
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }
    }
}
