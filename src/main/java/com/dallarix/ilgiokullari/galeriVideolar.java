/*
 * Loads a list of gallery videos for the student whose id is kept in default shared preferences,
 * and opens a player screen when a row is tapped. onCreate reads the stored ids and calls
 * fonksiyonCalistir. That method either starts the webVideoListele task or, when there is no
 * connection, shows a snackbar whose retry action calls fonksiyonCalistir again. The task fetches
 * JSON through Functions off the main thread, then turns the "icerikListele" array into
 * SimpleAdapter rows on lv. A tap reads two text values back from the tapped row and hands them to
 * videoOynatici through shared preferences, not through Intent extras.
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

public class galeriVideolar extends AppCompatActivity {

    Intent i;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Set in onCreate from default shared preferences, each falling back to "1" when its key is
     * absent; only ogrenci_id is sent to the web call.
     */
    String ogrenci_sinif_yil_id,ogrenci_sinif_id,ogrenci_id,strCepTelefonu,strParola;
    /**
     * Shared by the task's onPreExecute, which creates and shows it, and onPostExecute, which
     * closes it; each run replaces it with a new dialog.
     */
    ProgressDialog pDialog;
    ListView lv;
    SimpleAdapter simpleAdapter;
    /**
     * True only when an active network exists and reports both available and connected; the null
     * check comes first so the two later calls are not made on null.
     */
    public boolean InternetKontrol(){
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        return ( conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected() );
    }

    /**
     * Single entry point for loading; the retry action also calls it, so every retry checks
     * connectivity again and builds a fresh task, because an AsyncTask instance can be executed
     * only once.
     */
    public void fonksiyonCalistir(){
        if(InternetKontrol()){
            new webVideoListele().execute();
        }else{
            internetYokMesaji();
        }
    }
    /**
     * The snackbar has indefinite length, so it stays until its action is pressed; the action
     * dismisses it and re-runs fonksiyonCalistir, which shows a new snackbar if the device is
     * still offline.
     */
    public void internetYokMesaji(){
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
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
        setContentView(R.layout.galeri_videolar);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        lv = findViewById(R.id.lwEtut);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id","1");
        ogrenci_sinif_id = preferences.getString("ogrenci_sinif_id","1");
        ogrenci_id = preferences.getString("ogrenci_id","1");
        // Runs after lv is found because onPostExecute sets the adapter on lv; the result arrives
        // later on the main thread, after onCreate has returned.
        fonksiyonCalistir();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values are read from the row's views, not from the data list. Through the
                // adapter mapping, txtKonu holds the entry's "fotograf" field and tvTarih its
                // "baslik".
                TextView tvVideoUrl = view.findViewById(R.id.txtKonu);
                String video_url = tvVideoUrl.getText().toString();
                TextView tvBaslik = view.findViewById(R.id.tvTarih);
                String baslik_video = tvBaslik.getText().toString();
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preferences.edit();
                editor.putString("video_url",video_url);
                editor.putString("baslik",baslik_video);
                // commit() writes synchronously, so both values are stored before startActivity
                // launches the player.
                editor.commit();
                i = new Intent(getBaseContext(),videoOynatici.class);
                startActivity(i);
            }
        });
    }
    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * execute() is called with no arguments, so args is empty.
     */
    public class webVideoListele extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions functions = new Functions();
            return functions.uzakGaleriVideolar(ogrenci_id);
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(galeriVideolar.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
        /**
         * When "success" is 1, the list is filled; any other number shows an error toast. A null
         * result or a missing key reaches the catch block, and the dialog is closed on each of
         * these paths.
         */
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
                HashMap<String,String> map = new HashMap<>();
                // Eğer kayıt varsa
                if(Integer.parseInt(json.getString("success")) == 1)
                {
                    JSONArray jsonArray = json.getJSONArray("icerikListele");
                    // One row per array element: an array of three entries gives three rows, and
                    // an empty array gives an empty list.
                    for (int i = 0;i< jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // A new map per entry is needed because dataList keeps references; reusing
                        // one map would make every row show the last entry.
                        map = new HashMap<>();
                        map.put("tarih",jsonObject.getString("baslik"));
                        map.put("saat",jsonObject.getString("baslik"));
                        map.put("konu",jsonObject.getString("fotograf"));
                        dataList.add(map);
                    }
                    // Keys and view ids pair up by position: "tarih" goes to tvTarih, "saat" to
                    // txtSaat and "konu" to txtKonu.
                    simpleAdapter = new SimpleAdapter(galeriVideolar.this,dataList,R.layout.liste_tekil_etut,new String[]{"tarih","saat","konu"},new int[]{R.id.tvTarih,R.id.txtSaat,R.id.txtKonu});
                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();
                }else{
                    Toast.makeText(galeriVideolar.this,"Hata oluştu",Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the dialog also closes when "success" is not 1.
                pDialog.cancel();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(galeriVideolar.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
