/*
 * Lists lesson videos for the student's class-year id read from default SharedPreferences. The
 * list is fetched on start through webDersVideolari and shown with a SimpleAdapter. Each JSON item
 * becomes a row whose title is "ders_adi > adi", with ders_adi and aciklama in the other two
 * fields. Tapping a row copies its aciklama text into the video_url preference and its title into
 * baslik, then opens videoOynatici.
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

public class dersVideolari extends AppCompatActivity {

    String strParola, strCepTelefonu;



    ProgressDialog pDialog ;

    Intent intent ;
    String ogrenci_sinif_yil_id,ogrenci_sinif_id,ogrenci_id ;

    SharedPreferences preferences ;
    SharedPreferences.Editor editor ;

    ListView lv ;
    SimpleAdapter simpleAdapter ;

    /**
     * True only with an active network that is both available and connected; no active network
     * gives false.
     */
    public boolean InternetKontrol(){

        ConnectivityManager cn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cn.getActiveNetworkInfo() != null
                && cn.getActiveNetworkInfo().isAvailable()
                && cn.getActiveNetworkInfo().isConnected())
        {
            return true;
        }
        else {

            return false;

        } }

    public void fonksiyonCalistir(){

        if (InternetKontrol()) {
            new webDersVideolari().execute();

        } else {

            internetYokMesaji();

        }

    }

    /**
     * Indefinite bar whose action dismisses it and calls fonksiyonCalistir again, so the list load
     * is retried until a connection is found or the user stops tapping.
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

        setContentView(R.layout.ders_videolari);

        // SharedPreferences Oluşturma

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();


        // ListView Oluşturma

        lv = findViewById(R.id.lwEtut);


        // SharedPreferences Oluşturma

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id","1");
        ogrenci_sinif_id = preferences.getString("ogrenci_sinif_id","1");
        ogrenci_id = preferences.getString("ogrenci_id","1");




        // Loads the list as soon as the screen is created; rows appear once onPostExecute sets the
        // adapter.
        fonksiyonCalistir();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View view1, final int position,
                                    long id) {

                // The values are read back from the row's own text views, so they depend on the
                // from/to mapping in onPostExecute: txtKonu holds aciklama and tvTarih holds the
                // combined title.
                TextView textView = view1.findViewById(R.id.txtSaat);
                String strVideo = textView.getText().toString();

                textView = view1.findViewById(R.id.txtKonu);
                String strAciklama = textView.getText().toString();

                textView = view1.findViewById(R.id.tvTarih);
                String strVideoAdi = textView.getText().toString();


                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preferences.edit();

                // commit writes synchronously, so video_url and baslik are saved before
                // videoOynatici starts. For example, a row titled "Matematik > Kesirler" stores
                // that text as baslik.
                editor.putString("video_url", strAciklama);
                editor.putString("baslik", strVideoAdi);
                editor.commit();



                intent = new Intent(getBaseContext(), videoOynatici.class);

                startActivity(intent);





            }
        });



    }




    public class webDersVideolari extends AsyncTask<JSONObject,JSONObject,JSONObject> {

        @Override
        protected JSONObject doInBackground(JSONObject... par) {

            Functions functions = new Functions();

            return functions.uzakDersVideolari(ogrenci_sinif_yil_id);
        }


        @Override
        protected void onPostExecute(final JSONObject json) {
            super.onPostExecute(json);

            // Built fresh on every load, so a repeated request replaces the list rather than
            // adding to it.
            ArrayList<HashMap<String, String>> derslistesi = new ArrayList<HashMap<String, String>>();

            try {

                if (Integer.parseInt(json.getString("success")) == 1 ) {



                    JSONArray icerikListele;


                    icerikListele = json.getJSONArray("icerikListele");

                    // Each item must have ders_adi, adi and aciklama. A missing key throws
                    // JSONException, which drops the whole list and shows the error toast.
                    for (int i = 0; i<icerikListele.length();i++){

                        JSONObject jsonObject = icerikListele.getJSONObject(i);

                        HashMap<String, String > parsDetay = new HashMap<>();
                        parsDetay.put("tarih",jsonObject.getString("ders_adi") + " > " + jsonObject.getString("adi"));
                        parsDetay.put("saat",jsonObject.getString("ders_adi"));
                        parsDetay.put("konu",jsonObject.getString("aciklama"));

                        derslistesi.add(parsDetay);

                    }

                    // Keys and view ids pair by position: tarih goes to tvTarih, saat to txtSaat
                    // and konu to txtKonu.
                    String[] from = {"tarih","saat","konu"};
                    int[] to = {R.id.tvTarih,R.id.txtSaat,R.id.txtKonu};

                    simpleAdapter = new SimpleAdapter(dersVideolari.this,derslistesi,R.layout.liste_tekil_etut,from,to);

                    lv.setAdapter(simpleAdapter);

                    pDialog.dismiss();

                }else {

                    Toast.makeText(dersVideolari.this, "Hata oluştu", Toast.LENGTH_SHORT).show();

                }

                pDialog.cancel();

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(dersVideolari.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Shows a non-cancellable wait dialog before the request starts; the result handler is
         * what closes it.
         */
        protected void onPreExecute() {

            pDialog = new ProgressDialog(dersVideolari.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
    }

}
