/*
 * Settings screen that loads the four notification flags from the local database into switches. It
 * shows the role, name and username held in default SharedPreferences. From here the user can save
 * those flags, clear the stored session, view about text sent by the server or change the
 * password. Network work runs in two AsyncTasks that each create the shared pDialog in
 * onPreExecute and close it in onPostExecute. The password flow depends on call order: the
 * dialog's save handler fills parola and parolaYeni before starting webSifreDegistir, whose
 * background step reads those fields and whose result handler closes the dialog held in the dialog
 * field.
 */
package com.dallarix.ilgiokullari;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ayarlar extends AppCompatActivity {


    ProgressDialog pDialog;
    SimpleAdapter simpleAdapter;
    TextView tvAdres, tvTelefon, tvFax, tvEmail, tvWeb, tvBaslik;
    Intent intent;
    String facebook, instagram, twitter;

    /**
     * Master switch plus three sub-switches for sound, vibration and announcements; their states
     * are saved as "1" or "0" strings.
     */
    Switch swBildirimSesiDurumu,swBildirim,swBildirimTitresimDurumu,swBildirimDuyuru;

    String bildirim;
    String bildirimSesi;
    String bildirim_titresim;
    String bildirim_duyuru;

    // Ayarlar Sayfası İşlemleri

    String giris_tur;
    String veli_id;
    String ogrenci_id;
    String ogrenci_ad_soyad;
    String ogrenci_foto_url;
    String ogrenci_sinif;
    String ogrenci_sinif_yil_id;
    String veli_ad_soyad;
    String ilgi_card_adres;


    TextView ogrenciProfilAdSoyad ;
    TextView ogrenciProfilSinif ;
    SharedPreferences preferences ;
    SharedPreferences.Editor editor ;

    /**
     * Filled from preferences and from the password dialog, then read by webSifreDegistir on its
     * worker thread, so they must be set before execute is called.
     */
    String veli_kullanici_adi,parola,parolaYeni,parolaYeniTekrar,harita_str;

    AlertDialog.Builder alert ;
    /**
     * Holds the open password dialog so that webSifreDegistir can close it after a successful
     * change.
     */
    AlertDialog dialog;

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; with no active network the first check fails and the result is false.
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

    /**
     * Starts the about request when online; otherwise shows the retry bar instead of starting the
     * task.
     */
    public void fonksiyonCalistir(){

        if (InternetKontrol()) {
            new webHakkinda().execute();

        } else {

            internetYokMesaji();

        }

    }

    /**
     * The bar stays until its action is tapped. The action dismisses it and calls
     * fonksiyonCalistir, which checks the connection again and either starts the about request or
     * shows a new bar.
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

        setContentView(R.layout.ayarlar);

        TextView tvStatu =findViewById(R.id.tvStatu);
        TextView tvAdSoyad =findViewById(R.id.tvAdSoyad);
        TextView tvKullaniciAdi =findViewById(R.id.tvKullaniciAdi);

        // Veri Sıfırla, Şifre Değiştir ve Hakkında

        Button btnVeriSil = findViewById(R.id.btnVeriSil);
        Button ayarBtnHakkinda= findViewById(R.id.ayarBtnHakkinda);
        Button btnSifreDegistir = findViewById(R.id.btnSifreDegistir);


        // Switch Buttonları

        swBildirim = findViewById(R.id.swBildirim);
        swBildirimSesiDurumu = findViewById(R.id.swBildirimSesi);
        swBildirimTitresimDurumu = findViewById(R.id.swBildirimTitresim);
        swBildirimDuyuru = findViewById(R.id.swBildirimDuyuru);

        Button ayarKaydet = findViewById(R.id.ayarKaydet);



        // SQL elemanlarını geri okuma

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        // Each flag comes back as a string and only "1" counts as on.
        HashMap<String, String> user_bidirim = db.oturumDurumGetir();

        bildirim = user_bidirim.get("bildirim").toString();

        bildirimSesi = user_bidirim.get("bildirimSesi").toString();

        bildirim_duyuru =  user_bidirim.get("bildirim_duyuru").toString();

        bildirim_titresim =  user_bidirim.get("bildirim_titresim").toString();


        // Sub-switches are restored only when the master flag is "1"; otherwise all four start off
        // whatever the stored sub-flags say. For example, stored flags 0,1,1,1 load as four
        // switches off.
        if(bildirim.equals("1")){

            swBildirim.setChecked(true);

            if(bildirimSesi.equals("1")){

                swBildirimSesiDurumu.setChecked(true);

            }
            if(bildirim_duyuru.equals("1")){

                swBildirimDuyuru.setChecked(true);

            }
            if(bildirim_titresim.equals("1")){

                swBildirimTitresimDurumu.setChecked(true);

            }

        }else{

            swBildirim.setChecked(false);
            swBildirimSesiDurumu.setChecked(false);
            swBildirimTitresimDurumu.setChecked(false);
            swBildirimDuyuru.setChecked(false);

        }

        // Added after the initial states are set, so loading does not cascade. From here on, each
        // change of the master switch forces all three sub-switches to its new state, so turning
        // it on enables all three even if some were off before.
        swBildirim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                boolean _yeni_durum = false;

                if(swBildirim.isChecked()){

                    _yeni_durum = true;

                }

                swBildirimSesiDurumu.setChecked(_yeni_durum);
                swBildirimTitresimDurumu.setChecked(_yeni_durum);
                swBildirimDuyuru.setChecked(_yeni_durum);


            }
        });

        ogrenciProfilAdSoyad =  findViewById(R.id.tvOgrenciProfilAdSoyad);
        ogrenciProfilSinif =  findViewById(R.id.tvOgrenciProfilSinif);

        // SharedPreferences Oluşturma

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // Every key falls back to "1" when missing, so an unset giris_tur shows the parent label.
        giris_tur = preferences.getString("giris_tur", "1");
        veli_id = preferences.getString("veli_id", "1");
        ogrenci_id = preferences.getString("ogrenci_id", "1");
        ogrenci_ad_soyad = preferences.getString("ogrenci_ad_soyad", "1");
        ogrenci_foto_url = preferences.getString("ogrenci_foto_url","1");
        ogrenci_sinif = preferences.getString("ogrenci_sinif","1");
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id","1");
        veli_ad_soyad = preferences.getString("veli_ad_soyad","1");
        veli_kullanici_adi = preferences.getString("veli_kullanici_adi","1");
        ilgi_card_adres = preferences.getString("ilgi_card_adres","1");

        if(giris_tur.equals("1")){
            tvStatu.setText("Veli");
        }else{
            tvStatu.setText("Öğretmen");
        }

        tvAdSoyad.setText(veli_ad_soyad);
        tvKullaniciAdi.setText(veli_kullanici_adi);

        ayarKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each flag starts as "0" and becomes "1" only for a checked switch; the
                // sub-switches are saved as they stand, even when the master is off.
                String _bildirim="0",_bildirimSesi="0",_bildirimDuyuru="0",_bildirimTitresim="0";

                if(swBildirim.isChecked()){
                    _bildirim = "1";
                }

                if(swBildirimSesiDurumu.isChecked()){
                    _bildirimSesi = "1";
                }

                if(swBildirimDuyuru.isChecked()){
                    _bildirimDuyuru = "1";
                }

                if(swBildirimTitresimDurumu.isChecked()){
                    _bildirimTitresim = "1";
                }


                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                db.bildirimDurumGuncelle(_bildirim, _bildirimSesi, _bildirimDuyuru, _bildirimTitresim);

                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Ayarlar güncellendi.", Snackbar.LENGTH_SHORT);
                snackbar.setActionTextColor(Color.WHITE);

                snackbar.show();



            }
        });

        // Veri Sıfırlama
        btnVeriSil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                // Writes three empty strings into the same slots that the password change fills
                // with username, new password and login type.
                db.oturumDurumGuncelle("","","");

                Toast.makeText(ayarlar.this, "Bilgiler sıfırlandı.", Toast.LENGTH_SHORT).show();


            }
        });


        // Hakkında
        ayarBtnHakkinda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fonksiyonCalistir();
            }
        });


        btnSifreDegistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new builder and dialog are made on every tap and the dialog field is
                // overwritten, so it refers to the most recently opened password dialog.
                alert = new AlertDialog.Builder(ayarlar.this);
                View mView = getLayoutInflater().inflate(R.layout.sifre_degistir, null);


                alert.setTitle("ŞİFRE DEĞİŞTİR");
                final EditText etParola=
                        mView.findViewById(R.id.etParola);

                final  EditText etParolaYeni
                        =mView.findViewById(R.id.etParolaYeni);

                final  EditText etParolaYeniTekrar
                        =mView.findViewById(R.id.etParolaYeniTekrar);

                final  Button btnSifreVazgec
                        =mView.findViewById(R.id.btnSifreVazgec);

                final Button btnSifreKaydet
                        = mView.findViewById(R.id.btnSifreKaydet);


                alert.setView(mView);
                alert.setCancelable(true);
                dialog = alert.create();

                btnSifreVazgec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });

                btnSifreKaydet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        parola = etParola.getText().toString();
                        parolaYeni = etParolaYeni.getText().toString();
                        parolaYeniTekrar = etParolaYeniTekrar.getText().toString();

                        // Checks run in order and stop at the first failure: missing current
                        // password, then mismatch, then length. For example, new "abc" with repeat
                        // "abd" reports the mismatch, while "abc" twice reports the six-character
                        // minimum.
                        if(parola.length()<1){

                            Toast.makeText(ayarlar.this, "Varolan parolanızı girin.", Toast.LENGTH_SHORT).show();

                        }else if(!parolaYeni.equals(parolaYeniTekrar)){

                            Toast.makeText(ayarlar.this, "Girdiğiniz parolalar uyuşmuyor.", Toast.LENGTH_SHORT).show();

                        } else if(parolaYeni.length()<6){

                            Toast.makeText(ayarlar.this, "Yeni parola en az 6 basamaklı olmalıdır.", Toast.LENGTH_SHORT).show();

                        }else{

                            // Valid input leaves the dialog open; it closes only when the server
                            // reports success.
                            webSifreDegistirCalistir();

                        }



                    }
                });

                dialog.show();


            }
        });

    }



    /**
     * Starts the password change only when InternetKontrol reports a connection; otherwise shows
     * the shared retry bar.
     */
    public void webSifreDegistirCalistir(){

        if (InternetKontrol()) {
            new webSifreDegistir().execute();

        } else {

            internetYokMesaji();

        }

    }
    /**
     * Sends the stored username, current password, login type and new password to the server off
     * the main thread and reports the outcome back on the main thread.
     */
    public class webSifreDegistir extends AsyncTask<JSONObject,JSONObject,JSONObject> {

        @Override
        protected JSONObject doInBackground(JSONObject... par) {

            Functions functions = new Functions();

            // Argument order is username, current password, login type, new password.
            return functions.uzakSifreDegistir(veli_kullanici_adi
                    ,parola,giris_tur,parolaYeni);
        }


        @Override
        protected void onPostExecute(final JSONObject json) {
            super.onPostExecute(json);



            try {

                // The success field is read as a string and parsed. A value of 1 counts as
                // success; anything else shows the server's sonuc text and keeps the password
                // dialog open for another try.
                if (Integer.parseInt(json.getString("success")) == 1 ) {

                    Toast.makeText(ayarlar.this, json.getString("sonuc"), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    // Stores the new password locally with the username and login type so the
                    // saved session matches the server after the change.
                    db.oturumDurumGuncelle(veli_kullanici_adi,parolaYeni,giris_tur);


                }else {

                    Toast.makeText(ayarlar.this, json.getString("sonuc"), Toast.LENGTH_SHORT).show();


                }

                pDialog.dismiss();

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(ayarlar.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Runs on the main thread before doInBackground, so pDialog exists before onPostExecute
         * touches it; since the user cannot cancel it, onPostExecute is what closes it.
         */
        protected void onPreExecute() {

            pDialog = new ProgressDialog(ayarlar.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Fetches the about text from the server and shows it in a dialog with a single close button.
     */
    public class webHakkinda extends AsyncTask<JSONObject,JSONObject,JSONObject> {

        @Override
        protected JSONObject doInBackground(JSONObject... par) {

            Functions functions = new Functions();

            return functions.uzakHakkinda();
        }


        @Override
        protected void onPostExecute(final JSONObject json) {
            super.onPostExecute(json);

            try {

                // On success the text under hakkinda becomes the dialog message; any other success
                // value shows only the generic error toast.
                if (Integer.parseInt(json.getString("success")) == 1 ) {


                    AlertDialog.Builder alert = new AlertDialog.Builder(ayarlar.this);

                    alert.setTitle("İLGİ OKULLARI");

                    alert.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alert.setMessage(json.getString("hakkinda"));

                    alert.show();

                    pDialog.dismiss();

                }else {

                    Toast.makeText(ayarlar.this, "Hata oluştu", Toast.LENGTH_SHORT).show();

                }

                pDialog.cancel();

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(ayarlar.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }

        protected void onPreExecute() {

            pDialog = new ProgressDialog(ayarlar.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
    }

}
