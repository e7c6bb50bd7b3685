/*
 * Shows the selected student's profile: the parent's relation, name and phone at the top and a
 * list of dated measurement entries below. onCreate binds the views, reads ogrenci_id from the
 * default SharedPreferences and starts webProfil through the same connectivity check and retry
 * Snackbar used elsewhere. The task fetches JSON on a background thread through Functions, then
 * fills the parent TextViews and a SimpleAdapter on the UI thread. Tapping a row reads the bound
 * TextViews back and shows height, weight, age and absence in an AlertDialog titled with that
 * entry's date.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class profil extends AppCompatActivity {

    // SharedPreferening için gerekli değişkenler
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    //
    // Listview için Gerekli Değişkenler
    //
    ListView lv;
    /**
     * Filled from the top-level "veli_telefon", "veli_adi_soyadi" and "nesi" values, and only when
     * "success" is 1.
     */
    TextView veliTelefon;
    TextView veliAdSoyad;
    TextView veliNesi;

    //
    // Topbar için gerekli değişkenler
    //
    ImageView profil_resmi;
    TextView ogrenciProfilAdSoyad;
    TextView ogrenciProfilSinif;
    Intent i; // Intent

    //
    // Menu için gerekli değişkenler
    //
    LinearLayout anket;
    LinearLayout kutuphane;
    LinearLayout galeri;
    LinearLayout duyurular;
    LinearLayout yemekListesi;
    LinearLayout etut;
    LinearLayout profil;
    LinearLayout ayarlar;
    LinearLayout sinavlar;
    LinearLayout ilgiKart;
    LinearLayout revir;
    LinearLayout rehberlik;
    LinearLayout mesaj;
    LinearLayout veliGorusmeGunleri;

    SimpleAdapter simpleAdapter;
    ProgressDialog pDialog;

    /**
     * Read once in onCreate, defaulting to "1", and sent by webProfil from the background thread.
     */
    String ogrenci_id;
    String veli_id;
    String veli_kullanici_adi;
    String ogrenci_ad_soyad;
    String ogrenci_sinif;
    String ogrenci_sinif_yil_id;
    String ogrenci_foto_url;
    String giris_tur;
    String ilgi_card_adres; // ilgi card için gelen adresin alınacağı değişken

    /**
     * True only when an active network exists and reports both available and connected; a null
     * active network gives false straight away.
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
     * Each retry from the Snackbar comes back here, so connectivity is checked again before every
     * attempt.
     */
    public void fonksiyonCalistir() {
        if (InternetKontrol()) { // İnternet var ise
            new webProfil().execute();

        } else { // İnternet yok ise
            internetYokMesaji();
        }
    }

    /**
     * The Snackbar stays until retry is tapped; the tap dismisses it and calls fonksiyonCalistir,
     * which shows a new one if still offline.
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
        setContentView(R.layout.profil);

        preferences   = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor        = preferences.edit();

        //
        // Listview için gerekli tanımlamalar
        //
        lv  = findViewById(R.id.lwProfil);
        veliNesi = findViewById(R.id.tvVeliNesi);
        veliAdSoyad = findViewById(R.id.tvVeliAdSoyad);
        veliTelefon = findViewById(R.id.tvVeliTelefon);

        //
        // SharePreference değerlerinin alınması
        //
        ogrenci_id = preferences.getString("ogrenci_id", "1");

        // Started only after ogrenci_id is read, because doInBackground reads that field; with
        // nothing stored, "1" is sent.
        fonksiyonCalistir();

        //
        // Listview satırına tıklandığında olacak işlemlerin tanımlanması
        //
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Listview da seçili satırın verilerin alınması.
                TextView txtSeciliBoy = view.findViewById(R.id.txtBoy);
                // These ids must match the to array of the adapter in webProfil, since the dialog
                // text comes from the row's bound views, not from the list data.
                String strSecilenBoy = txtSeciliBoy.getText().toString();

                TextView txtSeciliKilo = view.findViewById(R.id.txtKilo);
                String strSecilenKilo = txtSeciliKilo.getText().toString();

                TextView txtSeciliTarih = view.findViewById(R.id.tvTarih);
                String strSecilenTarih = txtSeciliTarih.getText().toString();

                TextView txtSeciliYas = view.findViewById(R.id.txtYas);
                String strSecilenYas = txtSeciliYas.getText().toString();

                TextView txtSeciliDevamsizlik = view.findViewById(R.id.txtDevamsizlik);
                String strSecilenDevamsizlik = txtSeciliDevamsizlik.getText().toString();

                // Dialogda Göstereceğin değerlerin formunun oluşturulması
                String strMessage = "Boy : " + strSecilenBoy + "\n\nKilo : " + strSecilenKilo + "\n\nYaş : " + strSecilenYas + "\n\nDevamsızlık : " + strSecilenDevamsizlik;

                // Diyalog Penceresinin Oluşması
                AlertDialog.Builder builder = new AlertDialog.Builder(profil.this);
                // The date becomes the dialog title and the other four values the message; for a
                // row with boy "120", kilo "25", yas "7" and devamsizlik "2" the message reads
                // "Boy : 120", "Kilo : 25", "Yaş : 7", "Devamsızlık : 2", separated by blank
                // lines.
                builder.setTitle(strSecilenTarih);
                builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setMessage(strMessage);
                AlertDialog dialog = builder.create();

                // The dialog has only the "Kapat" button, which just dismisses it.
                dialog.show();

            }
        });
    }

    /**
     * Runs in AsyncTask order: the progress dialog in onPreExecute, the remote call in
     * doInBackground, the views and list in onPostExecute; the params are not used.
     */
    public class webProfil extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(profil.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            Functions functions = new Functions();
            // The result is returned as is; a null result ends in the NullPointerException catch
            // in onPostExecute.
            return functions.uzakProfil(ogrenci_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();

                String success = json.getString("success");

                // All four top-level values are read before "success" is checked, so a response
                // missing any of them goes to the catch and its toast even when "success" is not
                // 1.
                String nesi = json.getString("nesi");
                String veli_adi_soyadi = json.getString("veli_adi_soyadi");
                String veli_telefon = json.getString("veli_telefon");

                if (Integer.parseInt(success) == 1) {

                    // Veli adı, nesi ve telefon değerlerinin atanması.

                    veliNesi.setText(nesi);
                    veliAdSoyad.setText(veli_adi_soyadi);
                    veliTelefon.setText(veli_telefon);

                    JSONArray olcumler;

                    olcumler = json.getJSONArray("icerikListele");

                    // Each entry must hold all five keys; one missing key throws JSONException and
                    // no entries are shown.
                    for (int i = 0; i < olcumler.length(); i++) {

                        JSONObject objOlcum = olcumler.getJSONObject(i);
                        String tarih = objOlcum.getString("tarih");
                        String boy = objOlcum.getString("boy");
                        String kilo = objOlcum.getString("kilo");
                        String yas = objOlcum.getString("yas");
                        String devamsizlik = objOlcum.getString("devamsizlik");

                        map = new HashMap<String, String>();

                        map.put("tarih", tarih);
                        map.put("boy", boy);
                        map.put("kilo", kilo);
                        map.put("yas", yas);
                        map.put("devamsizlik", devamsizlik);

                        mylist.add(map);
                    }

                    // The from and to arrays pair by position, "tarih" to tvTarih through
                    // "devamsizlik" to txtDevamsizlik; the click handler depends on this pairing.
                    simpleAdapter = new SimpleAdapter(profil.this, mylist, R.layout.liste_tekil_profil,
                            new String[]{"tarih", "boy", "kilo", "yas", "devamsizlik"},
                            new int[]{R.id.tvTarih, R.id.txtBoy, R.id.txtKilo, R.id.txtYas, R.id.txtDevamsizlik});

                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();
                } else {
                    // Any "success" other than 1 leaves the parent fields and list unchanged and
                    // shows only the toast.
                    Toast.makeText(profil.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
                }

                // Runs on both branches, so the progress dialog is always closed once a response
                // has been parsed.
                pDialog.cancel();

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(profil.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
