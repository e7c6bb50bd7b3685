/*
 * Runs a two-step photo gallery. onCreate reads the class id from default shared preferences and
 * starts webAlbumListele, which lists the albums with a cover picture each. Tapping an album
 * copies the id from that row's txtGaleriId view into the galeri_id field and starts
 * webResimListele. That task reads the field in the background, refills imagesList with the
 * album's photo paths and passes the list to g.g. The two tasks share pDialog and the galeri_id
 * field, so galeri_id must be set before webResimListele executes, which the click handler does.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import com.mzelzoghbi.zgallery.g;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class galeri extends AppCompatActivity {
	SimpleAdapter simpleAdapter;
	Intent intent;
	ProgressDialog pDialog;
	String strCepTelefonu, strParola, veli_id, giris_tur, ogrenci_sinif_id, ogrenci_id, galeri_id;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	ListView lv;
	ArrayList<String> imagesList;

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

	/**
	 * Entry point for the album list; the snackbar retry also comes back here.
	 */
	public void fonksiyonCalistir() {
		if (InternetKontrol())
			new webAlbumListele().execute();
		else
			internetYokMesaji();
	}

	/**
	 * Starts the photo request for whatever album id galeri_id holds at call time.
	 */
	public void fonksiyonCalistirResim() {
		if (InternetKontrol())
			new webResimListele().execute();
		else
			internetYokMesaji();
	}

	public void internetYokMesaji() {
		final Snackbar snackbar = Snackbar.make(
				findViewById(android.R.id.content),
				"İnternet erişimi bulunamadı", Snackbar.LENGTH_INDEFINITE);

		snackbar.setAction("Yeniden Dene", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				snackbar.dismiss();
				// The retry always reruns the album list, even when the photo request was the one
				// stopped by a missing network, so the user taps the album again afterwards.
				fonksiyonCalistir();
			}

		});
		snackbar.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galeri);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		editor = preferences.edit();
		// Several ids are read with a default of "1", but only the class id is used in the album
		// request.
		veli_id = preferences.getString("veli_id", "1");
		giris_tur = preferences.getString("giris_tur", "1");
		ogrenci_sinif_id = preferences.getString("ogrenci_sinif_id", "1");
		ogrenci_id = preferences.getString("ogrenci_id", "1");

		imagesList = new ArrayList<>();

		lv = findViewById(R.id.lwGaleri);
		fonksiyonCalistir();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
									long id) {
				TextView txtGaleriId = v.findViewById(R.id.txtGaleriId);

				// Stores the id in the field, not a local, because webResimListele reads it later
				// from doInBackground.
				galeri_id = txtGaleriId.getText().toString();
                fonksiyonCalistirResim();
			}
		});

	}

	public class webAlbumListele extends AsyncTask<JSONObject, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... arg0) {
			Functions fonksiyon = new Functions();
			return fonksiyon.uzakGaleri(ogrenci_sinif_id);
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(galeri.this);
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
				ArrayList<HashMap<String, String>> albumListesi = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();

				// getString also returns a numeric success as text, so 1 and "1" both parse to 1
				// here.
				if (Integer.parseInt(json.getString("success")) == 1) {
					JSONArray icerikListele = json
							.getJSONArray("icerikListele");

					for (int i = 0; i < icerikListele.length(); i++) {
						JSONObject obj = icerikListele.getJSONObject(i);

						// This local shadows the galeri_id field, so listing albums never changes
						// the id that a later photo request uses.
						String galeri_id = obj.getString("galeri_id");
						String album_adi = obj.getString("album_adi");
						String resim_yolu = obj.getString("fotograf");

						map = new HashMap<String, String>();
						map.put("galeri_id", galeri_id);
						// The album name is stored under "adi_soyadi", the key the adapter below
						// maps to tvAdiSoyadi.
						map.put("adi_soyadi", album_adi);
						map.put("fotograf", resim_yolu);

						albumListesi.add(map);
					}


					simpleAdapter = new SimpleAdapter(galeri.this, albumListesi,
							R.layout.liste_tekil_galeri_yeni, new String[] {
							"adi_soyadi", "fotograf", "galeri_id" }, new int[] {
							R.id.tvAdiSoyadi, R.id.ivOgrenciResmi, R.id.txtGaleriId });
                    // Takes over binding only for ivOgrenciResmi, where textRepresentation is the
                    // "fotograf" value that Picasso loads into the image view. Returning true
                    // there skips SimpleAdapter's own image binding, while false for the name and
                    // id views lets SimpleAdapter set their text as usual.
                    simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data, String textRepresentation) {
                            if(view.getId()==R.id.ivOgrenciResmi){
                                ImageView iv=(ImageView)view;
                                Picasso.with(galeri.this).load(textRepresentation).into(iv);
                                return true;
                            }
                            return false;
                        }
                    });
					lv.setAdapter(simpleAdapter);

					pDialog.dismiss();
				} else {
					Toast.makeText(galeri.this, "Hata oluştu",
							Toast.LENGTH_SHORT).show();
				}
				// Closes the dialog when success is not 1; on success it follows the dismiss
				// above.
				pDialog.cancel();
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
				pDialog.cancel();
				Toast.makeText(galeri.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class webResimListele extends AsyncTask<JSONObject, JSONObject, JSONObject> {
		@Override
		protected JSONObject doInBackground(JSONObject... arg0) {
			Functions fonksiyon = new Functions();
			return fonksiyon.uzakGaleriDetay(galeri_id);
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(galeri.this);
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
				// A non-integer "success" throws outside the catch; a null response is caught.
				if (Integer.parseInt(json.getString("success")) == 1) {
					JSONArray icerikListele = json.getJSONArray("icerikListele");

					// Cleared first so photos from an album opened earlier do not stay in the list
					// handed on below.
					imagesList.clear();
					for (int i = 0; i < icerikListele.length(); i++) {
						JSONObject obj = icerikListele.getJSONObject(i);

						String resim_yolu = obj.getString("fotograf");

						imagesList.add(resim_yolu);
					}

					pDialog.dismiss();

					g.g(galeri.this, imagesList)
							.e(com.mzelzoghbi.zgallery.i.a_2.WHITE)
							.a(com.mzelzoghbi.zgallery.i.a_2.WHITE)
							.d(R.color.colorPrimary)
							.c("Albüm Adı")
							.f();
				} else {
					// This branch shows a different message from the album list's error toast,
					// while the catch below uses the shared one.
					Toast.makeText(galeri.this,
							"Kullanıcı bilgileri hatalı", Toast.LENGTH_SHORT).show();
				}

				pDialog.cancel();
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
				pDialog.cancel();
				Toast.makeText(galeri.this, "Hata oluştu", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
