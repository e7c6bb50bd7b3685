/*
 * Logs a user in by phone number, password and user type, and opens the student selection screen
 * on success. btn_ic checks the input and the chosen radio button, then fonksiyonCalistir starts
 * webGirisYap or shows a retry snackbar when offline. The task sends the three strings through
 * Functions.uzakGirisYap. On success it stores the returned fields in default shared preferences,
 * saves the credentials through DatabaseHandler when the switch is on, and finishes. onCreate
 * reads a stored login from the same handler and, if one is found, fills the form and submits it
 * without a tap.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class girisYap extends AppCompatActivity {

    EditText cepTelefonu,parola;
    RadioGroup radioGroup;
    Button girisYap;
    Intent i;
    RadioButton radioButton;
    ProgressDialog pDialog;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Set by btn_ic before the task starts and read by doInBackground on the worker thread;
     * strGirisTur is always "1" or "2" once set.
     */
    String strCepTelefonu,strParola,strGirisTur;
    Switch beniHatirla;

    public boolean InternetKontrol(){
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        return ( conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected() );
    }
    /**
     * Checks run in order and stop at the first failure. A 9-character phone such as "555123456"
     * gives the phone toast. A valid phone with the 5-character password "abc12" gives the
     * password toast. Only lengths are checked, not the characters.
     */
    public void btn_ic(){
        strCepTelefonu = cepTelefonu.getText().toString();
        strParola = parola.getText().toString();
        if(strCepTelefonu.length()<10){
            Toast.makeText(getApplicationContext(),"Geçersiz telefon numarası",Toast.LENGTH_SHORT).show();
        }else if(strParola.length()<6){
            Toast.makeText(getApplicationContext(),"Geçersiz parola",Toast.LENGTH_SHORT).show();
        }else {
            // getCheckedRadioButtonId returns -1 when no button in the group is checked.
            int selectedId = radioGroup.getCheckedRadioButtonId();
            if (selectedId != -1) {
                radioButton = findViewById(selectedId);
                // The type is chosen from the button's visible label: the label "Veli" maps to
                // "1", and any other checked button maps to "2".
                strGirisTur = (radioButton.getText().toString().equals("Veli")) ? "1" : "2";
                fonksiyonCalistir();
            } else {
                Toast.makeText(getApplicationContext(),"Lütfen kullanıcı türü seçin.",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Also called by the snackbar's retry action, so each retry checks the connection again and
     * uses a new task instance.
     */
    public void fonksiyonCalistir(){
        if(InternetKontrol()){
            new webGirisYap().execute();
        }else{
            internetYokMesaji();
        }
    }
    /**
     * Indefinite length keeps the snackbar on screen until its action re-runs fonksiyonCalistir.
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
        setContentView(R.layout.giris_yap);
        cepTelefonu = findViewById(R.id.etCepTelefonu);
        parola = findViewById(R.id.etParola);
        beniHatirla = findViewById(R.id.swBeniHatirla);
        girisYap = findViewById(R.id.btnGirisYap);
        radioGroup = findViewById(R.id.rdVeliOgretmen);
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // The map must hold "cepTelefonu", "parola" and "girisTur", because the code calls
        // toString() on their values. A stored phone longer than five characters counts as a saved
        // login.
        HashMap<String, String> user = db.oturumDurumGetir();
        if(user.get("cepTelefonu").toString().length()>5){
            cepTelefonu.setText(user.get("cepTelefonu").toString());
            parola.setText(user.get("parola").toString());
            // Keeping the switch on means a successful automatic login writes the credentials back
            // through oturumDurumGuncelle.
            beniHatirla.setChecked(true);
            RadioButton rdVeli = findViewById(R.id.rdVeli);
            RadioButton rdOgretmen = findViewById(R.id.rdOgretmen);
            // Mirrors the mapping in btn_ic: "1" checks the Veli button and any other value checks
            // the other one. A button must be checked before btn_ic runs, because btn_ic reads the
            // checked id.
            if(user.get("girisTur").equals("1")){
                rdVeli.setChecked(true);
            }else{
                rdOgretmen.setChecked(true);
            }
            btn_ic();
        }
        girisYap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_ic();
            }
        });
    }

    /**
     * execute() passes no parameters; the credentials come from the activity's fields instead.
     */
    public class webGirisYap extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            Functions functions = new Functions();
            return functions.uzakGirisYap(strCepTelefonu,strParola,strGirisTur);
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(girisYap.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
        /**
         * When "success" is 1, the session is stored and the screen changes; another number shows
         * a wrong-credentials toast. A null result or a missing key goes to the catch block.
         */
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                // Eğer kayıt varsa
                if(Integer.parseInt(json.getString("success")) == 1)
                {
                    // All four keys are read before anything is written, so a missing key throws
                    // before any preference is stored.
                    String veli_id = json.getString("veli_id");
                    String veli_ad_soyad = json.getString("veli_ad_soyad");
                    String ilgi_card_adres = json.getString("ilgi_card_adres");
                    String sinavlar_adres = json.getString("sinavlar_adres");
                    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    editor = preferences.edit();
                    // The phone number is stored under both "veli_kullanici_adi" and "telefon";
                    // commit() writes synchronously before the next screen starts.
                    editor.putString("veli_id",veli_id);
                    editor.putString("veli_kullanici_adi",strCepTelefonu);
                    editor.putString("giris_tur",strGirisTur);
                    editor.putString("veli_ad_soyad",veli_ad_soyad);
                    editor.putString("telefon",strCepTelefonu);
                    editor.putString("ilgi_card_adres",ilgi_card_adres);
                    editor.putString("sinavlar_adres",sinavlar_adres);
                    editor.commit();
                    // Credentials reach the handler only when the switch is checked. This is the
                    // same handler whose oturumDurumGetir result onCreate uses for automatic
                    // login.
                    if (beniHatirla.isChecked()){
                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                        db.oturumDurumGuncelle(strCepTelefonu,strParola,strGirisTur);
                    }
                    i = new Intent(getBaseContext(), ogrenciSecimi.class);
                    startActivity(i);
                    // Finishing removes the login screen from the back stack, so pressing back
                    // from ogrenciSecimi does not return here.
                    girisYap.this.finish();

                }else{
                    Toast.makeText(girisYap.this,"Kullanıcı bilgileri hatalı",Toast.LENGTH_SHORT).show();
                }
                pDialog.cancel();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(girisYap.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
