/*
 * Lists the surveys available to the signed-in parent and opens one on tap. onCreate reads the
 * parent and class-year ids from default shared preferences, then fonksiyonCalistir either starts
 * the webAnket task or shows a retry snackbar when offline. The task fetches the survey list off
 * the main thread, turns each entry into a row map and binds it to the ListView, where each row
 * keeps its survey id in a text view. Tapping a row copies that id and name into shared
 * preferences, where anketDetay reads them when it starts, and then closes this screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class anket extends AppCompatActivity {

    Intent i;
    ListView lv;
    SimpleAdapter simpleAdapter;
    ProgressDialog pDialog;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String strCepTelefonu,strParola,veli_id,giris_tur;
    String ogrenci_sinif_yil_id;

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; a missing active network gives false rather than an exception, because the null
     * check runs first and && short-circuits.
     */
    public boolean InternetKontrol(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Single entry point for loading, used at start and by the snackbar retry, so connectivity is
     * checked again on each attempt.
     */
    public void fonksiyonCalistir(){
        if(InternetKontrol()){
            new webAnket().execute();

        }else {
            internetYokMesaji();
        }
    }

    public void internetYokMesaji(){
        // LENGTH_INDEFINITE keeps the message until the user acts; the action dismisses it and
        // calls fonksiyonCalistir again, which shows a fresh snackbar if the device is still
        // offline.
        final Snackbar snackbar=Snackbar.make(findViewById(android.R.id.content), "İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();//kapat
                fonksiyonCalistir();
            }
        });
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anket);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        // Defaults apply when nothing was saved: "1" for the parent id and "0" for the class-year
        // id, and these strings go to the request unchanged.
        veli_id=preferences.getString("veli_id", "1");
        giris_tur=preferences.getString("giris_tur", "1");

        ogrenci_sinif_yil_id=preferences.getString("ogrenci_sinif_yil_id", "0");
        lv=findViewById(R.id.lwAnketler);

        // Loading can start before the click listener is attached because the list stays empty
        // until onPostExecute fills it on the main thread.
        fonksiyonCalistir();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The survey id is read back from the row view, not the adapter data; it reaches
                // the row only because the adapter maps "anket_id" to txtAnketId.
                TextView tvAnketId = view.findViewById(R.id.txtAnketId);
                String anket_id=tvAnketId.getText().toString();

                TextView tvAnketAdi = view.findViewById(R.id.tvAnketAdi);
                String anket_adi=tvAnketAdi.getText().toString();

                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preferences.edit();
                editor.putString("anket_id", anket_id);
                editor.putString("anket_adi_ust", anket_adi);
                // commit writes synchronously, so both values are stored before anketDetay starts
                // and reads "anket_id" and "anket_adi_ust" in its onCreate.
                editor.commit();

                i = new Intent(getBaseContext(), anketDetay.class);
                startActivity(i);
                // Closing this activity means going back from the detail screen does not return to
                // this list.
                finish();
            }});

    }

    public class webAnket extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(anket.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions functions = new Functions();
            // Runs on a worker thread; the returned object, possibly null, is handed to
            // onPostExecute on the main thread.
            return functions.uzakAnket(ogrenci_sinif_yil_id, veli_id);
        }
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();
                // A non-numeric "success" throws outside the catch and ends the activity; a null
                // response (no body) or a missing "success" is caught below.
                if (Integer.parseInt(json.getString("success")) == 1) {
                    JSONArray jArray = json.getJSONArray("icerikListele");
                    // Each survey becomes one map with the three keys used by the adapter; an
                    // entry missing any of them throws JSONException and the whole list is dropped
                    // with an error toast.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject anketObj = jArray.getJSONObject(i);
                        String anket_adi = anketObj.getString("anket_adi");
                        String son_katilim_tarihi = anketObj.getString("son_katilim_tarihi");
                        String anket_id = anketObj.getString("anket_id");

                        map = new HashMap<String, String>();
                        map.put("anket_adi", anket_adi);
                        map.put("son_katilim_tarihi", son_katilim_tarihi);
                        map.put("anket_id", anket_id);
                        list.add(map);
                    }
                    // The from and to arrays pair by position: "anket_adi" to tvAnketAdi,
                    // "son_katilim_tarihi" to tvAnketTarih and "anket_id" to txtAnketId.
                    simpleAdapter = new SimpleAdapter(anket.this, list, R.layout.liste_tekil_anket, new String[]{"anket_adi", "son_katilim_tarihi", "anket_id"}, new int[]{R.id.tvAnketAdi, R.id.tvAnketTarih, R.id.txtAnketId});
                    simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {
                            if (view.getId() == R.id.ivOgrenciResmi) {
                                ImageView iv = (ImageView) view;
                                Picasso.with(anket.this).load(textRepresentation).into(iv);
                                return true;
                            }
                            return false;
                        }
                    });

                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();
                } else {
                    Toast.makeText(anket.this, "Hata oluştu",Toast.LENGTH_SHORT).show();
                }
                // Reached after both the success and the failure branch, so the progress dialog is
                // closed either way.
                pDialog.cancel();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(anket.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
