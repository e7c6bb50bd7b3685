/*
 * Shows the students linked to the stored parent id and login type, and when a row is tapped saves
 * that student's details into the default SharedPreferences and opens MainActivity. onCreate reads
 * veli_id and giris_tur first, then fonksiyonCalistir checks connectivity and either runs
 * webOgrenciListele or shows a Snackbar whose retry repeats the check. The list task fetches JSON
 * on a background thread through Functions and builds a SimpleAdapter on the UI thread. Each row
 * carries hidden TextViews whose text the click handler reads back. Separately, a success callback
 * fills bildirim_token and sends it, with veli_id and giris_tur, through webTokenAl, which has its
 * own retry path.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.squareup.picasso.Picasso;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ogrenciSecimi extends AppCompatActivity {

    /**
     * Filled by webOgrenciListele; the click handler reads values back out of its row views.
     */
    ListView lv;
    /**
     * Non-cancelable progress dialog created in onPreExecute and closed on every path of
     * onPostExecute.
     */
    ProgressDialog pDialog;

    /**
     * Copied from preferences in onCreate and read on the background thread by both tasks, so they
     * must be set before either task starts.
     */
    String giris_tur;
    String veli_id;
    String strParola;
    String strCepTelefonu;
    /**
     * Set only inside the success callback registered in onCreate, just before
     * fonksiyonCalistirToken runs; webTokenAl sends whatever it holds.
     */
    String bildirim_token;

    /**
     * Returns true only when an active network exists and reports both available and connected; a
     * null active network short-circuits to false before the other two calls.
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

    // SharedPreferening için gerekli değişkenler
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Intent intent;
    SimpleAdapter simpleAdapter;

    /**
     * Confirmation dialog: "Evet" finishes this activity, "Hayır" cancels the dialog, and because
     * it is cancelable, back or a tap outside also closes it without finishing.
     */
    public void cikis () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ÇIKIŞ");
        builder.setMessage("Uygulama kapatılsın mı?");
        builder.setCancelable(true)
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Entry point for loading the list; the retry Snackbar calls it again, so every retry repeats
     * the connectivity check.
     */
    public void fonksiyonCalistir() {
        if (InternetKontrol()) { // İnternet var ise
            new webOgrenciListele().execute();

        } else { // İnternet yok ise
            internetYokMesaji();
        }
    }

    public void fonksiyonCalistirToken() {
        if (InternetKontrol()) { // İnternet var ise
            new webTokenAl().execute();

        } else { // İnternet yok ise
            internetYokMesaji_token();
        }
    }

    /**
     * The Snackbar stays until the user taps retry; tapping dismisses it and calls
     * fonksiyonCalistir, which shows a fresh Snackbar if the device is still offline.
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

    /**
     * Same pattern as internetYokMesaji but bound to fonksiyonCalistirToken, so a retry here
     * re-sends only the token and does not reload the list.
     */
    public void internetYokMesaji_token() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                fonksiyonCalistirToken();
            }
        });
        snackbar.show();
    }

    /**
     * Back is routed to the confirmation dialog instead of leaving the screen at once.
     */
    public void onBackPressed() {

        cikis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ogrenci_secimi);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // If nothing is stored under these keys, "1" is used for both.
        veli_id = preferences.getString("veli_id", "1");
        giris_tur = preferences.getString("giris_tur", "1");
        lv = findViewById(R.id.lwOgrenciler);

        // The load is started before the listener below is attached; onPostExecute runs later on
        // the UI thread, so the listener is already set when rows appear.
        fonksiyonCalistir();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Row values are read from the tapped row's TextViews, not from the adapter's
                // list; this works only because the adapter binds each map key to these ids.
                TextView seciliOgrenciId = view.findViewById(R.id.txtOgrenciId);
                String secilenOgrenciId = seciliOgrenciId.getText().toString();

                TextView seciliFotoUrl = view.findViewById(R.id.txtOgrenciFotoUrl);
                String secilenFotoUrl = seciliFotoUrl.getText().toString();

                TextView seciliOgrenciSinif = view.findViewById(R.id.txtOgrenciSinif);
                String secilenOgrenciSinif = seciliOgrenciSinif.getText().toString();

                TextView seciliOgrenciAdSoyad = view.findViewById(R.id.tvAdiSoyadi);
                String secilenOgrenciAdSoyad = seciliOgrenciAdSoyad.getText().toString();

                TextView seciliOgrenciSinifYilId = view.findViewById(R.id.txtOgrenciSinifYilId);
                String secilenOgrenciSinifYilId = seciliOgrenciSinifYilId.getText().toString();

                TextView seciliOgrenciSinifId = view.findViewById(R.id.txtOgrenciSinifId);
                String secilenOgrenciSinifId = seciliOgrenciSinifId.getText().toString();

                // Öğrenci Id değerinin kaydedilmesi
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preferences.edit();
                // All six values are written in one commit, which is synchronous, so they are
                // stored before MainActivity is started on the next line.
                editor.putString("ogrenci_id", secilenOgrenciId);
                editor.putString("ogrenci_foto_url", secilenFotoUrl);
                editor.putString("ogrenci_ad_soyad", secilenOgrenciAdSoyad);
                editor.putString("ogrenci_sinif", secilenOgrenciSinif);
                editor.putString("ogrenci_sinif_yil_id", secilenOgrenciSinifYilId);
                editor.putString("ogrenci_sinif_id", secilenOgrenciSinifId);
                editor.commit();

                // A new MainActivity is started on every tap; this activity is not finished here.
                intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
            }
        });

        // The listener is tied to this activity, so it is removed when the activity stops; on
        // success it stores instanceIdResult.a() in bildirim_token and starts the token request,
        // and with no failure listener a failure does nothing.
        FirebaseInstanceId.b().c().addOnSuccessListener(this, new OnSuccessListener<com.google.firebase.iid.a_2>() {
            @Override
            public void onSuccess(com.google.firebase.iid.a_2 instanceIdResult) {
                bildirim_token = instanceIdResult.a();
                fonksiyonCalistirToken();
            }
        });
    }

    /**
     * Runs in AsyncTask order: onPreExecute shows the dialog, doInBackground calls the remote
     * list, onPostExecute builds the adapter; the params are not used.
     */
    public class webOgrenciListele extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(ogrenciSecimi.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            Functions functions = new Functions();
            // Whatever Functions returns is passed on as is; a null result surfaces as a
            // NullPointerException in onPostExecute and is caught there.
            return functions.uzakOgrenciListele(veli_id, giris_tur);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();

                // A null response or one without "success" is caught below, and "success" is read
                // as an integer where only 1 counts as success.
                String success = json.getString("success");

                if (Integer.parseInt(success) == 1) {

                    JSONArray ogrenciler;

                    ogrenciler = json.getJSONArray("icerikListele");

                    // Every entry must contain all six keys; one missing key throws JSONException,
                    // drops the whole list and shows the error toast.
                    for (int i = 0; i < ogrenciler.length(); i++) {
                        JSONObject objOgrenci = ogrenciler.getJSONObject(i);
                        String ogrenci_id = objOgrenci.getString("ogrenci_id");
                        String adi_soyadi = objOgrenci.getString("adi_soyadi");
                        String ogrenci_sinif_yil_id = objOgrenci.getString("ogrenci_sinif_yil_id");
                        String ogrenci_sinif_id = objOgrenci.getString("sinif_id");
                        String fotograf = objOgrenci.getString("fotograf");
                        String sinif = objOgrenci.getString("sinif");

                        map = new HashMap<String, String>();
                        map.put("ogrenci_id", ogrenci_id);
                        map.put("adi_soyadi", adi_soyadi);
                        map.put("fotograf", fotograf);
                        // The photo URL goes under two keys so it can be bound both to the hidden
                        // txtOgrenciFotoUrl, read back on tap, and to the ImageView through the
                        // binder.
                        map.put("foto_url", fotograf);
                        map.put("ogrenci_sinif_yil_id", ogrenci_sinif_yil_id);
                        map.put("ogrenci_sinif_id", ogrenci_sinif_id);
                        map.put("sinif", sinif);
                        mylist.add(map);
                    }

                    // The from and to arrays pair by position, for example "sinif" to
                    // txtOgrenciSinif and "fotograf" to ivOgrenciResmi; reordering one without the
                    // other breaks both the display and the click handler.
                    simpleAdapter = new SimpleAdapter(ogrenciSecimi.this, mylist, R.layout.liste_tekil_ogrenci_yeni,
                            new String[] {"sinif", "foto_url", "adi_soyadi", "ogrenci_id", "fotograf", "ogrenci_sinif_yil_id", "ogrenci_sinif_id"},
                            new int[] {R.id.txtOgrenciSinif, R.id.txtOgrenciFotoUrl, R.id.tvAdiSoyadi, R.id.txtOgrenciId, R.id.ivOgrenciResmi, R.id.txtOgrenciSinifYilId, R.id.txtOgrenciSinifId});

                    // Only the student image is handled here; returning true tells SimpleAdapter
                    // this view is done, false lets it apply its default text binding to every
                    // other view.
                    simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data, String textRepresentation) {

                            if (view.getId() == R.id.ivOgrenciResmi) {

                                ImageView imageView = (ImageView) view;
                                // Picasso loads the URL from the row's "fotograf" value
                                // asynchronously into the ImageView.
                                Picasso.with(ogrenciSecimi.this).load(textRepresentation).into(imageView);
                                return true;

                            } else return false;
                        }
                    });

                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();
                } else {
                    // Any "success" other than 1 leaves the list as it was and only shows the
                    // toast.
                    Toast.makeText(ogrenciSecimi.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
                }

                // Reached on both branches, so the dialog is closed even when "success" is not 1.
                pDialog.cancel();

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(ogrenciSecimi.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the stored token without any progress dialog; the only visible result is a toast when
     * "success" is not 1.
     */
    public class webTokenAl extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            Functions functions = new Functions();
            return functions.uzakBildirimToken(bildirim_token, veli_id, giris_tur);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                String success = json.getString("success");

                // Success needs no further action, so this branch is empty.
                if (Integer.parseInt(success) == 1) {

                } else {
                    Toast.makeText(ogrenciSecimi.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
