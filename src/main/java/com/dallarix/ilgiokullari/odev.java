/*
 * Shows a list of entries fetched for the student's class and opens one in a dialog when tapped.
 * onCreate reads ids from default shared preferences and calls fonksiyonCalistir. That method
 * checks connectivity and either starts webOdev or shows a snackbar whose retry calls it again.
 * webOdev shows the progress dialog held in pDialog, requests the list through Functions with
 * ogrenci_sinif_id and binds tarih, saat and konu to the row views. The click handler reads those
 * values back from the tapped row's views, not from the adapter data.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class odev extends AppCompatActivity {

    ListView lv;

    SimpleAdapter simpleAdapter;
    Intent i;
    ProgressDialog pDialog;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Of these, only ogrenci_sinif_id is sent with the request.
     */
    String strCepTelefonu, strParola, ogrenci_sinif_yil_id, ogrenci_sinif_id, ogrenci_id;

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected.
     */
    public boolean InternetKontrol() {
        boolean internet_kontrol = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()){
            internet_kontrol=true;
        }
        return internet_kontrol;
    }

    public void fonksiyonCalistir() {
        if(InternetKontrol()){
            new webOdev().execute();
        }else{
            internetYokMesaji();
        }
    }

    /**
     * The snackbar stays until its retry is tapped. The retry dismisses it and reruns the check,
     * so staying offline shows a fresh snackbar.
     */
    public void internetYokMesaji() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),"İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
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
        setContentView(R.layout.odev);

        lv = findViewById(R.id.lwEtut);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        // Missing values fall back to "1", so with nothing saved the request is sent with
        // ogrenci_sinif_id "1".
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id","1");
        ogrenci_sinif_id = preferences.getString("ogrenci_sinif_id","1");
        ogrenci_id = preferences.getString("ogrenci_id","1");

        // Rows appear only after onPostExecute binds them on the main thread, so setting the click
        // listener afterwards misses no clicks.
        fonksiyonCalistir();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String saat= ((TextView)view.findViewById(R.id.txtSaat)).getText().toString();
                String konu= ((TextView)view.findViewById(R.id.txtKonu)).getText().toString();
                String tarih= ((TextView)view.findViewById(R.id.tvTarih)).getText().toString();

                // The content is loaded as HTML, so these newline characters count only as
                // whitespace. Any visible line breaks come from markup inside saat or konu.
                String icerik = "\n" + saat + "\n\n\n" + konu;
                AlertDialog.Builder kutu = new AlertDialog.Builder(odev.this);
                kutu.setTitle(tarih);

                WebView wv = new WebView(odev.this);
                // loadData with text/html treats icerik as markup, so HTML inside saat or konu is
                // rendered rather than shown as text.
                wv.loadData(icerik, "text/html; charset=utf-8", "UTF-8");

                kutu.setView(wv);


                kutu.setNegativeButton("Kapat", new AlertDialog.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.dismiss();
                    }
                });

                kutu.show();



            }

        });
    }

    /**
     * Fetches the list in the background and binds it on the main thread. A success of 1 with an
     * empty array binds an empty list and shows no message.
     */
    public class webOdev extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(odev.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions func = new Functions();
            return func.uzakOdev(ogrenci_sinif_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            JSONArray cekilen_veri = null;
            ArrayList<HashMap<String, String>> valueArr = new ArrayList<HashMap<String, String>>();

            try {
                HashMap<String, String> values = new HashMap<String, String>();
                // A null response makes json.getString throw NullPointerException, which the catch
                // turns into the same error toast.
                int success = Integer.parseInt(json.getString("success"));
                if(success==1){
                    cekilen_veri = json.getJSONArray("icerikListele");
                    for(int i = 0; i < cekilen_veri.length(); i++)
                    {
                        JSONObject jsonobject = cekilen_veri.getJSONObject(i);

                        String tarih = jsonobject.getString("tarih");
                        String saat = jsonobject.getString("saat");
                        String konu = jsonobject.getString("konu");

                        // A new map is made for each row because the list keeps references.
                        // Reusing one map would repeat the last row everywhere.
                        values = new HashMap<String, String>();
                        values.put("tarih", tarih);
                        values.put("saat", saat);
                        values.put("konu", konu);

                        valueArr.add(values);
                    }
                    // Keys pair with view ids by index: tarih to tvTarih, saat to txtSaat and konu
                    // to txtKonu. These are the same ids the click handler reads back.
                    simpleAdapter = new SimpleAdapter(odev.this, valueArr, R.layout.liste_tekil_etut, new String[]{"tarih", "saat", "konu"}, new int[]{R.id.tvTarih, R.id.txtSaat, R.id.txtKonu});
                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();
                }else{
                    Toast.makeText(
                            odev.this,
                            "Hata oluştu",
                            Toast.LENGTH_SHORT).show();
                }
                // Also runs after the error toast, so any success value other than 1 still closes
                // the dialog. After a parse error the catch closes it.
                pDialog.cancel();
            } catch ( JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(odev.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
