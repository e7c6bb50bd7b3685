/*
 * Shows the announcements for the student id kept in default shared preferences. onCreate reads
 * the id and calls fonksiyonCalistir, which checks connectivity and either starts the webDuyurular
 * task or shows a retry snackbar. The task fills the ListView from the returned JSON. A progress
 * dialog held in pDialog is opened in onPreExecute and closed in onPostExecute on every handled
 * outcome. Tapping a row opens a dialog with the text held by that row's own txtDuyuruMetni view,
 * so the full announcement body comes from the bound row, not from the list data.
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

public class duyurular extends AppCompatActivity {
	SimpleAdapter simpleAdapter;
	String strCepTelefonu, strParola, ogrenci_id;
	Intent intent;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ProgressDialog pDialog;
	ListView lv;

	/**
	 * True only when an active network exists and reports itself both available and connected; a
	 * null active network ends the check before either call, so no exception is thrown when
	 * offline.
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
			new webDuyurular().execute();
		else {
			internetYokMesaji();
		}
	}

	public void internetYokMesaji() {
		final Snackbar snackbar = Snackbar.make(
				findViewById(android.R.id.content),
				"İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);

		// The retry action goes back through fonksiyonCalistir, so connectivity is checked again;
		// if the device is still offline a new snackbar appears and the user can keep retrying.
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
		setContentView(R.layout.duyurular);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();
		// If no id was saved, the request goes out with "1".
		ogrenci_id = preferences.getString("ogrenci_id", "1");

		lv = findViewById(R.id.lwDuyurular);
		fonksiyonCalistir();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
									long id) {
				TextView txtDuyuruMetni = v
						.findViewById(R.id.txtDuyuruMetni);

				String strDuyuruMetni = txtDuyuruMetni.getText().toString();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						duyurular.this);
				builder.setTitle("Duyuru");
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

	public class webDuyurular extends
			AsyncTask<JSONObject, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... arg0) {
			Functions fonksiyon = new Functions();
			return fonksiyon.uzakDuyurular(ogrenci_id);
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(duyurular.this);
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
				ArrayList<HashMap<String, String>> duyuruListesi = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();

				// A "success" value that is not an integer throws NumberFormatException, which the
				// catch below does not handle; a null result from the download is caught there.
				if (Integer.parseInt(json.getString("success")) == 1) {
					JSONArray icerikListele = json
							.getJSONArray("icerikListele");

					for (int i = 0; i < icerikListele.length(); i++) {
						JSONObject obj = icerikListele.getJSONObject(i);

						// Each entry needs its own map because the list keeps references; reusing
						// one map would make every row show the last announcement.
						map = new HashMap<String, String>();
						map.put("adi", obj.getString("baslik"));
						map.put("tarih", obj.getString("ekleme_tarihi"));
						map.put("aciklama", obj.getString("icerik"));

						duyuruListesi.add(map);
					}

					// Keys and view ids pair by position: "adi" (from "baslik") fills tvDuyuruAdi,
					// "tarih" fills tvTarih, and "aciklama" (from "icerik") fills txtDuyuruMetni,
					// the view the click handler later reads.
					simpleAdapter = new SimpleAdapter(duyurular.this,
							duyuruListesi, R.layout.liste_tekil_duyurular,
							new String[]{"adi","tarih", "aciklama"},
							new int[] { R.id.tvDuyuruAdi, R.id.tvTarih, R.id.txtDuyuruMetni });

					lv.setAdapter(simpleAdapter);

					pDialog.dismiss();
				} else {
					Toast.makeText(duyurular.this, "Hata oluştu",
							Toast.LENGTH_SHORT).show();
				}
				// Runs after both branches, so the dialog also closes when success is not 1; on
				// success the dismiss above has already closed it.
				pDialog.cancel();
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
				pDialog.cancel();
				Toast.makeText(duyurular.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
