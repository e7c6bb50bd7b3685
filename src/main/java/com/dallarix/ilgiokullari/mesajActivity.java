/*
 * Lists the user's message rooms and opens one on tap. onCreate reads ids and giris_tur from
 * default shared preferences. When giris_tur is "1" it runs webSohbetVarmi, and any other value
 * runs webSohbetGetirOgretmen. Each fonksiyonCalistir method checks connectivity first and
 * otherwise shows a snackbar whose retry calls it again. Each AsyncTask shows a progress dialog
 * kept in the shared pDialog field, fetches JSON through Functions on a background thread and
 * binds rows to lv on the main thread. When no room exists, a confirm dialog leads to a create
 * task, and a successful teacher create reruns the list fetch.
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

public class mesajActivity extends AppCompatActivity {

    ListView lv;

    SimpleAdapter simpleAdapter;
    Intent i;
    /**
     * Shared by all four tasks. Each onPreExecute replaces it, so an onPostExecute closes
     * whichever dialog was created last. The teacher flow starts tasks one after another and
     * relies on this order.
     */
    ProgressDialog pDialog;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Read once in onCreate. giris_tur selects both the flow and the click header. Every request
     * sends the veli_id and ogrenci_id pair, the teacher requests included. ust_bilgi is rebuilt
     * on each click.
     */
    String veli_id, ogrenci_id, giris_tur, veli_ad_soyad, ust_bilgi;

    String ogrenci_sinif_yil_id;

    /**
     * Returns true only when getActiveNetworkInfo is non-null and reports both available and
     * connected. The && short-circuit stops the later checks from running when it is null.
     */
    public boolean InternetKontrol() {
        boolean internet_kontrol = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()){
            internet_kontrol=true;
        }
        return internet_kontrol;
    }

    /**
     * Starts the teacher's room list fetch, or the retry snackbar when offline. It is also called
     * after a room is created, to refresh the list.
     */
    public void fonksiyonCalistirOgretmen() {
        if(InternetKontrol()){
            new webSohbetGetirOgretmen().execute();
        }else{
            internetYokOgretmen();
        }
    }

    /**
     * Creates a room from the parent's side. It is reached only from the confirm dialog and from
     * its own offline retry.
     */
    public void fonksiyonCalistirSohbetOlustur() {
        if(InternetKontrol()){
            new webSohbetOlustur().execute();
        }else{
            internetYokMesajiOlustur(false);
        }
    }

    /**
     * Creates a room with the parent. Offline it shows internetYokMesajiOlustur, whose retry runs
     * this method again, so a retry stays on the teacher's creation path.
     */
    public void fonksiyonCalistirSohbetOlusturOgretmen() {
        if(InternetKontrol()){
            new webSohbetOlusturOgretmen().execute();
        }else{
            internetYokMesajiOlustur(true);
        }
    }

    public void fonksiyonCalistirSohbetVarmi() {
        if(InternetKontrol()){
            new webSohbetVarmi().execute();
        }else{
            internetYokMesaji();
        }
    }

    /**
     * The indefinite snackbar stays until the retry is tapped. The retry dismisses it before
     * rechecking, so a second offline result shows a fresh one.
     */
    public void internetYokMesaji() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),"İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                fonksiyonCalistirSohbetVarmi();
            }
        });
        snackbar.show();
    }

    /**
     * The ogretmen flag picks which create path the retry reruns, so one snackbar method serves
     * both roles.
     */
    public void internetYokMesajiOlustur(final boolean ogretmen) {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),"İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                if (ogretmen) {
                    fonksiyonCalistirSohbetOlusturOgretmen();
                } else {
                    fonksiyonCalistirSohbetOlustur();
                }
            }
        });
        snackbar.show();
    }

    public void internetYokOgretmen() {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),"İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                fonksiyonCalistirOgretmen();
            }
        });
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mesaj);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        // Missing preferences fall back to "1" for the ids and for giris_tur, so a user with no
        // saved login type takes the giris_tur "1" flow.
        veli_id = preferences.getString("veli_id", "1");
        ogrenci_id = preferences.getString("ogrenci_id", "1");
        giris_tur = preferences.getString("giris_tur", "1");
        veli_ad_soyad = preferences.getString("veli_ad_soyad", "Anonim");

        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id","0");

        lv = findViewById(R.id.lwMesajlar);

        // Only the exact string "1" takes the first branch. Any other stored value loads the
        // teacher list.
        if(giris_tur.equals("1")){
            fonksiyonCalistirSohbetVarmi();
        }else{
            fonksiyonCalistirOgretmen();
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The room key is read back from the row's txtMesajId view rather than from the
                // adapter data at position. Every adapter in this class binds mesaj_id to that id.
                String oda_id= ((TextView)view.findViewById(R.id.txtMesajId)).getText().toString();

                Intent intent = new Intent(getApplicationContext(), ChatYapActivity.class);
                intent.putExtra("odaKey", oda_id);
                // The header view has to exist in the clicked row. Lists for giris_tur "1" use
                // liste_tekil_sohbet_varmi, which binds tvOgretmenAdi. Other lists use
                // liste_tekil_sohbet_ogretmen, which binds tvOgrenciAdiSoyadi.
                if(giris_tur.equals("1")){
                    ust_bilgi= "ÖĞRETMEN > " + ((TextView)view.findViewById(R.id.tvOgretmenAdi)).getText().toString();
                }else{
                    ust_bilgi= "ÖĞRENCİ > " + ((TextView)view.findViewById(R.id.tvOgrenciAdiSoyadi)).getText().toString();
                }
                intent.putExtra("ust_bilgi", ust_bilgi);

                startActivity(intent);
            }

        });

    }

    /**
     * Asked when webSohbetVarmi gets a success other than 1. Evet starts the parent's create task.
     * Hayır only cancels and leaves lv without an adapter.
     */
    public void sohbet_olusturulsun_mu(){
        AlertDialog.Builder kutu = new AlertDialog.Builder(this);
        kutu.setTitle("Mesaj");
        kutu.setMessage("Öğrencinin sınıf öğretmeniyle konuşma başlatılsın mı?");
        kutu.setCancelable(true).setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                fonksiyonCalistirSohbetOlustur();
            }
        }).setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = kutu.create();
        dialog.show();
    }

    /**
     * Shown after the teacher's list is bound when varmi is 0. Evet creates the room, and on
     * success the list is fetched again.
     */
    public void sohbet_olusturulsun_mu_ogretmen(){
        AlertDialog.Builder kutu = new AlertDialog.Builder(this);
        kutu.setTitle("Mesaj");
        kutu.setMessage("Öğrencinin velisiyle konuşma başlatılsın mı?");
        kutu.setCancelable(true).setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                fonksiyonCalistirSohbetOlusturOgretmen();
            }
        }).setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = kutu.create();
        dialog.show();
    }

    /**
     * Checks for the parent's rooms. A success of 1 binds the rows even when the array is empty,
     * so an empty list shows no prompt. Any other success value opens the create dialog instead.
     */
    public class webSohbetVarmi extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(mesajActivity.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions func = new Functions();
            // Runs off the main thread, and its result goes straight to onPostExecute. A null
            // result there makes json.getString throw the NullPointerException that the catch
            // handles.
            return func.uzakMesajSohbetVarmi(veli_id, ogrenci_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            JSONArray cekilen_veri = null;
            ArrayList<HashMap<String, String>> valueArr = new ArrayList<HashMap<String, String>>();

            try {
                HashMap<String, String> values = new HashMap<String, String>();
                // success arrives as a string and is parsed. For example, {"success":"0"} never
                // reads the array and goes to the prompt.
                int success = Integer.parseInt(json.getString("success"));
                if(success==1){
                    cekilen_veri = json.getJSONArray("icerikListele");
                    for(int i = 0; i < cekilen_veri.length(); i++)
                    {
                        JSONObject jsonobject = cekilen_veri.getJSONObject(i);
                        String mesaj_id = jsonobject.getString("mesaj_id");
                        String ogretmen_adi_soyadi = jsonobject.getString("ogretmen_adi_soyadi");

                        // A new map is made for each row because the list holds references.
                        // Reusing one map would make every row show the last entry's values.
                        values = new HashMap<String, String>();
                        values.put("mesaj_id", mesaj_id);
                        values.put("ogretmen_adi_soyadi", ogretmen_adi_soyadi);

                        valueArr.add(values);
                    }
                    // Keys and view ids pair up by index. mesaj_id goes to the txtMesajId view
                    // that the click handler reads, and ogretmen_adi_soyadi goes to tvOgretmenAdi.
                    simpleAdapter = new SimpleAdapter(mesajActivity.this, valueArr, R.layout.liste_tekil_sohbet_varmi, new String[]{"mesaj_id", "ogretmen_adi_soyadi"}, new int[]{R.id.txtMesajId,R.id.tvOgretmenAdi});
                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();

                }else{
                    sohbet_olusturulsun_mu();
                }
                // Runs on both branches, so the dialog is closed even when the list is not
                // replaced. A JSONException skips it, and the catch closes the dialog instead.
                pDialog.cancel();
            } catch ( JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(getApplicationContext(), "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Creates a room for the parent and expects the response in the same icerikListele shape as
     * webSohbetVarmi. It binds that list directly, so no second fetch is needed. A failure only
     * shows a toast and leaves lv as it was.
     */
    public class webSohbetOlustur extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(mesajActivity.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions func = new Functions();
            // Sends the same veli_id and ogrenci_id pair as the existence check.
            return func.uzakMesajSohbetOlustur(veli_id, ogrenci_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            JSONArray cekilen_veri = null;
            ArrayList<HashMap<String, String>> valueArr = new ArrayList<HashMap<String, String>>();

            try {
                HashMap<String, String> values = new HashMap<String, String>();
                int success = Integer.parseInt(json.getString("success"));
                if(success==1){
                    cekilen_veri = json.getJSONArray("icerikListele");
                    for(int i = 0; i < cekilen_veri.length(); i++)
                    {
                        JSONObject jsonobject = cekilen_veri.getJSONObject(i);
                        String mesaj_id = jsonobject.getString("mesaj_id");
                        String ogretmen_adi_soyadi = jsonobject.getString("ogretmen_adi_soyadi");

                        values = new HashMap<String, String>();
                        values.put("mesaj_id", mesaj_id);
                        values.put("ogretmen_adi_soyadi", ogretmen_adi_soyadi);

                        valueArr.add(values);
                    }
                    simpleAdapter = new SimpleAdapter(mesajActivity.this, valueArr, R.layout.liste_tekil_sohbet_varmi, new String[]{"mesaj_id", "ogretmen_adi_soyadi"}, new int[]{R.id.txtMesajId,R.id.tvOgretmenAdi});
                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();

                }else{
                    Toast.makeText(
                            getApplicationContext(),
                            "Sohbet başlatılamadı, lütfen tekrar deneyin.",
                            Toast.LENGTH_SHORT).show();
                }
                pDialog.cancel();
            } catch ( JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(getApplicationContext(), "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Creates the room from the teacher's side. Nothing in the response is read except success.
     */
    public class webSohbetOlusturOgretmen extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(mesajActivity.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions func = new Functions();
            return func.uzakMesajSohbetOlusturOgretmen(veli_id, ogrenci_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            try {
                int success = Integer.parseInt(json.getString("success"));
                // On success this does not bind the response. It closes this dialog and runs a new
                // list fetch, whose fresh progress dialog the cancel below must not close.
                if(success==1){

                    pDialog.dismiss();
                    // execute runs the new task's onPreExecute at once on this thread. pDialog
                    // therefore already points to the new dialog when this method returns.
                    fonksiyonCalistirOgretmen();
                    return;

                }else{
                    Toast.makeText(
                            getApplicationContext(),
                            "Sohbet başlatılamadı, lütfen tekrar deneyin.",
                            Toast.LENGTH_SHORT).show();
                }
                pDialog.cancel();
            } catch ( JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(getApplicationContext(), "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Fetches the teacher's rooms with student and parent details and binds them with a photo per
     * row. Afterwards varmi decides whether to offer creating a room. After a successful create
     * this cycle runs again, so if varmi is still 0 the prompt appears again.
     */
    public class webSohbetGetirOgretmen extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(mesajActivity.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions func = new Functions();
            return func.uzakMesajSohbetListeleOgretmen(veli_id, ogrenci_id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            JSONArray icerik = null;
            ArrayList<HashMap<String, String>> valueArr = new ArrayList<HashMap<String, String>>();

            try {
                HashMap<String, String> values = new HashMap<String, String>();
                // Worked case: {"success":"1","varmi":"0","icerikListele":[]} binds an empty list,
                // closes the dialog and then opens the create prompt.
                String success = json.getString("success");
                // Read before "success" is checked, so a response without varmi throws even on
                // failure and ends in the catch.
                String varmi = json.getString("varmi");
                if(Integer.parseInt(success)==1){
                    icerik = json.getJSONArray("icerikListele");
                    for(int i = 0; i < icerik.length(); i++)
                    {
                        JSONObject jsonobject = icerik.getJSONObject(i);
                        String mesaj_id = jsonobject.getString("mesaj_id");
                        String ogrenci_sinif = jsonobject.getString("ogrenci_sinif");
                        String ogrenci_ad_soyad = jsonobject.getString("ogrenci_ad_soyad");
                        // This local shadows the veli_ad_soyad field only inside the loop. The
                        // field keeps the value read from preferences.
                        String veli_ad_soyad = jsonobject.getString("veli_ad_soyad");
                        String fotograf = jsonobject.getString("fotograf");

                        values = new HashMap<String, String>();
                        values.put("mesaj_id", mesaj_id);
                        values.put("ogrenci_sinif", ogrenci_sinif);
                        values.put("ogrenci_ad_soyad", ogrenci_ad_soyad);
                        values.put("veli_ad_soyad", veli_ad_soyad);
                        values.put("fotograf", fotograf);

                        valueArr.add(values);
                    }
                    // Keys and ids pair up by index. fotograf goes to ivOgrenciResmi and is
                    // handled by the binder below, and the other keys are set as text.
                    simpleAdapter = new SimpleAdapter(mesajActivity.this, valueArr, R.layout.liste_tekil_sohbet_ogretmen, new String[]{"fotograf", "ogrenci_ad_soyad", "veli_ad_soyad", "ogrenci_sinif", "mesaj_id"}, new int[]{R.id.ivOgrenciResmi, R.id.tvOgrenciAdiSoyadi, R.id.tvVeliAdiSoyadi, R.id.txtOgrenciSinif, R.id.txtMesajId});
                    simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        // Returning true tells SimpleAdapter the view is already bound. Returning
                        // false lets it apply its default binding, which sets text on the
                        // TextViews. For the image view, textRepresentation is the row's fotograf
                        // string.
                        public boolean setViewValue(View view, Object data,
                                                    String textRepresentation) {
                            if (view.getId() == R.id.ivOgrenciResmi) {

                                ImageView imageView = (ImageView) view;

                                // load the photo address into the image view
                                Picasso.with(mesajActivity.this).load(textRepresentation).into(imageView);

                                return true;
                            }
                            return false;
                        }
                    });
                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();

                    // Checked after the list is bound and the dialog closed, so the prompt appears
                    // over the loaded rows. Any varmi other than 0 shows nothing.
                    if(Integer.parseInt(varmi)==0){
                        sohbet_olusturulsun_mu_ogretmen();
                    }

                }else{
                    Toast.makeText(
                            getApplicationContext(),
                            "Hata oluştu, lütfen tekrar deneyiniz.",
                            Toast.LENGTH_SHORT).show();
                }
                pDialog.cancel();
            } catch ( JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(getApplicationContext(), "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
