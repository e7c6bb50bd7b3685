/*
 * Shows a weekly timetable for the class whose id is kept in default shared preferences. onCreate
 * reads that id, finds the list and calls fonksiyonCalistir. That method starts webDersProgrami
 * or, when offline, shows a snackbar whose retry action calls it again. The task fetches JSON
 * through Functions.uzakDersProgrami on a worker thread. It then builds a fixed header row plus
 * one row per lesson slot, with five weekday columns, into a SimpleAdapter on lv.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hakkinda extends AppCompatActivity {

    TextView tvHakkinda;
    Intent i;
    /**
     * sinif_id is set in onCreate from "ogrenci_sinif_id", falling back to "1" when the key is
     * absent.
     */
    String sinif_id,facebook,instagram,twitter,harita_str;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Created in onPreExecute and closed in onPostExecute; a new dialog replaces it on each run.
     */
    ProgressDialog pDialog;
    ListView lv;
    SimpleAdapter simpleAdapter;
    /**
     * True only when an active network exists and reports both available and connected; the null
     * test guards the later calls.
     */
    public boolean InternetKontrol(){
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        return ( conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected() );
    }

    /**
     * The retry action calls this too, so each retry checks connectivity again and creates a new
     * task, since an AsyncTask runs once.
     */
    public void fonksiyonCalistir(){
        if(InternetKontrol()){
            new webDersProgrami().execute();
        }else{
            internetYokMesaji();
        }
    }
    /**
     * The indefinite snackbar stays until its action is pressed; a retry while still offline shows
     * another one.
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
        setContentView(R.layout.hakkinda);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        sinif_id = preferences.getString("ogrenci_sinif_id","1");
        // lv must be found before fonksiyonCalistir, because onPostExecute sets the adapter on it.
        lv = findViewById(R.id.lwDersProgrami);
        fonksiyonCalistir();
    }
    public class webDersProgrami extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions functions = new Functions();
            // execute() passes no arguments; the class id comes from the activity field.
            return functions.uzakDersProgrami(sinif_id);
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(hakkinda.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
        /**
         * When "success" is 1, the table is shown; any other number shows an error toast. A null
         * result or a missing key goes to the catch block, and the dialog closes on each path.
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
                    // The header row is added first with fixed labels, so list position 0 is
                    // always the header and lesson rows start at position 1, even when the array
                    // is empty.
                    map = new HashMap<>();
                    map.put("ders_saat_id","DERS");
                    map.put("pazartesi","PAZARTESİ");
                    map.put("sali","SALI");
                    map.put("carsamba","ÇARŞAMBA");
                    map.put("persembe","PERŞEMBE");
                    map.put("cuma","CUMA");
                    dataList.add(map);
                    for (int i = 0;i< jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        map = new HashMap<>();
                        // Slot number and time range share one cell on two lines. For example, "3"
                        // and "10:00-10:40" give "3\n10:00-10:40".
                        map.put("ders_saat_id",jsonObject.getString("ders_saat_id")+"\n"+jsonObject.getString("ders_bas_bitis"));
                        map.put("pazartesi",jsonObject.getString("pazartesi"));
                        map.put("sali",jsonObject.getString("sali"));
                        map.put("carsamba",jsonObject.getString("carsamba"));
                        map.put("persembe",jsonObject.getString("persembe"));
                        map.put("cuma",jsonObject.getString("cuma"));
                        dataList.add(map);
                    }
                    // The six keys map by position to the six TextViews of
                    // liste_tekil_ders_programi, from the slot cell through Friday.
                    simpleAdapter = new SimpleAdapter(hakkinda.this,dataList,R.layout.liste_tekil_ders_programi,new String[]{"ders_saat_id","pazartesi","sali","carsamba","persembe","cuma"},new int[]{R.id.tvDersSaat,R.id.tvPazartesi,R.id.tvSali,R.id.tvCarsamba,R.id.tvPersembe,R.id.tvCuma});
                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();
                }else{
                    Toast.makeText(hakkinda.this,"Hata oluştu",Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the dialog also closes when "success" is not 1.
                pDialog.cancel();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(hakkinda.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
