/*
 * Shows the questions of the survey chosen in anket, collects one answer per question and submits
 * them. onCreate reads the survey id and title that anket stored in shared preferences, then
 * webAnketDetay loads the questions into the ListView and counts them in toplam_anket_alt. Tapping
 * a row opens secim_yap, which records the chosen option as a number from 1 to 4 in
 * arr_anket_sonuc, keyed by the question id. The send button compares the number of answered
 * questions with toplam_anket_alt and only then starts webAnketSonucGonder, which posts the
 * answers and closes the screen on success.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class anketDetay extends AppCompatActivity {

    Intent i;
    ListView lv;
    SimpleAdapter simpleAdapter;
    ProgressDialog pDialog;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String strCepTelefonu,strParola,giris_tur;
    String anket_adi_ust,anket_id,ogrenci_sinif_yil_id,veli_id;

    Button sonuc_gonder;
    /**
     * Points to the selection label of the row tapped last; the dialog callback writes the chosen
     * text there, so it must be set before secim_yap shows the dialog.
     */
    TextView secim;
    /**
     * Number of questions in the last successful load; the send button requires at least this many
     * answered questions.
     */
    int toplam_anket_alt = 0;

    /**
     * Answers keyed by question id, each value the chosen option number as a string, for example
     * {"12":"3"}; because secim_yap replaces a question's answer instead of adding to it, its
     * length equals the number of distinct questions answered.
     */
    JSONObject arr_anket_sonuc;


    /**
     * True only when an active network exists and is both available and connected; the null check
     * comes first, so having no network gives false instead of an exception.
     */
    public boolean InternetKontrol(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void fonksiyonCalistir(){
        if(InternetKontrol()){
            new webAnketDetay().execute();//servisten soruları çekiyoruz

        }else {
            internetYokMesaji();
        }
    }
    /**
     * Same connectivity gate as fonksiyonCalistir, but it starts the submission task.
     */
    public void fonksiyonCalistirAnketSonucGonder(){
        if(InternetKontrol()){
            new webAnketSonucGonder().execute();

        }else {
            internetYokMesaji();
        }
    }

    public void internetYokMesaji(){
        final Snackbar snackbar=Snackbar.make(findViewById(android.R.id.content), "İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Yeniden Dene", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();//kapat
                // The retry action runs fonksiyonCalistir, the question load, again.
                fonksiyonCalistir();
            }
        });
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anket_detay);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        veli_id=preferences.getString("veli_id", "1");
        giris_tur=preferences.getString("giris_tur", "1");

        // Defaults are "1" for the survey id and "Anket" for the title when nothing has been
        // stored under these keys.
        anket_id=preferences.getString("anket_id", "1");
        anket_adi_ust=preferences.getString("anket_adi_ust", "Anket");
        ogrenci_sinif_yil_id=preferences.getString("ogrenci_sinif_yil_id", "0");

        // Created empty each time the screen is created, so answers do not carry over from one
        // survey to another.
        arr_anket_sonuc = new JSONObject();

        lv=findViewById(R.id.lwAnketler);
        fonksiyonCalistir();
        //aktivite başlığı
        setTitle(anket_adi_ust);

        //cevap seçmek için anket detayları
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The option texts come from hidden text views in the tapped row, filled by the
                // adapter mapping in webAnketDetay, so the dialog offers only this question's
                // options.
                TextView anket_alt_id = view.findViewById(R.id.txtAnketAltId);
                final String anket_alt_id_sr = anket_alt_id.getText().toString();
                TextView anket_alt_a_sikki = view.findViewById(R.id.txtAnketAsikki);
                String anket_alt_a_sikki_sr = anket_alt_a_sikki.getText().toString();

                TextView anket_alt_b_sikki = view.findViewById(R.id.txtAnketBsikki);
                String anket_alt_b_sikki_sr = anket_alt_b_sikki.getText().toString();

                TextView anket_alt_c_sikki = view.findViewById(R.id.txtAnketCsikki);
                String anket_alt_c_sikki_sr = anket_alt_c_sikki.getText().toString();

                TextView anket_alt_d_sikki = view.findViewById(R.id.txtAnketDsikki);
                String anket_alt_d_sikki_sr = anket_alt_d_sikki.getText().toString();

                // Assigned before secim_yap so that the later dialog choice labels this same row.
                secim = view.findViewById(R.id.tvAnketSecim);

                secim_yap(anket_alt_id_sr,anket_alt_a_sikki_sr,anket_alt_b_sikki_sr,anket_alt_c_sikki_sr,anket_alt_d_sikki_sr);
            }});

        sonuc_gonder=findViewById(R.id.btnAnketCevapGonder);
        sonuc_gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 5 questions and 3 answered, 3 < 5 shows the toast; once all 5 are
                // answered the submission runs. Changing an existing answer does not raise the
                // count.
                int anket_cevap_len = arr_anket_sonuc.length();
                if(anket_cevap_len < toplam_anket_alt){
                    Toast.makeText(getApplicationContext(), "Lütfen tüm soruları cevaplayın", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    fonksiyonCalistirAnketSonucGonder();
                }

            }
        });

    }

    //seçimleri yapıp bir diziye ekliyoruz
    public void secim_yap(final String anket_alt_id,String anket_alt_a_sikki_sr,String anket_alt_b_sikki_sr,String anket_alt_c_sikki_sr,String anket_alt_d_sikki_sr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seçim");
        // The options are added in the fixed order A, B, C, D, so dialog position which runs from
        // 0 for A to 3 for D.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        arrayAdapter.add(anket_alt_a_sikki_sr);
        arrayAdapter.add(anket_alt_b_sikki_sr);
        arrayAdapter.add(anket_alt_c_sikki_sr);
        arrayAdapter.add(anket_alt_d_sikki_sr);

        // Closing without a choice leaves any earlier answer for this question unchanged.
        builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                secim.setText("SEÇİM : "+strName);

                // The stored answer is the 1-based option number: picking C (which = 2) stores
                // "3".
                String anket_cevap_tmp = Integer.toString(which+1);

                try {
                    // accumulate on an existing key would turn the value into an array, so the key
                    // is removed first to keep one string per question; answering question "7"
                    // with B and then D leaves {"7":"4"}, not ["2","4"]. Removing an absent key
                    // changes nothing.
                    arr_anket_sonuc.remove(anket_alt_id);
                    arr_anket_sonuc.accumulate(anket_alt_id, anket_cevap_tmp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        builder.show();
    }



    /**
     * Loads the questions; toplam_anket_alt becomes their count.
     */
    public class webAnketDetay extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(anketDetay.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions functions = new Functions();
            // Only the survey id is sent for loading; the parent and class-year ids are not part
            // of this request.
            return functions.uzakAnketDetay(anket_id);//sorunların ve seçimlerin çekilmesi
        }
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();
                // A non-numeric "success" throws outside the catch; a null response or a missing
                // "success" is caught below.
                if (Integer.parseInt(json.getString("success")) == 1) {
                    JSONArray jArray = json.getJSONArray("icerikListele");
                    // Counted afresh on each load, so a reload after a retry asks for the same
                    // number of answers.
                    toplam_anket_alt = 0;
                    // Each question must carry all six fields; one missing field throws
                    // JSONException, and the whole list is dropped with an error toast.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject soruObj = jArray.getJSONObject(i);
                        String anket_adi = soruObj.getString("soru");
                        String anket_id = soruObj.getString("id");
                        String a_sikki = soruObj.getString("a_sikki");
                        String b_sikki = soruObj.getString("b_sikki");
                        String c_sikki = soruObj.getString("c_sikki");
                        String d_sikki = soruObj.getString("d_sikki");

                        map = new HashMap<String, String>();
                        map.put("anket_adi", anket_adi);
                        map.put("anket_id", anket_id);
                        map.put("a_sikki", a_sikki);
                        map.put("b_sikki", b_sikki);
                        map.put("c_sikki", c_sikki);
                        map.put("d_sikki", d_sikki);
                        // Incremented once per row added, so after the loop it equals
                        // jArray.length().
                        toplam_anket_alt++;
                        list.add(map);
                    }
                    // The from and to arrays pair by position: the question id goes to
                    // txtAnketAltId and the four options to the option views that onItemClick
                    // reads back.
                    simpleAdapter = new SimpleAdapter(anketDetay.this, list, R.layout.liste_tekil_anket_detay, new String[] {"anket_adi" ,"anket_id","a_sikki","b_sikki","c_sikki","d_sikki"}, new int[] {R.id.tvAnketAdi,R.id.txtAnketAltId,R.id.txtAnketAsikki,R.id.txtAnketBsikki,R.id.txtAnketCsikki,R.id.txtAnketDsikki});
                    lv.setAdapter(simpleAdapter);
                    pDialog.dismiss();
                } else {
                    Toast.makeText(anketDetay.this, "Hata oluştu",Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the progress dialog is closed whether or not
                // success was 1.
                pDialog.cancel();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(anketDetay.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class webAnketSonucGonder extends AsyncTask<JSONObject, JSONObject, JSONObject> {
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(anketDetay.this);
            pDialog.setMessage("Lütfen bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(JSONObject... args) {
            Functions functions = new Functions();
            // Sends the survey id, the parent id and arr_anket_sonuc as it stands when the task
            // runs on its worker thread.
            return functions.uzakAnketSonucGonder(anket_id,veli_id,arr_anket_sonuc);
        }
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                if (Integer.parseInt(json.getString("success")) == 1) {
                    pDialog.dismiss();
                    Toast.makeText(anketDetay.this, "Anket başarıyla cevaplandı.",Toast.LENGTH_SHORT).show();
                    // On success the screen ends; on failure it stays open with the answers kept,
                    // so pressing the button again sends the same answers.
                    finish();
                } else {
                    Toast.makeText(anketDetay.this, "veriler kaydedilemedi",Toast.LENGTH_SHORT).show();
                }
                // Reached on both branches, so the dialog is closed on failure as well; after
                // finish() the activity is already closing.
                pDialog.cancel();
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                pDialog.cancel();
                Toast.makeText(anketDetay.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
