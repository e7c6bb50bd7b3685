/*
 * Shows the home menu for the signed-in user: it fills the profile header from values stored in
 * the default SharedPreferences, then binds each menu tile to a click handler that starts the
 * matching screen. Every stored string is read once in onCreate with "1" as the fallback, so later
 * changes to those keys are not seen until the activity is recreated. Two tiles instead record a
 * site_tur value and open the shared browser screen, and the survey tile is gated on giris_tur.
 */
package com.dallarix.ilgiokullari;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class MainActivity extends AppCompatActivity {
    String giris_tur,veli_id,ogrenci_id,ogrenci_ad_soyad,ogrenci_foto_url,ogrenci_sinif,ogrenci_sinif_yil_id,ilgi_card_adres,sinavlar_adres;

    LinearLayout hakkinda,yemekListesi,mesaj,rehberlik,ayarlar,ilgiKart,iletisim,duyurular,veliGorusmeGunleri,galeri,revir,anket,etut,profil,sinavlar,kutuphane,odev;
    TextView ogrenciProfilAdSoyad,ogrenciProfilSinif;
    ImageView profil_resmi;
    SharedPreferences preferences;
    /**
     * Both preferences and editor are reassigned inside the exam and card handlers, which fetch
     * the same default store again before writing.
     */
    SharedPreferences.Editor editor;
    /**
     * Shared by every click handler; each click overwrites it with a fresh Intent before starting
     * the screen, so no handler depends on an earlier value.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        veliGorusmeGunleri = findViewById(R.id.lytVeliGorusmeGunleri);
        duyurular= findViewById(R.id.lytDuyurular);
        sinavlar= findViewById(R.id.lytSinavlar);
        ilgiKart= findViewById(R.id.lytIlgiKart);
        yemekListesi = findViewById(R.id.lytYemekListesi);
        etut = findViewById(R.id.lytEtut);
        rehberlik = findViewById(R.id.lytRehberlik);
        profil = findViewById(R.id.lytProfil);
        ayarlar = findViewById(R.id.lytAyarlar);
        kutuphane = findViewById(R.id.lytKutuphane);
        galeri = findViewById(R.id.lytGaleri);
        anket = findViewById(R.id.lytAnket);
        mesaj = findViewById(R.id.lytMesaj);
        revir = findViewById(R.id.lytRevir);
        iletisim = findViewById(R.id.lytIletisim);
        hakkinda = findViewById(R.id.lytHakkinda);
        odev = findViewById(R.id.lytOdev);
        ogrenciProfilAdSoyad = findViewById(R.id.tvOgrenciProfilAdSoyad);
        ogrenciProfilSinif = findViewById(R.id.tvOgrenciProfilSinif);

        // The default store is app-wide, so this reads the same preferences the site_tur handlers
        // below write to.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // giris_tur falls back to "1", the value the survey handler treats as allowed, so a
        // missing key leaves the survey tile usable.
        giris_tur = preferences.getString("giris_tur","1");
        veli_id = preferences.getString("veli_id","1");
        ogrenci_id = preferences.getString("ogrenci_id","1");
        ogrenci_ad_soyad = preferences.getString("ogrenci_ad_soyad","1");
        ogrenci_foto_url = preferences.getString("ogrenci_foto_url","1");
        ogrenci_sinif = preferences.getString("ogrenci_sinif","1");
        ogrenci_sinif_yil_id = preferences.getString("ogrenci_sinif_yil_id","1");
        ilgi_card_adres = preferences.getString("ilgi_card_adres","1");
        sinavlar_adres = preferences.getString("sinavlar_adres","1");

        ogrenciProfilAdSoyad.setText(ogrenci_ad_soyad);
        ogrenciProfilSinif.setText(ogrenci_sinif);

        profil_resmi = findViewById(R.id.ivProfilResmi);
        // Loads the stored photo address into the header image asynchronously; with no stored
        // value the literal "1" is handed to Picasso as the path.
        Picasso.with(this).load(ogrenci_foto_url).into(profil_resmi);


        veliGorusmeGunleri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // veliGorusmeGunleri.class names an activity type, not the LinearLayout field of
                // the same name, because Java resolves a class literal only as a type; the same
                // holds for the other handlers whose tile and screen share a name.
                intent=  new Intent(getBaseContext(),veliGorusmeGunleri.class);
                startActivity(intent);
            }
        });
        duyurular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),duyurular.class);
                startActivity(intent);
            }
        });
        sinavlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preferences.edit();
                // commit writes synchronously, so site_tur = "sinav" is already stored when the
                // browser screen is started; this value is the only thing that differs from the
                // ilgiKart launch.
                editor.putString("site_tur",  "sinav");
                editor.commit();
                intent=  new Intent(getBaseContext(),browser.class);
                startActivity(intent);

            }
        });
        mesaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message tile opens mesajActivity, not a screen named after the tile.
                intent=  new Intent(getBaseContext(),mesajActivity.class);
                startActivity(intent);
            }
        });
        kutuphane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),kutuphane.class);
                startActivity(intent);
            }
        });
        ilgiKart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                editor = preferences.edit();
                // Same path as the exam tile but stores "ilgi_card", so both tiles reuse one
                // browser screen.
                editor.putString("site_tur",  "ilgi_card");
                editor.commit();
                intent=  new Intent(getBaseContext(),browser.class);
                startActivity(intent);
            }
        });
        revir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),revir.class);
                startActivity(intent);
            }
        });
        galeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery tile opens galeriSecim, the selection screen, rather than a gallery
                // list directly.
                intent=  new Intent(getBaseContext(),galeriSecim.class);
                startActivity(intent);
            }
        });
        yemekListesi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),yemekListesi.class);
                startActivity(intent);
            }
        });
        anket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: stored giris_tur "1" opens anket; any other value, such as "2", only
                // shows the toast and starts nothing.
                if (giris_tur.equals("1")){
                    intent=  new Intent(getBaseContext(),anket.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(MainActivity.this, "Anket modülünü sadece veliler kullanabilir.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        etut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),etut.class);
                startActivity(intent);
            }
        });
        profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),profil.class);
                startActivity(intent);
            }
        });
        iletisim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),iletisim.class);
                startActivity(intent);
            }
        });
        hakkinda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile held in hakkinda starts dersVideolari.
                intent=  new Intent(getBaseContext(),dersVideolari.class);
                startActivity(intent);
            }
        });
        ayarlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),ayarlar.class);
                startActivity(intent);
            }
        });
        rehberlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),rehberlik.class);
                startActivity(intent);
            }
        });
        odev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=  new Intent(getBaseContext(),odev.class);
                startActivity(intent);
            }
        });


    }


}
