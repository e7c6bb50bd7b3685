/*
 * Lists study sessions for the class id kept in default shared preferences. onCreate reads the ids
 * and calls fonksiyonCalistir, which checks connectivity and either runs webEtut or shows a retry
 * snackbar. webEtut passes the class id to Functions.uzakEtut and binds the returned rows to the
 * ListView. Each row shows date, hours and subject, and tapping it rebuilds a dialog from those
 * three row views, with the date as the title.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists study sessions for the stored student's class, with time and subject shown in a
 * dialog when a row is tapped.
 */
public class etut extends AppCompatActivity {
	SimpleAdapter simpleAdapter;
	String strCepTelefonu, strParola, ogrenci_id, ogrenci_sinif_id,
			ogrenci_sinif_yil_id;
	Intent intent;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ProgressDialog pDialog;
	ListView lv;

	/**
	 * Returns true only when an active network is present and reports itself both available and
	 * connected; a null network ends the check early.
	 */
	public boolean InternetKontrol() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else
			return false;
	}

	public void fonksiyonCalistir() {
		if (InternetKontrol())
			new webEtut().execute();
		else {
			internetYokMesaji();
		}
	}

	public void internetYokMesaji() {
		final Snackbar snackbar = Snackbar.make(
				findViewById(android.R.id.content),
				"İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);

		// Tapping the action reruns fonksiyonCalistir, which checks the network again before
		// starting webEtut or showing another snackbar.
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
		setContentView(R.layout.etut);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();

		lv = findViewById(R.id.lwEtut);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();

		// Student and class-year ids are read with a default of "1" but only the class id goes
		// into the request.
		ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id",
				"1");
		ogrenci_sinif_id = preferences.getString("ogrenci_sinif_id", "1");
		ogrenci_id = preferences.getString("ogrenci_id", "1");

		fonksiyonCalistir();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
									long id) {
				TextView txtSaat = v.findViewById(R.id.txtSaat);
				TextView txtKonu = v.findViewById(R.id.txtKonu);
				TextView txtTarih = v.findViewById(R.id.tvTarih);

				String saatler = txtSaat.getText().toString();
				String konu = txtKonu.getText().toString();
				String tarih = txtTarih.getText().toString();

				// Builds the dialog text in a fixed layout: for hours "14:00-15:00" and subject
				// "Fonksiyonlar" it reads ÇALIŞMA SAATLERİ, 14:00-15:00, two blank lines, KONU,
				// Fonksiyonlar. The "\n\n" plus "\n" gives three line breaks after the hours.
				String strDuyuruMetni = ""
						+ "ÇALIŞMA SAATLERİ\n"
						+ saatler
						+ "\n\n"
						+ "\n"
						+ "KONU\n"
						+ konu;

				AlertDialog.Builder builder = new AlertDialog.Builder(etut.this);
				// The date shown in the row becomes the dialog title rather than part of the
				// message.
				builder.setTitle(tarih);
				builder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.setMessage(strDuyuruMetni);
				builder.show();
			}
		});
	}

	public class webEtut extends
			AsyncTask<JSONObject, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... arg0) {
			Functions fonksiyon = new Functions();
			return fonksiyon.uzakEtut(ogrenci_sinif_id);
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(etut.this);
			pDialog.setMessage("Lütfen bekleyiniz...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			try {
				ArrayList<HashMap<String, String>> etutListesi = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();

				// A non-numeric "success" throws an unchecked exception that escapes the catch; a
				// null response is caught.
				if (Integer.parseInt(json.getString("success")) == 1) {
					JSONArray icerikListele = json
							.getJSONArray("icerikListele");

					for (int i = 0; i < icerikListele.length(); i++) {
						JSONObject obj = icerikListele.getJSONObject(i);

						// Each entry gets its own map because the list stores references; a shared
						// map would leave every row showing the last session.
						map = new HashMap<String, String>();
						map.put("tarih", obj.getString("tarih"));
						map.put("saat", obj.getString("saat"));
						map.put("konu", obj.getString("konu"));

						etutListesi.add(map);
					}

					// The from-keys and to-ids match by position, so tvTarih, txtSaat and txtKonu
					// receive "tarih", "saat" and "konu"; the click handler relies on exactly
					// these ids being in each row.
					simpleAdapter = new SimpleAdapter(etut.this, etutListesi,
							R.layout.liste_tekil_etut, new String[] {
							"tarih", "saat", "konu" }, new int[] {
							R.id.tvTarih, R.id.txtSaat, R.id.txtKonu });

					lv.setAdapter(simpleAdapter);

					// On success the dialog is dismissed here and the cancel below closes the same
					// dialog again; on the else branch the cancel is what closes it.
					pDialog.dismiss();
				} else {
					Toast.makeText(etut.this, "Hata oluştu",
							Toast.LENGTH_SHORT).show();
				}
				pDialog.cancel();
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
				pDialog.cancel();
				Toast.makeText(etut.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
