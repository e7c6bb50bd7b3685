/*
 * Lists guidance entries for the stored ogrenci_sinif_yil_id and, when one is tapped, shows its
 * HTML content in a WebView inside a dialog titled with its date. onCreate reads the id from the
 * default SharedPreferences and starts webRehberlik through a connectivity check, with a Snackbar
 * whose retry repeats the attempt. The task fetches JSON on a background thread through Functions
 * and binds each entry's "tarih", "baslik" and "icerik" to row views. The click handler reads
 * "icerik" from txtOgunOgle and "tarih" from txtOgunIkindi, so it depends on that adapter mapping.
 */
package com.dallarix.ilgiokullari;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class rehberlik extends AppCompatActivity {

    // SharedPreferening için gerekli değişkenler
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    //
    // Listview için Gerekli Değişkenler
    //
    ListView lv;

    SimpleAdapter simpleAdapter;
    ProgressDialog pDialog;
    String strParola;
    String strCepTelefonu;
    /**
     * Read once in onCreate, defaulting to "1", and sent by webRehberlik from the background
     * thread.
     */
    String ogrenci_sinif_yil_id;
    Intent i;

    /**
     * True only when an active network exists and reports both available and connected.
     */
    public boolean InternetKontrol() {
        boolean internetVar = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (mConnectivityManager.getActiveNetworkInfo() != null
                && mConnectivityManager.getActiveNetworkInfo().isAvailable()
                && mConnectivityManager.getActiveNetworkInfo().isConnected()) {
            internetVar = true;
        }

        return internetVar;
    }

    /**
     * Called from onCreate and from the Snackbar retry, so each attempt checks connectivity again.
     */
    public void fonksiyonCalistir() {
        if (InternetKontrol()) { // İnternet var ise
            new webRehberlik().execute();

        } else { // İnternet yok ise
            internetYokMesaji();
        }
    }

    /**
     * The Snackbar stays until retry is tapped; the tap dismisses it and repeats
     * fonksiyonCalistir.
     */
    public void internetYokMesaji() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                fonksiyonCalistir();
            }
        });
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rehberlik);

        preferences   = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor        = preferences.edit();

        //
        // Listview için gerekli tanımlamalar
        //
        lv  = findViewById(R.id.lwYemekListesi);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // Must be assigned before fonksiyonCalistir, because the background task reads this field.
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id", "1");

        fonksiyonCalistir();

        //
        // Listview satırına tıklandığında olacak işlemlerin tanımlanması
        //
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // txtOgunOgle holds the entry's "icerik" and txtOgunIkindi its "tarih" because of
                // the adapter's to array; changing that order changes what this dialog shows.
                TextView seciliIcerik = view.findViewById(R.id.txtOgunOgle);
                String icerik = seciliIcerik.getText().toString();

                TextView seciliTarih = view.findViewById(R.id.txtOgunIkindi);
                String tarih = seciliTarih.getText().toString();

                // Diyalog Penceresinin Oluşması
                AlertDialog.Builder builder = new AlertDialog.Builder(rehberlik.this);
                builder.setTitle(tarih);
                builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // İçerik HTML olarak bir WebView içinde gösterilir
                WebView webView = new WebView( rehberlik.this );
                // The content string is passed as is with an HTML MIME type, so markup inside
                // "icerik" is rendered; a new WebView is built for every tap.
                webView.loadData(icerik, "text/html; charset=utf-8", "UTF-8");
                builder.setView(webView);

                // builder.show creates and displays the dialog in one call; "Kapat" is its only
                // button.
                builder.show();

            }
        });
    }

    /**
     * Runs in AsyncTask order: the progress dialog, then the remote call, then the list built on
     * the UI thread; the params are not used.
     */
    public class webRehberlik extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(rehberlik.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            Functions functions = new Functions();
            // The result is returned as is; a null result is handled by the NullPointerException
            // catch in onPostExecute.
            return functions.uzakRehberlik(ogrenci_sinif_yil_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();

                // A null response or a missing "success" key ends in the catch below. Only the
                // value 1 counts as success.
                String success = json.getString("success");

                if (Integer.parseInt(success) == 1) {

                    JSONArray rehberlikler;

                    rehberlikler = json.getJSONArray("icerikListele");

                    // Each entry must contain "tarih", "baslik" and "icerik"; one missing key
                    // throws JSONException and no entries are shown.
                    for (int i = 0; i < rehberlikler.length(); i++) {
                        JSONObject objRehberlik = rehberlikler.getJSONObject(i);
                        String tarih = objRehberlik.getString("tarih");
                        String baslik = objRehberlik.getString("baslik");
                        String icerik = objRehberlik.getString("icerik");

                        map = new HashMap<String, String>();

                        map.put("tarih", tarih);
                        map.put("baslik", baslik);
                        map.put("icerik", icerik);

                        mylist.add(map);
                    }

                    // The four keys pair with the four ids by position, so "baslik" fills both
                    // tvTarih and txtOgunSabah, "icerik" fills txtOgunOgle and "tarih" fills
                    // txtOgunIkindi.
                    simpleAdapter = new SimpleAdapter(rehberlik.this, mylist, R.layout.liste_tekil_rehberlik,
                            new String[] {"baslik", "baslik", "icerik", "tarih"},
                            new int[] {R.id.tvTarih, R.id.txtOgunSabah, R.id.txtOgunOgle, R.id.txtOgunIkindi});

                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();
                } else {
                    Toast.makeText(rehberlik.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
                }

                // Runs on both branches, so the progress dialog is closed whether or not "success"
                // is 1.
                pDialog.cancel();

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(rehberlik.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
