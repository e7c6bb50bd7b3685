/*
 * Shows a contact page filled from a remote JSON object. onCreate binds the views and click
 * handlers, then fonksiyonCalistir checks connectivity and either starts the webIletisim task or
 * shows a retry Snackbar. The task shows a blocking progress dialog, fetches the object through
 * Functions, and onPostExecute copies its fields into the text views and into the link fields. The
 * map, extension-number and social-media handlers read those link fields, so until a fetch
 * succeeds the link handlers do nothing.
 */
package com.dallarix.ilgiokullari;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class iletisim extends AppCompatActivity {

    TextView tvAdres, tvTelefon, tvFax, tvEmail, tvWeb, tvBaslik;
    ProgressDialog pDialog;
    SimpleAdapter simpleAdapter;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Intent intent;

    /**
     * Set only in onPostExecute and null until a fetch reports success; each click handler tests
     * for null before building an ACTION_VIEW intent.
     */
    String facebook, instagram, twitter;
    /**
     * harita_str is parsed as a URI for the map button; dahili_numaralar is shown as plain text in
     * the extension-number dialog.
     */
    String harita_str, dahili_numaralar;

    /**
     * Returns true only when an active network exists and reports both available and connected.
     * Failing any of the three checks, including having no active network, gives false.
     */
    public boolean InternetKontrol() {
        ConnectivityManager ipkontrol = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (ipkontrol.getActiveNetworkInfo() == null || !ipkontrol.getActiveNetworkInfo().isAvailable() || !ipkontrol.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Called from onCreate and again from the Snackbar retry. Each online call starts a new task,
     * and each offline call shows a new Snackbar.
     */
    public void fonksiyonCalistir(){
        if (InternetKontrol() == true) {
            new webIletisim().execute();
        } else {
            internetYokMesaji();
        }
    }

    public void internetYokMesaji(){
        // LENGTH_INDEFINITE keeps the message up until the user taps the action. The retry repeats
        // the connectivity check, so if the device is still offline the Snackbar is shown again.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                fonksiyonCalistir();
            }
        });snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iletisim);


        tvTelefon = findViewById(R.id.tvTelefon);
        tvFax = findViewById(R.id.tvFax);
        tvEmail = findViewById(R.id.tvEmail);
        tvWeb = findViewById(R.id.tvWeb);
        tvAdres = findViewById(R.id.tvAdres);
        tvBaslik = findViewById(R.id.tvBaslik);

        Button btnHarita = findViewById(R.id.btnHarita);
        Button btnDahiliNumaralar = findViewById(R.id.btnDahiliNumaralar);

        LinearLayout lytFacebook= findViewById(R.id.lytFacebook);
        LinearLayout lytTwitter= findViewById(R.id.lytTwitter);
        LinearLayout lytInstagram= findViewById(R.id.lytInstagram);


        // Runs before the click listeners are set, but the fields they read are filled only in
        // onPostExecute, so until the fetch succeeds the map and social links have nothing to open.
        fonksiyonCalistir();



        btnHarita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (harita_str != null) {
                    Intent goToNextActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(harita_str));
                    startActivity(goToNextActivity);
                }
            }
        });

        btnDahiliNumaralar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built fresh on each click, so the message reflects whatever dahili_numaralar
                // holds at that moment.
                final AlertDialog.Builder builder = new AlertDialog.Builder(iletisim.this);
                builder.setTitle("DAHİLİ NUMARALAR");
                builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Passes null until a successful fetch has stored the list.
                builder.setMessage(dahili_numaralar);

                builder.show();
                // pDialog was already dismissed after the fetch; this second dismiss has nothing
                // left showing, and offline onPreExecute never ran, so pDialog is still null.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        });

        lytFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facebook != null) {
                    Intent goToNextActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(facebook));
                    startActivity(goToNextActivity);
                }
            }
        });

        lytTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twitter != null) {
                    Intent goToNextActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter));
                    startActivity(goToNextActivity);
                }
            }
        });

        lytInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instagram != null) {
                    Intent goToNextActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram));
                    startActivity(goToNextActivity);
                }
            }
        });

    }


    public class webIletisim extends AsyncTask<JSONObject, JSONObject, JSONObject> {

        @Override
        protected JSONObject doInBackground(JSONObject... params) {
            // Runs off the UI thread and must not touch views; the returned object, or null, goes
            // straight to onPostExecute.
            Functions fnc = new Functions();
            return fnc.uzakIletisim();

        }

        @Override
        protected void onPostExecute(JSONObject result) {

            try {
                // Only a "success" value that parses to 1 fills the page. A null result fails here
                // with a NullPointerException, which the catch below handles.
                if (Integer.parseInt(result.getString("success")) == 1) {

                    // getString throws JSONException when a key is missing, so fields assigned
                    // before that key keep their new values. For example, if "harita" is absent,
                    // the texts and the three social links are already set, but harita_str and
                    // dahili_numaralar keep their old values.
                    tvAdres.setText(result.getString("adres"));
                    tvTelefon.setText(result.getString("telefon"));
                    tvFax.setText(result.getString("fax"));
                    tvEmail.setText(result.getString("email"));
                    tvWeb.setText(result.getString("web_adresi"));
                    tvBaslik.setText(result.getString("baslik"));
                    facebook = result.getString("facebook");
                    twitter = result.getString("twitter");
                    instagram = result.getString("instagram");
                    harita_str = result.getString("harita");
                    dahili_numaralar = result.getString("dahili_numaralar");
                    pDialog.dismiss();

                } else {
                    Toast.makeText(iletisim.this, "Hata oluştu", Toast.LENGTH_SHORT).show();

                }
                // Runs after both branches so the non-cancelable dialog is closed on failure too;
                // it is skipped if a JSONException is thrown, and the catch closes the dialog.
                pDialog.cancel();
            } catch (JSONException | NullPointerException e) {
                // Covers both a null result and a missing key; the page keeps whatever was set
                // before the throw.
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(iletisim.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
            // A new dialog is created on each run. Because setCancelable(false) stops the back key
            // from closing it, only onPostExecute removes it.
            pDialog = new ProgressDialog( iletisim.this );
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }
    }


}
